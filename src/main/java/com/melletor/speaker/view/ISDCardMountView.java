package com.melletor.speaker.view;

import com.melletor.lib.bean.MediaInfor;

import java.util.List;

/*
    插拔sd卡
 */
public interface ISDCardMountView {
    /**
     * @param isMounted true 插入sd卡, false 有sd卡拔出
     * @param path      路径
     */
    void onMediaChange(boolean isMounted, String path);

    // 开始扫描
    void onLocalMediaScanStart();

    // 扫描完成
    void onLocalMediaScanFinish(List<MediaInfor> medias);

    //扫描失败
    void onLocalMediaScanFail(String error);

}
