package com.melletor.lib.bean;

import java.util.List;

/**
 * The server's answer that lists the device's albums.
 */
public class AlbumListResultBean {
    private String resultcode;
    private String message;
    private List<AlbumInfo> data;

    public List<AlbumInfo> getData() {
        return data;
    }
}
