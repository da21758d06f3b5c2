package com.melletor.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.melletor.lib.bean.ScreenSize;

import java.io.File;

/**
 * View and message helpers.
 */
public class ViewUtils {

    /** Show type 0: fit the whole picture, keeping its aspect. */
    private static final int SHOW_TYPE_ADAPTER = 0;
    /** Show type 1: cover the view, keeping aspect and cropping the overflow. */
    private static final int SHOW_TYPE_FILL_PARENT = 1;
    /** Show type 2: stretch to the view size. */
    private static final int SHOW_TYPE_FILL_SCROP = 2;
    /** Show type 3: original size, centred. */
    private static final int SHOW_TYPE_ORIGINAL = 3;

    private ViewUtils() {
    }

    /**
     * Sends an empty message with {@code what}; does nothing for a null handler.
     */
    public static void sendMessage(Handler handler, int what) {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(what);
    }

    /**
     * Sends a message with {@code what} and {@code obj} (e.g. a File or SynPlayBean); does
     * nothing for a null handler.
     */
    public static void sendMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }
        handler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * Delivers a message with {@code what} and {@code file} to {@code context} on the main
     * thread when the context implements Handler.Callback; any other context has no handler to
     * receive it, so nothing is sent.
     */
    public static void sendMessage(Context context, int what, File file) {
        if (!(context instanceof Handler.Callback)) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper(), (Handler.Callback) context);
        handler.obtainMessage(what, file).sendToTarget();
    }

    /**
     * Sets the scale type of an image from the video show type, matching the video render
     * views: 0 fit inside (FIT_CENTER), 1 cover and crop (CENTER_CROP), 2 stretch (FIT_XY),
     * 3 original size (CENTER). Other values fall back to 0.
     */
    public static void doVideoShowType(int showType, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        switch (showType) {
            case SHOW_TYPE_FILL_PARENT:
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case SHOW_TYPE_FILL_SCROP:
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case SHOW_TYPE_ORIGINAL:
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case SHOW_TYPE_ADAPTER:
            default:
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }
    }

    /**
     * Same as {@link #doVideoShowType(int, ImageView)} for a show type stored as text; empty or
     * non-numeric text is treated as 0.
     */
    public static void doVideoShowType(String showType, ImageView imageView) {
        int type = SHOW_TYPE_ADAPTER;
        if (showType != null) {
            try {
                type = Integer.parseInt(showType.trim());
            } catch (NumberFormatException e) {
                type = SHOW_TYPE_ADAPTER;
            }
        }
        doVideoShowType(type, imageView);
    }

    /**
     * Full physical screen size in pixels of the activity's display, in the current orientation
     * and including system decorations.
     */
    public static ScreenSize getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        ScreenSize screenSize = new ScreenSize();
        screenSize.setW(metrics.widthPixels);
        screenSize.setH(metrics.heightPixels);
        return screenSize;
    }
}
