package com.melletor.lib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Date and time helpers for the play and ad schedules.
 * <p>
 * Dates are "yyyy-MM-dd", times "HH:mm:ss", both in the device time zone. Formats are created per
 * call because SimpleDateFormat is not thread-safe and the schedules run on their own threads.
 * Locale.US keeps the digits ASCII, since callers strip "-" and parse the result as a number.
 */
public class DateUtils {

    private static final String PATTERN_DATE = "yyyy-MM-dd";
    private static final String PATTERN_TIME = "HH:mm:ss";
    private static final String PATTERN_DATE_TIME = PATTERN_DATE + " " + PATTERN_TIME;

    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 60 * 60;

    private DateUtils() {
    }

    /**
     * Formats a millisecond time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateFromLong(long timeMillis) {
        return format(PATTERN_DATE_TIME, timeMillis);
    }

    /**
     * Formats the date part of a millisecond time as "yyyy-MM-dd".
     */
    public static String getHeadDateFromLong(long timeMillis) {
        return format(PATTERN_DATE, timeMillis);
    }

    /**
     * Formats the time-of-day part of a millisecond time as "HH:mm:ss".
     */
    public static String getEndDateFromLong(long timeMillis) {
        return format(PATTERN_TIME, timeMillis);
    }

    /**
     * Formats a millisecond time as the clock time "HH:mm:ss".
     */
    public static String getTimeFromLong(long timeMillis) {
        return format(PATTERN_TIME, timeMillis);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" into milliseconds. Text made only of digits is taken as a
     * millisecond value already. Returns 0 for empty or unparsable text.
     */
    public static long strTimeToLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String text = time.trim();
        if (text.matches("\\d+")) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        try {
            Date date = new SimpleDateFormat(PATTERN_DATE_TIME, Locale.US).parse(text);
            return date != null ? date.getTime() : 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Seconds since local midnight of a millisecond time, e.g. 08:30:15 gives 30615.
     */
    public static int getSecFromTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.HOUR_OF_DAY) * SECONDS_PER_HOUR
                + calendar.get(Calendar.MINUTE) * SECONDS_PER_MINUTE
                + calendar.get(Calendar.SECOND);
    }

    /**
     * Hour of "HH:mm:ss" or "HH:mm", optionally preceded by a date and a space
     * ("yyyy-MM-dd HH:mm:ss"). Returns 0 when it cannot be read.
     */
    public static int getHourByString(String time) {
        return getTimeField(time, 0);
    }

    /**
     * Minute of "HH:mm:ss" or "HH:mm", optionally preceded by a date and a space. Returns 0 when
     * it cannot be read.
     */
    public static int getMinByString(String time) {
        return getTimeField(time, 1);
    }

    /**
     * Second of "HH:mm:ss", optionally preceded by a date and a space. "HH:mm" and unreadable
     * text give 0.
     */
    public static int getSecByString(String time) {
        return getTimeField(time, 2);
    }

    /**
     * Converts "H:mm:ss" (any hour count, optional fraction such as "0:01:05.500") to whole
     * seconds; "m:ss" and plain seconds are read too. Returns 0 for empty or unreadable text,
     * such as a renderer's "NOT_IMPLEMENTED".
     */
    public static int getSecsFromString(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        int seconds = 0;
        try {
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i].trim();
                if (i == parts.length - 1) {
                    int dot = part.indexOf('.');
                    if (dot >= 0) {
                        part = part.substring(0, dot);
                    }
                }
                seconds = seconds * 60 + (part.length() > 0 ? Integer.parseInt(part) : 0);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * Converts a time of day such as "08:30:15" (or "08:30") split by {@code separator} into
     * seconds since midnight, e.g. 30615. Returns 0 for empty or unreadable text.
     */
    public static int timeToInt(String time, String separator) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(separator)) {
            return 0;
        }
        String[] parts = time.trim().split(Pattern.quote(separator));
        int[] units = {SECONDS_PER_HOUR, SECONDS_PER_MINUTE, 1};
        int seconds = 0;
        try {
            for (int i = 0; i < parts.length && i < units.length; i++) {
                String part = parts[i].trim();
                if (part.length() > 0) {
                    seconds += Integer.parseInt(part) * units[i];
                }
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * Whether {@code now} lies in the window [start, end], all in seconds of the day, with both
     * bounds inclusive. A start later than the end is a window that runs past midnight, e.g.
     * 22:00-02:00 covers 23:00 and 01:00.
     */
    public static boolean isTimeOverlap(long start, long end, long now) {
        if (start <= end) {
            return now >= start && now <= end;
        }
        return now >= start || now <= end;
    }

    /**
     * Weekday number as the schedules' cycleType uses it: Monday 1 ... Saturday 6, Sunday 7
     * ("0" is reserved there for every day).
     */
    public static int getWeekBylong(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
    }

    /**
     * Human text of a remaining (or, if negative, elapsed) duration for the pay panel, e.g.
     * "2天3小时15分钟", "3小时5分钟", "15分钟"; under a minute gives "不足1分钟".
     */
    public static String getDeliverTimeShowPay(long millis) {
        long totalMinutes = Math.abs(millis) / (60 * 1000L);
        long days = totalMinutes / (24 * 60);
        long hours = (totalMinutes / 60) % 24;
        long minutes = totalMinutes % 60;
        if (totalMinutes == 0) {
            return "不足1分钟";
        }
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes).append("分钟");
        return sb.toString();
    }

    private static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }

    /**
     * Reads field {@code index} (0 hour, 1 minute, 2 second) of the time after the last space.
     */
    private static int getTimeField(String time, int index) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String text = time.trim();
        int space = text.lastIndexOf(' ');
        if (space >= 0) {
            text = text.substring(space + 1);
        }
        String[] parts = text.split(":");
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
