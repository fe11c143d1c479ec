/*
 * Shows one shared loading dialog, a spinner plus an optional one-line tip, through static calls
 * that keep the live instance in loadDialog and a hidden flag in isHide. show() does nothing for a
 * finishing Activity or while the dialog is on screen and not hidden, fills in a default tip from
 * resources, and builds a new dialog only when none exists or the base context differs.
 * hideLoading() keeps the instance for reuse, while dismissLoading() discards it. The public show
 * overloads always pass false for canNotCancel, so the back-key block can only be turned on
 * through the constructor.
 */
package com.syrolix.workreport.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.syrolix.workreport.R;
import com.syrolix.workreport.util.Dp2PxUtils;

public class LoadDialog extends Dialog {
    private ViewGroup contentWrap;
    private boolean canNotCancel; //不能被取消
    private static LoadDialog loadDialog;
    /**
     * Set by hideLoading and cleared by show, so show() can tell a hidden dialog apart from one
     * still on screen.
     */
    public static boolean isHide;
    public String tipMsg;

    public LoadDialog(Context context, boolean canNotCancel, String tip) {
        super(context);
        this.canNotCancel = canNotCancel;
        this.tipMsg = tip;

        // The theme is set on the dialog's context before setContentView so the layout is inflated
        // with it.
        getContext().setTheme(android.R.style.Theme_InputMethod);
        setContentView(R.layout.layout_dialog_loading);

        contentWrap = findViewById(R.id.contentWrap);

        QMUILoadingView loadingView = new QMUILoadingView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingView.setLayoutParams(lp);
        contentWrap.addView(loadingView);

        // Calls made through show() always pass a non-empty tip, because an empty one is replaced
        // by the default string.
        if (!TextUtils.isEmpty(tipMsg)) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.topMargin = Dp2PxUtils.dip2px(context,15);
            textView.setLayoutParams(lp2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setText(tipMsg);
            contentWrap.addView(textView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With canNotCancel set, the back key shows tipMsg as a toast and is consumed by returning
        // true, so the dialog stays open; otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//取消事件
            if (canNotCancel) {
                Toast.makeText(getContext(), tipMsg, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void show(Context context) {
        show(context, null);
    }

    public static void show(Context context, String tip) {
        show(context, tip, false);
    }

    private static void show(Context context, String tip, boolean canNotCancel) {
        if ((context instanceof Activity) && ((Activity)context).isFinishing()) {
            return;
        }
        // Repeated calls while the dialog is already visible return here, so they do not stack
        // dialogs.
        if (loadDialog != null && loadDialog.isShowing() && !isHide) {
            return;
        }
        if (TextUtils.isEmpty(tip)) {
            tip = context.getString(R.string.layout_dialog_loading);
        }
        // An existing instance is reused for the same context, so a new tip is ignored until
        // dismissLoading() clears it; another context gets its own dialog.
        if (loadDialog == null || ((ContextWrapper) loadDialog.getContext()).getBaseContext() != context) {
            loadDialog = new LoadDialog(context, canNotCancel, tip);
        }
        loadDialog.show();
        // Cleared after showing so that the next show() call takes the early return above.
        isHide = false;
    }

    public static void hideLoading() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.hide();
            // The instance stays alive, so the next show() from the same context reuses it.
            isHide = true;
        }
    }

    /**
     * Nulling the field makes the next show() build a fresh dialog, which is the only way a new
     * tip takes effect.
     */
    public static void dismissLoading() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
