package com.melletor.speaker.webview;

import android.content.Context;

import com.melletor.lib.utils.NetWorkUtils;

/**
 * Network state for the web views' cache mode.
 */
public class NetStatusUtil {

    public static boolean isConnected(Context context) {
        return NetWorkUtils.isNetConnected(context);
    }
}
