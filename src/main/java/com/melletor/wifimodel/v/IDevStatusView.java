/*
 * Callbacks for device status checks and playing a local media list.
 */
package com.melletor.wifimodel.v;

import com.melletor.lib.bean.MediaInfor;

import java.util.List;

public interface IDevStatusView {
    void onCheckDelay();

    void onGetDevStatus();

    void getLocalPlayListAndPlay(List<MediaInfor> data);
}
