package com.melletor.speaker.model;

/**
 * Shared static state for drift correction. SynPlayModel compares against these thresholds in
 * ascending order, and resetSyn clears the flags.
 */
public class SynTag {
    /**********************************************
     * 音视频差异动态纠正区间（毫秒）
     ***********************************************/
    public static int FIRST_SYN_TIME = 100;
    public static int SECOND_SYN_TIME = 200;
    public static int THIRD_SYN_TIME = 300;
    /**********************************************
     * 各级纠正是否已执行
     ***********************************************/
    public static boolean isFirstSyned = false;
    public static boolean isSecondSyned = false;
    public static boolean isThirdSyned = false;


}
