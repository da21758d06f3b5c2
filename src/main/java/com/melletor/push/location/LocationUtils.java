package com.melletor.push.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms for the location report.
 */
public class LocationUtils {

    /** time (ms since 1970) in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss". */
    public static String formatUTC(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
