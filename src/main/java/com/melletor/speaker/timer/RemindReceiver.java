/*
 * Broadcast receiver that reads the MEDIA extra from each delivered intent and logs a debug line.
 */
package com.melletor.speaker.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RemindReceiver extends BroadcastReceiver {

	private final String TAG="";

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getExtras().getString("MEDIA");
		Log.d(TAG, "onReceive: ");

	}

}
