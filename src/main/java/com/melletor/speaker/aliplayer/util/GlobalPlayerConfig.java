package com.melletor.speaker.aliplayer.util;

/**
 * Settings every Aliyun player view shares: the kind of source played and the seek mode.
 */
public class GlobalPlayerConfig {

    public enum PLAYTYPE {
        STS, MPS, AUTH, DEFAULT, URL
    }

    public static PLAYTYPE mCurrentPlayType = PLAYTYPE.DEFAULT;

    public static class PlayConfig {
        /** Seeks to the exact frame instead of the nearest key frame. */
        public static boolean mEnableAccurateSeekModule = false;
    }
}
