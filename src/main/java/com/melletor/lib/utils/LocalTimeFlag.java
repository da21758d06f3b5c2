/*
 * Tracks whether the device clock can be relied on: a hardware-clock flag makes it correct
 * outright, otherwise the latest server-time comparison decides. One lazily created instance is
 * shared.
 */
package com.melletor.lib.utils;

public class LocalTimeFlag {

    private boolean isLocalTimeUpdated = false;
    private boolean isHasRtc = false;
    public static LocalTimeFlag INSTANCE;

    public static LocalTimeFlag getINSTANCE() {
        if (null == INSTANCE) {
            INSTANCE = new LocalTimeFlag();
        }
        return INSTANCE;
    }

    /**
     * is correct time between local time and rtc time
     * @return True indicate OK, false indicate failed
     */
    public boolean isTimeCorrect() {
        if (isHasRtc) {
            return true;
        }
        return isLocalTimeUpdated;
    }

    public void setSystemTimeFromServer(long serverTime) {
        long systemTime = System.currentTimeMillis();
        // A drift under one minute counts as in sync, so a 30000 ms gap sets the flag and a 90000
        // ms gap clears it.
        if (Math.abs(systemTime - serverTime) < (1000 * 60)) {
            // Ok
            isLocalTimeUpdated = true;
        } else {
            // Failed
            isLocalTimeUpdated = false;
        }
    }

    public boolean isHasRtc() {
        return isHasRtc;
    }

    public void setHasRtc(boolean isHasRtc) {
        this.isHasRtc = isHasRtc;
    }
}
