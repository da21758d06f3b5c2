/*
 * Serializable holder for a power-off hour and a power-on hour, plus the gap between them in
 * minutes, which is computed once and cached.
 */
package com.melletor.lib.bean;

import java.io.Serializable;

public class PowerTimeBean implements Serializable {
    private int powerOffTime;
    private int powerOnTime;
    private int powerTimeMin;

    public int getPowerOffTime() {
        return powerOffTime;
    }

    public void setPowerOffTime(int powerOffTime) {
        this.powerOffTime = powerOffTime;
    }

    public int getPowerOnTime() {
        return powerOnTime;
    }

    public void setPowerOnTime(int powerOnTime) {
        this.powerOnTime = powerOnTime;
    }

    /**
     * A -1 in either hour marks it as unset and returns -1. A cached value of 0 is recomputed,
     * wrapping past midnight: off 22 and on 6 gives (6 + 24 - 22) * 60 = 480. Equal hours give 0,
     * so that case is recomputed on every call.
     */
    public int getPowerTimeMin() {
        if (powerOffTime == -1 || powerOnTime == -1) {
            return -1;
        }
        if (powerTimeMin == 0) {
            if (powerOffTime <= powerOnTime) {
                powerTimeMin = (powerOnTime - powerOffTime) * 60;
            } else {
                powerTimeMin = (powerOnTime + 24 - powerOffTime) * 60;
            }
        }
        return powerTimeMin;
    }

    public void setPowerTimeMin(int powerTimeMin) {
        this.powerTimeMin = powerTimeMin;
    }

    /**
     * This reads the stored field, not the getter, so before getPowerTimeMin runs it checks
     * whatever was set or cached.
     */
    public boolean isValid() {
        return powerOffTime >= 0
                && powerOnTime >= 0
                && powerTimeMin >= 0;
    }
}
