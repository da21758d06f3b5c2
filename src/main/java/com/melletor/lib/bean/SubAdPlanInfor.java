/*
 * Declares six private String fields, all starting as null, with no accessors.
 */
package com.melletor.lib.bean;

public class SubAdPlanInfor {

    private String cycleType = null;
    private String playModel = null;
    private String scheId = null;
    private String startTime = null;
    private String endTime = null;
    private String mediaUrls = null;
}
