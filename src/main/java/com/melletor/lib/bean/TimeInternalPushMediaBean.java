/*
 * Picks media to push at a fixed interval of pushMins minutes. Each getPushMedia call is given the
 * current time in milliseconds. Once the interval has passed since the last recorded time, it
 * returns the next media in round-robin order; otherwise it returns null.
 */
package com.melletor.lib.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeInternalPushMediaBean {
    private String pushMins = "";
    private List<MediaInfor> pushMedias = new ArrayList<>();
    private int curIndex = 0;
    private long lastSaveTime = 0;

    public TimeInternalPushMediaBean() {
    }

    public String getPushMins() {
        return pushMins;
    }

    public void setPushMins(String pushMins) {
        this.pushMins = pushMins;
    }

    public int getPushMinsInt() {
        // An empty string gives 0, which lets every call after the first return a media. Text that
        // is not a number throws NumberFormatException.
        return TextUtils.isEmpty(pushMins) ? 0 : Integer.parseInt(pushMins);
    }

    public List<MediaInfor> getPushMedias() {
        return pushMedias;
    }

    public void setPushMedias(List<MediaInfor> pushMedias) {
        // Copies the given items into the list this object already owns instead of keeping the
        // caller's list.
        if (this.pushMedias != null && this.pushMedias.size() > 0) {
            this.pushMedias.clear();
        }
        this.pushMedias.addAll(pushMedias);
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    /**
     * A reset, or the first call while lastSaveTime is 0, only records the time and returns null.
     * With pushMins "5", a call 300000 ms after the recorded time returns pushMedias[curIndex] and
     * moves the index on. An index past the end wraps to 0, so a shorter list does not throw.
     */
    public MediaInfor getPushMedia(long curTime, boolean reset) {
        if (reset) {
            this.lastSaveTime = curTime;
            return null;
        }
        if (this.lastSaveTime == 0) {
            this.lastSaveTime = curTime;
            return null;
        }
        if ((curTime - this.lastSaveTime) >= getPushMinsInt() * 60 * 1000) {
            // The timer restarts even when there is nothing to push.
            this.lastSaveTime = curTime;
            if (pushMedias == null || pushMedias.size() == 0) {
                return null;
            }

            if (curIndex >= pushMedias.size()) {
                curIndex = 0;
            }
            MediaInfor mediaInfor = pushMedias.get(curIndex);
            curIndex++;
            return mediaInfor;
        } else {
            return null;
        }
    }


}
