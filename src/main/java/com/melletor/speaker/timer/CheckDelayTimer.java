package com.melletor.speaker.timer;

import android.content.Context;

import com.melletor.wifimodel.timer.AbstractTimer;

/**
 * Sends its handler the message it was given at each interval, for a player's stall check.
 */
public class CheckDelayTimer extends AbstractTimer {

    public CheckDelayTimer(Context context) {
        super(context);
    }
}
