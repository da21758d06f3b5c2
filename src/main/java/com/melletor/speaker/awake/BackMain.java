/*
 * A countdown timer that, once it runs out, launches the launcher activity of a fixed package
 * through the context it was given. Ticks do nothing, and as with any CountDownTimer, nothing
 * happens until start() is called.
 */
package com.melletor.speaker.awake;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.util.Log;

public class BackMain extends CountDownTimer {
    private Context ctx;
    private static final String TAG = "BackMain";

    /**
     * startTime is the total countdown length in milliseconds, and interval is the spacing between
     * onTick calls.
     */
    public BackMain(long startTime, long interval, Context ctx) {
        super(startTime, interval);
        this.ctx = ctx;

    }

    @Override
    public void onFinish() {
        Log.d(TAG, "时间到。。。");
        doStartApplicationWithPackageName("com.melletor.speaker");
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    private void doStartApplicationWithPackageName(String packageName) {

        // 通过包名获取此APP的启动Intent
        Intent resolveIntent = null;
        // A lookup failure and a null result from getLaunchIntentForPackage, which means the
        // package has no launchable activity, both end in a silent return without starting
        // anything.
        try {

            PackageManager packageManager = ctx.getPackageManager();
            resolveIntent = packageManager.getLaunchIntentForPackage(packageName);

        } catch (Exception e) {
            Log.e("", "start " + packageName + " error-->" + e.getMessage());
            e.printStackTrace();
            resolveIntent = null;
        }
        if (resolveIntent == null) {
            return;
        }
        ctx.startActivity(resolveIntent);

    }
}
