package com.qihoo360.replugin;

import android.content.Context;

import com.melletor.speaker.MyApplication;

/**
 * Stand-in for RePlugin's plug-in side (the host program that loads this plug-in is not here):
 * the plug-in's context is its own Application.
 */
public class RePlugin {

    public static Context getPluginContext() {
        return MyApplication.getContext();
    }
}
