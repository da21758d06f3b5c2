package com.melletor.speaker.permission;

import java.util.List;

/**
 * 操作请求权限需要实现的接口
 */

public interface PermissionInterface {

    /**
     * 获取请求权限的请求码
     */
    int getPermissionsRequestCode();

    /**
     * 设置需要请求的权限
     */
    String[] getPermissions();

    /**
     * 请求权限成功后的回调
     */
    void requestPermissionsSuccess();

    /**
     * 请求权限失败后的回调
     */
    void requestPermissionsFail(List<String> deniedPermumissions);

}
