/*
 * Callback that hands a received audio broadcast Intent to a view.
 */
package com.melletor.wifimodel.v;

import android.content.Intent;

/**
 * description：音频广播接收者接口
 */
public interface IMusicReceiverView {
    void onReceive(Intent intent);
}
