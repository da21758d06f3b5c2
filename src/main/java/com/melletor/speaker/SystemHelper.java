/*
 * Static Android queries: whether this app's own process is in the foreground, and whether a given
 * package is installed; both scan a list supplied by the system from start to end.
 */
package com.melletor.speaker;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class SystemHelper {

    /**
     * 判断程序是否在前台运行
     */
    public static boolean isRunningForeground(Context mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                am.getRunningAppProcesses();
        // Returns true only for a process that is at foreground importance and also has this
        // application's process name, so another app in the foreground still gives false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(mContext.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;

    }

    public static void setTopApp(Context context){
    }

    public static boolean appIsExist(Context context, String appPackageName) {
        boolean flag = false;
        // A blank or whitespace-only name skips the package lookup entirely and returns false.
        if (!"".equals(appPackageName.trim())) {
            PackageManager pm = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also lists packages that were uninstalled but kept their
            // data, so such packages count as existing here.
            List<PackageInfo> installedPackages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (PackageInfo info : installedPackages) {
                String packageName = info.packageName;
                if (packageName.equals(appPackageName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

}
