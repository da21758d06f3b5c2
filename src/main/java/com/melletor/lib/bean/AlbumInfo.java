package com.melletor.lib.bean;

import java.io.Serializable;

/**
 * One on-demand album of the device, as the server lists it; handed to VodAlbumMusicActivity as
 * the Serializable extra "AlbumInfo".
 */
public class AlbumInfo implements Serializable {
    private String id;
    private String name;
    private String musicNum;
    private String description;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The track count as text.
     */
    public String getMusicNum() {
        return musicNum;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
