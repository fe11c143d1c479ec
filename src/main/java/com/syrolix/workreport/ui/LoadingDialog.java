/*
 * Builds a loading dialog per instance, with a spinner and an optional one-line white tip below
 * it, and makes it cancelable or not as the constructor says. The tip can be replaced later
 * through setMessage, but only if a tip was given at construction. A separate showing flag is kept
 * for callers: they set it through the setter, and a back press clears it after hiding the dialog.
 */
package com.syrolix.workreport.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrolix.workreport.R;
import com.syrolix.workreport.util.Dp2PxUtils;

public class LoadingDialog extends Dialog {
    public String tipMsg; //提示信息
    private TextView tipTextView;
    /**
     * Separate from the Dialog's own state: show() and hide() do not touch it, only the setter and
     * onBackPressed do.
     */
    private boolean isLoadingDialogShowing = false;

    public LoadingDialog(Context context, boolean cancelable, String tip) {
        super(context);
        this.tipMsg = tip;
        getContext().setTheme(android.R.style.Theme_InputMethod);
        setContentView(R.layout.layout_dialog_loading);
        setCancelable(cancelable);//是否可以取消

        ViewGroup contentWrap = findViewById(R.id.contentWrap);

        QMUILoadingView loadingView = new QMUILoadingView(context, 32, Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingView.setLayoutParams(lp);
        contentWrap.addView(loadingView);

        // When the tip is null or empty no text view is made, and tipTextView stays null.
        if (!TextUtils.isEmpty(tipMsg)) {
            tipTextView = new TextView(context);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.topMargin = Dp2PxUtils.dip2px(context,15);
            tipTextView.setLayoutParams(lp2);
            tipTextView.setEllipsize(TextUtils.TruncateAt.END);
            tipTextView.setGravity(Gravity.CENTER);
            tipTextView.setMaxLines(1);
            tipTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tipTextView.setText(tipMsg);
            contentWrap.addView(tipTextView);
        }
    }

    /**
     * A null or empty message leaves the current text unchanged.
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message) && tipTextView != null) {
            tipTextView.setText(message);
        }
    }

    public void setLoadingDialogShowing(boolean loadingDialogShowing) {
        isLoadingDialogShowing = loadingDialogShowing;
    }

    public boolean getLoadingDialogShowing() {
        return isLoadingDialogShowing;
    }

    /**
     * super cancels only when the dialog is cancelable, but hide() runs either way, so the back
     * key hides the dialog even after setCancelable(false), and the flag is cleared to match.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hide();
        isLoadingDialogShowing = false;
    }
}
