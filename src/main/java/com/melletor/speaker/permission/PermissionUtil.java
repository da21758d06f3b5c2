/*
 * Checks and requests Android runtime permissions. Below API 23 (Marshmallow), permissions are
 * granted at install time, so these methods treat every permission as granted and skip the
 * request.
 */
package com.melletor.speaker.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 * 1、检查权限
 * 2、请求权限
 */

public class PermissionUtil {

    /**
     * 检查是否拥有指定的权限
     */
    public static boolean hasPermission(Context mContext, String permission) {
        // Below API 23 this falls through to true without asking the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flag = mContext.checkSelfPermission(permission);
            if (flag != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 请求权限兼容低版本
     *
     * @param permissions
     * @param requestCode
     */
    public static void requestPermissions(Activity mActivity, String[] permissions, int requestCode) {
        // Below API 23 nothing is sent, so no permission result follows, and callers must not wait
        // for one there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mActivity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 获取未授权的权限数组
     *
     * @param mContext
     * @param permissions
     * @return
     */
    public static String[] getDeniedPermissions(Context mContext, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                int flag = mContext.checkSelfPermission(permission);
                if (flag != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permission);
                }
            }

            if (deniedPermissionList.size() > 0) {
                //转换成String数组返回
                return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            }

        }
        // Null covers both "all granted" and "below API 23". An empty array is never returned, so
        // callers test for null, not for length.
        return null;
    }

}
