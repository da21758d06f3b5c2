package com.melletor.speaker;

import android.app.Application;
import android.content.Context;

/**
 * The plug-in's Application: keeps itself where classes with no context of their own reach it.
 */
public class MyApplication extends Application {

    public static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static Context getContext() {
        return mInstance;
    }
}
