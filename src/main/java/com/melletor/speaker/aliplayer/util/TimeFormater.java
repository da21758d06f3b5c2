/*
 * Turns a millisecond duration into a clock-style string and turns a UTC timestamp string into
 * Unix seconds. If the timestamp cannot be parsed, it falls back to the OSS SDK's current time
 * plus thirty seconds.
 */
package com.melletor.speaker.aliplayer.util;

import com.alibaba.sdk.android.oss.common.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeFormater {
    public static String formatMs(long time) {
        // Leftover milliseconds are dropped, so 3725999 ms gives 3725 s, which becomes hour 1,
        // minute 2, second 5 and prints "01:02:05".
        int seconds = (int) (time / 1000);
        int second = seconds % 60;
        int minute = (seconds/ 60) % 60;
        // Hours are not wrapped, so a value above 99 is printed in full. A zero hour leaves the
        // hour field out, so 65000 ms gives "01:05".
        int hour = seconds / 3600;
        StringBuilder formatTime = new StringBuilder("");
        if (hour > 9) {
            formatTime.append(hour);
            formatTime.append(":");
        } else if (hour > 0) {
            formatTime.append("0");
            formatTime.append(hour);
            formatTime.append(":");
        }
        if (minute > 9) {
            formatTime.append(minute);
            formatTime.append(":");
        } else if (minute > 0) {
            formatTime.append("0");
            formatTime.append(minute);
            formatTime.append(":");
        } else {
            formatTime.append("00");
            formatTime.append(":");
        }
        if (second > 9) {
            formatTime.append(second);
        } else if (second > 0) {
            formatTime.append("0");
            formatTime.append(second);
        } else {
            formatTime.append("00");
        }
        return formatTime.toString();
    }

    /**
     * 获取UNIX时间（秒）
     * @param datetime  --> 2019-08-09T14:19:02Z
     * @return 秒数；解析失败时返回当前时间加 30 秒
     */
    public static long getExpirationInGMTFormat(String datetime) {
        final long RELATIVE_MS = 30 * 1000;
        final long RELATIVE_SECOND = RELATIVE_MS / 1000;

        // The pattern ends at seconds, and parse(String) does not need to consume the whole input,
        // so the trailing "Z" is ignored. Setting UTC makes the parsed fields mean what that "Z"
        // states.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return  simpleDateFormat.parse(datetime).getTime()
                    / 1000;
        } catch (ParseException e) {
            // RELATIVE_SECOND is 30, so a bad string yields the SDK clock's seconds plus 30.
            return DateUtil.getFixedSkewedTimeMillis() / 1000 + RELATIVE_SECOND;
        }
    }
}
