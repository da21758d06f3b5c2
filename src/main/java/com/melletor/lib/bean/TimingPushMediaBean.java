/*
 * Collects media for a timed push. getPushMedia returns the first one whose start-play time string
 * equals the requested play time, but only when the given week string equals the stored curWeek.
 * Media are added one at a time and cleared as a group.
 */
package com.melletor.lib.bean;

import java.util.ArrayList;
import java.util.List;

public class TimingPushMediaBean {
    private String startTime = "";
    /**
     * Written by setEndTime. Like startTime, this field is never read in this class.
     */
    private String tempEndTime = "";
    private String curWeek = "";
    private List<MediaInfor> pushMedias = new ArrayList<>();


    public List<MediaInfor> getPushMedias() {
        return pushMedias;
    }


    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.tempEndTime = endTime;
    }

    public void setCurWeek(String curWeek) {
        this.curWeek = curWeek;
    }

    public void clearPushMedias() {
        if (pushMedias != null && pushMedias.size() > 0) {
            pushMedias.clear();
        }
    }

    public void addPushMedia(MediaInfor mediaInfor) {
        pushMedias.add(mediaInfor);
    }


    /**
     * Neither curDate nor curTime affects the result. Matching walks the list in order and stops
     * at the first equal start time. A week mismatch returns null for every item.
     */
    public MediaInfor getPushMedia(String curDate, String curTime, String curWeek, String curPlayTimeStr) {
        if (pushMedias == null || pushMedias.size() == 0) {
            return null;
        } else {
            MediaInfor mediaInfor = null;
            for (int i = 0; i < pushMedias.size(); i++) {
                mediaInfor = pushMedias.get(i);
                String taskStartTimeStr = mediaInfor.getStartPlayTime();
                if (taskStartTimeStr.equals(curPlayTimeStr) && curWeek.equals(this.curWeek)) {
                    return mediaInfor;
                }
            }
            return null;
        }
    }


}
