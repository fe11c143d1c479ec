package com.syrolix.workreport.util;

import android.content.Context;

/**
 * Converts dp to pixels by the display's density.
 */
public class Dp2PxUtils {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
