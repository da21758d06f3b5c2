package com.aliyun.player.bean;

/**
 * Stand-in for the Aliyun player SDK's InfoCode: the info codes AliyunVodPlayerView tells apart.
 */
public enum InfoCode {
    AutoPlayStart(2), BufferedPosition(1), CurrentPosition(3), SwitchToSoftwareVideoDecoder(100);

    private final int value;

    InfoCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
