package com.melletor.lib.bean;

import java.util.List;

/**
 * A server answer that lists tracks (an album's, or the plan's current ones).
 */
public class MusicListResultBean {
    private String resultcode;
    private String message;
    private List<MediaInfor> data;

    /**
     * Only the exact string "1" counts as success.
     */
    public boolean isSuccess() {
        return resultcode != null && resultcode.equals("1");
    }

    public List<MediaInfor> getData() {
        return data;
    }
}
