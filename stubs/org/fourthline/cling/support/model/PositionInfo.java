package org.fourthline.cling.support.model;

/**
 * Stand-in for cling-support's answer to GetPositionInfo: track length and position as
 * "H:MM:SS" text.
 */
public class PositionInfo {

    private final String trackDuration;
    private final String relTime;

    public PositionInfo(String trackDuration, String relTime) {
        this.trackDuration = trackDuration;
        this.relTime = relTime;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getRelTime() {
        return relTime;
    }
}
