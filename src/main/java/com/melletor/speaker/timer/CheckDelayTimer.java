package com.melletor.speaker.timer;

import android.content.Context;

import com.melletor.wifimodel.timer.AbstractTimer;

/**
 * AbstractTimer whose users set the interval themselves: the delay between their checks.
 */
public class CheckDelayTimer extends AbstractTimer {

    public CheckDelayTimer(Context context) {
        super(context);
    }
}
