package com.melletor.speaker.vice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.widget.Toast;

/**
 * 双屏异显
 */
public class HomeService extends Service {

    DisplayManager mDisplayManager;
    Display[] displays;
    DifferentDislay mPresentation2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    @Override
    public void onCreate() {
        super.onCreate();

        // "display" is the name of the display manager system service.
        mDisplayManager = (DisplayManager) getSystemService("display");
        displays = mDisplayManager.getDisplays();
        // Needs at least two displays, because displays[1] is used as the second screen.
        if (displays.length > 1) {
            showView();
        } else {
            Toast.makeText(getApplicationContext(), "没有副屏", 1000).show();
        }
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    private void showView() {
        // The presentation is created once; later calls keep the existing one.
        if (mPresentation2 == null) {
            mPresentation2 = new DifferentDislay(getApplicationContext(), displays[1]);
            // 2003 is the system alert window type, so the Service can show a window without an
            // activity. From Android 11 the presentation's own window context does that, and
            // another type fails when it is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                mPresentation2.getWindow().setType(2003);
            }
            mPresentation2.show();

            Toast.makeText(getApplicationContext(), "哈哈哈哈哈", 1000).show();

        }
    }
}
