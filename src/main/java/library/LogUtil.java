/*
 * Writes an error and throwable to Android's error log, returning Log.e's result.
 */
package library;

import android.util.Log;

public class LogUtil {
    public static int logError(String TAG, String message, Throwable throwable) {
        return Log.e(TAG, message, throwable);
    }
}
