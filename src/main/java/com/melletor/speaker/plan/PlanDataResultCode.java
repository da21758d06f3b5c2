/*
 * Result codes passed to CurPlanGetResultListener, and channel values that PlanDataManager passes
 * to onStatus to tell music from ad requests.
 */
package com.melletor.speaker.plan;

public class PlanDataResultCode {

    public static final int RESULT_GET_RUNNING=0;
    public static final int RESULT_GET_SUCCESS=1;
    public static final int RESULT_GET_FAIL=2;
    public static final int RESULT_GET_NO=3;


    public static final int TYPE_PLAY_PLAN=4;
    public static final int TYPE_ADV_PLAN=5;

}
