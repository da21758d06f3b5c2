/*
 * Decides whether the ad plan must be fetched from the server, drives that fetch with retries, and
 * reports success, failure or no plan through CurPlanGetResultListener. getCurAdPlayPlan compares
 * the given plan ID and update time with the values stored in LocalDataEntity. Those values are
 * written only after a successful fetch or when the plan is cleared, so a failed fetch is tried
 * again on the next call with the same arguments. getCurAdPlan sends the HTTP request, guarded by
 * isGetCurPlanRunning so that only one request is out at a time, and both callbacks feed
 * curPlanGetFailProcess or curPlanGetSuccessProcess.
 */
package com.melletor.speaker.plan;

import android.content.Context;
import android.text.TextUtils;

import com.melletor.lib.bean.AdvPlanInfor;
import com.melletor.lib.utils.NetWorkUtils;
import com.melletor.push.db.DBMediaHelper;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.push.httpmodel.HttpCallback;
import com.melletor.push.httpmodel.HttpClient;

/**
 * 获取广告计划，封装广告计划接口调用
 */

public class AdPlanDataGet {

    private Context mContext = null;
    private boolean isGetCurPlanRunning = false;
    private boolean isCurAdPlanGetFinished = false;
    /**
     * Counts calls that found a request still in flight; it is used to release a stuck
     * isGetCurPlanRunning flag.
     */
    private int curPlanRuninngCount = 0;
    private CurPlanGetResultListener mCurPlanGetResultListener = null;
    /**
     * Retries used by the current failure chain; reaching 3 ends the chain with RESULT_GET_FAIL.
     */
    private int getAdPlanFailCount = 0;

    public AdPlanDataGet(Context mContext) {
        this.mContext = mContext;
    }


    public void setCurPlanGetResultListener(CurPlanGetResultListener mCurPlanGetResultListener) {
        this.mCurPlanGetResultListener = mCurPlanGetResultListener;
    }

    /**
     * 获取当前计划
     *
     * @param planId         播放计划ID
     * @param planUpdateDate 计划最后修改时间
     */
    public void getCurAdPlayPlan(String planId, String planUpdateDate) {
        String lastAdPlanTime = LocalDataEntity.newInstance(mContext).getAdPlanTime();
        String lastAdPlanId = LocalDataEntity.newInstance(mContext).getAdPlanId();
        // The arguments match the stored plan ID and time, which are saved only after a successful
        // fetch or a clear, so nothing needs doing.
        if (planId.equals(lastAdPlanId) && planUpdateDate.equals(lastAdPlanTime)) {//计划和最后更新时间未改变过
            return;
        }

        // An empty ID or "0" means no plan. The cached plan response is deleted and the empty ID
        // is stored, so repeating the same call returns early above.
        if (TextUtils.isEmpty(planId) || planId.equals("0")) {
            //清空本地计划
            DBMediaHelper.getInstance().clearLocalPlanInfo("/api/terminal/adplan");
            LocalDataEntity.newInstance(mContext).setAdPlanId(planId);
            LocalDataEntity.newInstance(mContext).setAdPlanTime(planUpdateDate);

            if (mCurPlanGetResultListener != null) {
                mCurPlanGetResultListener.onCurPlanGetResult(PlanDataResultCode.RESULT_GET_NO, null);
            }
            return;
        }

        if (TextUtils.isEmpty(lastAdPlanId) || !planId.equals(lastAdPlanId)) {//与上次不同，去获取一次
            getCurAdPlan(planId, planUpdateDate);
        } else if (!planUpdateDate.equals(lastAdPlanTime)) {//本次和上次id相同，但最后修改时间不同
            getCurAdPlan(planId, planUpdateDate);
        } else {
            //如果计划未获取成功，去重新获取
            if (!isCurAdPlanGetFinished) {
                getCurAdPlan(planId, planUpdateDate);
            }
        }
    }


    private void getCurAdPlan(String planId, String planUpdateDate) {
        isCurAdPlanGetFinished = false;
        try {
            if (!NetWorkUtils.isNetConnected(mContext)) {
                curPlanGetFailProcess("", "");
                return;
            }
            // A call made while a request is in flight sends nothing and only counts. After 31
            // such calls, the 32nd clears the flag without sending, and the call after that sends
            // again.
            if (!isGetCurPlanRunning) {
                isGetCurPlanRunning = true;
                curPlanRuninngCount = 0;
                HttpClient.getCurAdPlanData(planId, new HttpCallback<AdvPlanInfor>() {
                    @Override
                    public void onSuccess(AdvPlanInfor data) {
                        try {
                            if (data == null || !data.isSuccess()) {
                                curPlanGetFailProcess(planId, planUpdateDate);
                                return;
                            }
                            // ID and time are stored only here, after the response reports success
                            // and before the listener is told.
                            isCurAdPlanGetFinished = true;
                            LocalDataEntity.newInstance(mContext).setAdPlanId(planId);
                            LocalDataEntity.newInstance(mContext).setAdPlanTime(planUpdateDate);
                            LocalDataEntity.newInstance(mContext).setLastAdPlanId(planId);
                            LocalDataEntity.newInstance(mContext).setLastAdPlanTime(planUpdateDate);
                            curPlanGetSuccessProcess(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            curPlanGetFailProcess(planId, planUpdateDate);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        curPlanGetFailProcess(planId, planUpdateDate);
                    }
                });
            } else {
                if (curPlanRuninngCount > 30) {
                    curPlanRuninngCount = 0;
                    isGetCurPlanRunning = false;
                } else {
                    curPlanRuninngCount++;
                }
            }
        } catch (Exception e) {
            curPlanGetFailProcess(planId, planUpdateDate);
        }
    }


    private void curPlanGetFailProcess(String planId, String planUpdateDate) {
        // Cleared first, so the retry below can send again.
        isGetCurPlanRunning = false;
        // Empty arguments mark the offline case above, where retrying is pointless. The count is
        // set to the limit, so the failure is reported at once.
        if (TextUtils.isEmpty(planId) || TextUtils.isEmpty(planUpdateDate)) {
            getAdPlanFailCount = 3;
        }
        // Starting from a count of 0, failures raise it to 1, 2 and 3 with a retry each time. The
        // fourth failure reports RESULT_GET_FAIL and resets the count, giving four attempts in
        // all.
        if (getAdPlanFailCount < 3) {
            getAdPlanFailCount++;
            getCurAdPlan(planId, planUpdateDate);
        } else {
            getAdPlanFailCount = 0;
            //去读取本地的广告
            if (mCurPlanGetResultListener != null) {
                mCurPlanGetResultListener.onCurPlanGetResult(PlanDataResultCode.RESULT_GET_FAIL, null);
            }
        }
    }


    private void curPlanGetSuccessProcess(AdvPlanInfor adPlanData) {
        isGetCurPlanRunning = false;
        if (mCurPlanGetResultListener != null) {
            mCurPlanGetResultListener.onCurPlanGetResult(PlanDataResultCode.RESULT_GET_SUCCESS, adPlanData);
        }
    }

    /**
     * 当前播放计划获取，
     */
    public interface CurPlanGetResultListener {
        /**
         * 广告计划获取返回结果
         *
         * @param resultType 1：接口获取成功并解析成功,2:获取失败，直接读取本地数据；3：无广告计划数据；
         * @param adPlanData
         */
        void onCurPlanGetResult(int resultType, AdvPlanInfor adPlanData);
    }


}
