/*
 * Callback reporting a storage mount or unmount with its path.
 */
package com.melletor.wifimodel.v;

public interface ISDCardMountView {
    void onMediaChange(boolean mounted, String path);
}
