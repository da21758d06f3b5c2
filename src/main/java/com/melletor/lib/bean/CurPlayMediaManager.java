/*
 * Holds the current play, ad and push lists together with the media being played.
 */
package com.melletor.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * descripiton：
 * 此文件记录 当前的 播放列表 内推列表 广告列表
 */

public class CurPlayMediaManager {

    // 当前的播放列表
    private List<MediaInfor> curPlayMedias = new ArrayList<>();

    /**
     * This and the other list getters return the field itself, so callers fill and clear these
     * lists in place.
     */
    public List<MediaInfor> getCurPlayMedias() {
        return curPlayMedias;
    }

    // 当前广告列表
    private List<MediaInfor> curPlayAds = new ArrayList<>();

    public List<MediaInfor> getCurPlayAds() {
        return curPlayAds;
    }

    // 当前内推列表
    private List<MediaInfor>  curPushMedias = new ArrayList<>();

    public List<MediaInfor> getCurPushMedias() {
        return curPushMedias;
    }

    // 以上列表播放当前的媒体信息

    private MediaInfor curPlayMedia = null;


    public MediaInfor getCurPlayMedia() {
        return curPlayMedia;
    }
}
