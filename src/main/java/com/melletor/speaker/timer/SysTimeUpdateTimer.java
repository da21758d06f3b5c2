/*
 * Timer from the shared base class; the only thing it changes is the interval set at construction.
 */
package com.melletor.speaker.timer;

import android.content.Context;

import com.melletor.wifimodel.timer.AbstractTimer;

public class SysTimeUpdateTimer extends AbstractTimer {

	public SysTimeUpdateTimer(Context mContext) {
		super(mContext);
		setTimeInterval(1000);//1s检测一次
	}
}
