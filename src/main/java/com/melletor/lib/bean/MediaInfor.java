package com.melletor.lib.bean;

import com.melletor.lib.utils.FileUtils;

/**
 * One media item of a plan: music, picture, video, link, MIPS scene or PDF. Parsed by Gson from
 * the server's JSON and stored in SQLite rows.
 */
public class MediaInfor implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** Kinds of media; a media is exactly one of them. */
    private static final int KIND_TIMING_AD = 0;
    private static final int KIND_PLAN = 1;
    private static final int KIND_PUSH = 2;
    private static final int KIND_INTERNAL_COUNT_AD = 3;
    private static final int KIND_INTERNAL_TIME_AD = 4;

    private String mediaId;
    private String mediaName;
    private String mediaUrl;
    private String mediaType;
    private String artistName;
    private String albumName;
    /** Length in milliseconds, as the player reports it. */
    private int duration;
    /** How long a picture shows, in milliseconds; a plan that names none gets 10 s. */
    private int switchingtime = 10000;
    /** Index of the picture transition effect. */
    private int switchingeffect;

    private String startPlayTime;
    private String endPlayTime;
    private String startPlayDate;
    private String endPlayDate;
    private String playWeek;
    private String plan_id;
    private String sche_id;
    private String media_id;

    /**
     * A media nobody marked is a timing ad: timing ads are built from the ad schedule and are
     * never marked, while plan, push and internal ads are marked by the code that queues them.
     */
    private int mediaKind = KIND_TIMING_AD;
    /** Set while the media was paused to let a push media play. */
    private boolean pausePushMedia;
    /** Position in milliseconds to resume from. */
    private int curSeek;
    /** Index of the media in its play list. */
    private int curPosition;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSwitchingtime() {
        return switchingtime;
    }

    public void setSwitchingtime(int switchingtime) {
        this.switchingtime = switchingtime;
    }

    public int getSwitchingeffect() {
        return switchingeffect;
    }

    public void setSwitchingeffect(int switchingeffect) {
        this.switchingeffect = switchingeffect;
    }

    public String getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(String startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public String getEndPlayTime() {
        return endPlayTime;
    }

    public void setEndPlayTime(String endPlayTime) {
        this.endPlayTime = endPlayTime;
    }

    public String getStartPlayDate() {
        return startPlayDate;
    }

    public void setStartPlayDate(String startPlayDate) {
        this.startPlayDate = startPlayDate;
    }

    public String getEndPlayDate() {
        return endPlayDate;
    }

    public void setEndPlayDate(String endPlayDate) {
        this.endPlayDate = endPlayDate;
    }

    public String getPlayWeek() {
        return playWeek;
    }

    public void setPlayWeek(String playWeek) {
        this.playWeek = playWeek;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getSche_id() {
        return sche_id;
    }

    public void setSche_id(String sche_id) {
        this.sche_id = sche_id;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public boolean isPlanMedia() {
        return mediaKind == KIND_PLAN;
    }

    public void setPlanMedia() {
        mediaKind = KIND_PLAN;
    }

    public boolean isPushMedia() {
        return mediaKind == KIND_PUSH;
    }

    public void setPushMedia() {
        mediaKind = KIND_PUSH;
    }

    public boolean isPushTimingAd() {
        return mediaKind == KIND_TIMING_AD;
    }

    public boolean isPushInternalCountAd() {
        return mediaKind == KIND_INTERNAL_COUNT_AD;
    }

    public void setInternalCountPushAd() {
        mediaKind = KIND_INTERNAL_COUNT_AD;
    }

    public boolean isPushInternalTimeAd() {
        return mediaKind == KIND_INTERNAL_TIME_AD;
    }

    public void setInternalTimePushAd() {
        mediaKind = KIND_INTERNAL_TIME_AD;
    }

    public boolean isPausePushMedia() {
        return pausePushMedia;
    }

    public void setPausePushMedia(boolean pausePushMedia) {
        this.pausePushMedia = pausePushMedia;
    }

    public int getCurSeek() {
        return curSeek;
    }

    public void setCurSeek(int curSeek) {
        this.curSeek = curSeek;
    }

    /** Starts the media from the beginning next time it plays. */
    public void resetPosition() {
        curSeek = 0;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    /** The downloaded file's path when it exists, else the media URL. */
    public String getUrlByLocal() {
        return FileUtils.getMusicPlayUrL(this);
    }

    /**
     * "1" when the media plays online from an http(s) URL because it has not been downloaded,
     * "0" when it plays from a local file.
     */
    public String getPlayType() {
        String url = getUrlByLocal();
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return "1";
        }
        return "0";
    }
}
