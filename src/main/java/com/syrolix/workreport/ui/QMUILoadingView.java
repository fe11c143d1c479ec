package com.syrolix.workreport.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.syrolix.workreport.util.Dp2PxUtils;

/**
 * Spinner of the loading dialogs: a ring of short strokes in one colour with fading opacity, that
 * turns one stroke at a time while the view is attached to a window.
 */
public class QMUILoadingView extends View {
    private static final int LINE_COUNT = 12;
    private static final long STEP_DELAY = 80;
    private final int size; //px
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % LINE_COUNT;
            invalidate();
            postDelayed(this, STEP_DELAY);
        }
    };

    public QMUILoadingView(Context context) {
        this(context, 32, Color.WHITE);
    }

    public QMUILoadingView(Context context, int size, int color) {
        super(context);
        this.size = Dp2PxUtils.dip2px(context, size);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(this.size / 12f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = size / 2f;
        for (int i = 0; i < LINE_COUNT; i++) {
            // The newest stroke is opaque, the ones behind it fade out.
            paint.setAlpha(255 * (i + 1) / LINE_COUNT);
            canvas.save();
            canvas.rotate(360f * (i + step) / LINE_COUNT, center, center);
            canvas.drawLine(center, size / 12f, center, size / 3f, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(turn, STEP_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(turn);
    }
}
