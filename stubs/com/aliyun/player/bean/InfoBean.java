package com.aliyun.player.bean;

/**
 * Stand-in for the Aliyun player SDK's InfoBean: an info event's code and value.
 */
public class InfoBean {

    private InfoCode code;
    private long extraValue;

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
