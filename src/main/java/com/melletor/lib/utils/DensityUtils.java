package com.melletor.lib.utils;

import android.content.Context;

/**
 * Screen size helpers based on the display metrics.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Display width in pixels from the display metrics (current orientation, excluding system
     * decorations).
     */
    public static int deviceWidthPX(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Display height in pixels from the display metrics (current orientation, excluding system
     * decorations).
     */
    public static int deviceHeightPX(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
