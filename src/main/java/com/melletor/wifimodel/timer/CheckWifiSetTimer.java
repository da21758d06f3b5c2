/*
 * Timer that ticks every second instead of the default ten seconds.
 */
package com.melletor.wifimodel.timer;

import android.content.Context;

public class CheckWifiSetTimer extends AbstractTimer {

    public CheckWifiSetTimer(Context context) {
        super(context);
        setTimeInterval(1000);//检测Wifi连接间隔是1s
    }
}
