/*
 * Estimates download speed by sampling a received-byte counter in kilobytes and dividing the
 * change by the time elapsed since the previous call, keeping the last sample in instance fields.
 */
package com.melletor.lib.utils;

import android.net.TrafficStats;

public class NetSpeed {

    private static final String TAG = "NetSpeed";
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;


    public String getNetSpeed(int uid) {
        try {
            long nowTotalRxBytes = getTotalRxBytes(uid);
            long nowTimeStamp = System.currentTimeMillis();
            if (nowTimeStamp <= 0 || nowTimeStamp - lastTimeStamp <= 0) return "";
            // The change in kilobytes times 1000, divided by the elapsed milliseconds, gives
            // kilobytes per second, so 512 KB over 500 ms yields 1024.
            long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换

            lastTimeStamp = nowTimeStamp;
            lastTotalRxBytes = nowTotalRxBytes;

            if (speed == 0) return "";
            return String.valueOf(speed) + " kb/s";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public long getTotalRxBytes(int uid) {
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB

    }
}
