/*
 * Forwards info, verbose, debug, error and warning messages to android.util.Log, and each call
 * writes only while one shared static switch is on.
 */
package lake.banner.uitls;

import android.util.Log;

/**
 * 打印工具类
 */
public class LogUtils {
    /**
     * This flag is public and mutable, so clearing it from any caller silences every later log
     * call in the process until it is set true again.
     */
    public static boolean show_log=true;
    public static void i(String tag,String s){
        if(show_log) {
            Log.i(tag, s);
        }
    }
    public static void v(String tag,String s){
        if(show_log) {
            Log.v(tag, s);
        }
    }

    public static void d(String tag,String s){
        if(show_log) {
            Log.d(tag, s);
        }
    }

    public static void e(String tag,String s){
        if(show_log) {
            Log.e(tag, s);
        }
    }

    public static void w(String tag,String s){
        if(show_log) {
            Log.w(tag, s);
        }
    }
}
