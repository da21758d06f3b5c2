package com.melletor.speaker.model;

/**
 * Callbacks for USB storage events. An attach event supplies the mount path of the device.
 */
public interface UDiskCallBack {
    void onAttachDeviceCallBack(String path);

    void onPermissionCallBack();

    void onDetachDeviceCallBack();
}
