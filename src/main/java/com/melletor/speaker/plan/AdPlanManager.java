/*
 * Turns ad plan results into running schedules, using an AdPlanDataGet for fetching, an
 * AdScheduleTask that walks the plan's schedules and an AdTimePushModel for timed pushes. Fetch
 * results arrive in the constructor's listener: success or a missing plan goes through
 * fillAdPlanData, and a failure falls back to the plan cached under "/api/terminal/adplan".
 * fillAdPlanData rebuilds the schedule task from the plan. The task then calls back
 * onScheduleChange, onScheduleNone and exeTimerTask, which forward media to OnAdPlanDataListener.
 * Set that listener before fetching starts, since each forward is skipped while it is null.
 */
package com.melletor.speaker.plan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melletor.lib.bean.AdPlanSchedule;
import com.melletor.lib.bean.AdvPlanInfor;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.push.db.DBMediaHelper;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.shceduletimer.AdScheduleTask;
import com.melletor.speaker.shceduletimer.Task;

/**
 * 广告计划数据管理，获取广告计划和依据数据
 */

public class AdPlanManager implements AdScheduleTask.OnScheduleListener {
    private Context mContext = null;
    private AdPlanDataGet mAdPlanDataGet = null;
    private AdTimePushModel mAdTimePushModel = null;
    /**
     * True once the cached plan has been loaded by getCurPlanByExist, so later unforced calls skip
     * the reload.
     */
    private boolean isLocalPlanHasGet = false;
    private AdScheduleTask mAdScheduleTask = null;
    /**
     * Ad count of the most recent schedule change; it is 0 when that schedule had no usable ads or
     * mode.
     */
    int scheduleAdMediaSize = 0;

    private OnAdPlanDataListener mOnAdPlanDataListener = null;

    public AdPlanManager(Context mContext) {
        this.mContext = mContext;
        mAdPlanDataGet = new AdPlanDataGet(mContext);
        // Clears the stored plan ID and time, so the first getCurAdPlayPlan with a real plan ID
        // does not match them and fetches from the server.
        resetFlag();
        mAdPlanDataGet.setCurPlanGetResultListener(new AdPlanDataGet.CurPlanGetResultListener() {
            @Override
            public void onCurPlanGetResult(int resultType, AdvPlanInfor curAdPlayPlanInfor) {
                if (resultType == PlanDataResultCode.RESULT_GET_SUCCESS) {
                    fillAdPlanData(curAdPlayPlanInfor);
                } else if (resultType == PlanDataResultCode.RESULT_GET_FAIL) {
                    // A failed fetch forces a reload of the cached plan, so an earlier load does
                    // not block it.
                    getCurPlanByExist(true);
                } else if (resultType == PlanDataResultCode.RESULT_GET_NO) {
                    // Tries the cached plan first. destroyTimerTask then stops any schedule and
                    // push timer, including one this fill just started.
                    fillAdPlanData(null);
                    destroyTimerTask();
                }
                if (mOnAdPlanDataListener != null) {
                    mOnAdPlanDataListener.onAdPlanRequest(resultType);
                }
            }
        });
        if (mAdTimePushModel == null) {
            mAdTimePushModel = new AdTimePushModel();
        }
        mAdTimePushModel.setOnTimeInternalPushListener(new AdTimePushModel.OnTimeInternalPushListener() {
            @Override
            public void onTimeInternalExe(MediaInfor pushMedia) {
                if (mOnAdPlanDataListener != null) {
                    mOnAdPlanDataListener.onAdInternalTimePushAdPlan(pushMedia);
                }
            }
        });

    }


    public void resetFlag() {//重置计划标识
        LocalDataEntity.newInstance(mContext).setAdPlanId("");
        LocalDataEntity.newInstance(mContext).setAdPlanTime("");
    }

    public void getCurAdPlayPlan(String planId, String planUpdateDate) {
        mAdPlanDataGet.getCurAdPlayPlan(planId, planUpdateDate);
    }


    public void getCurPlanByExist(boolean forceGet) {
        if (forceGet) {
            isLocalPlanHasGet = false;
        }
        if (!isLocalPlanHasGet) {//未从本地获取过
            AdvPlanInfor advPlanInfor = getAdPlanFromLocal();
            if (advPlanInfor != null && advPlanInfor.getData() != null) {
                fillAdPlanData(advPlanInfor);
            }
            // Set after fillAdPlanData, which itself resets the flag to false, so the flag ends
            // true whether or not a plan was found.
            isLocalPlanHasGet = true;
        }
    }


    private void fillAdPlanData(AdvPlanInfor curPlayPlanInfor) {
        isLocalPlanHasGet = false;
        // The given plan has no usable data, so this falls back to the cached response.
        if (curPlayPlanInfor == null || curPlayPlanInfor.getData() == null) {
            curPlayPlanInfor = getAdPlanFromLocal();
        }
        // Returning here leaves any running schedule task untouched.
        if (curPlayPlanInfor == null) {
            Log.d("", "curPlayPlanInfor is null");
            return;
        }
        if (mOnAdPlanDataListener != null) {
            mOnAdPlanDataListener.onPlanGetFinish(curPlayPlanInfor);
        }

        // The old task is closed and dropped first, so startTimerTask builds a fresh
        // AdScheduleTask for the new plan.
        destroyTimerTask();
        startTimerTask(curPlayPlanInfor);

    }

    private AdvPlanInfor getAdPlanFromLocal() {
        String resInfoMode = DBMediaHelper.getInstance().getResposeInfo("/api/terminal/adplan");
        if (TextUtils.isEmpty(resInfoMode)) {//本地未找到计划
            Log.d("", "No play plan data find from local!");
            return null;
        }
        Gson gson = new Gson();
        AdvPlanInfor advPlanInfor = new AdvPlanInfor();
        // On a parse error, the empty AdvPlanInfor created above is returned instead of null, so
        // callers must also check getData().
        try {
            advPlanInfor = gson.fromJson(resInfoMode, AdvPlanInfor.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advPlanInfor;
    }


    private void startTimerTask(AdvPlanInfor advPlanInfor) {
        if (mAdScheduleTask == null) {
            mAdScheduleTask = new AdScheduleTask("AdPlan");
            mAdScheduleTask.setOnScheduleListener(this);
        }
        mAdScheduleTask.fillTasksAndLoop(advPlanInfor);

    }


    /**
     * Also stops the interval push timer and empties its ad list.
     */
    public void destroyTimerTask() {
        if (mAdScheduleTask != null) {
            mAdScheduleTask.onColse();
        }
        mAdScheduleTask = null;

        if (mAdTimePushModel != null) {
            mAdTimePushModel.destroy();
        }
    }

    public void synSystemTime(long startTime) {
        if (mAdScheduleTask != null) {
            mAdScheduleTask.synSystemTime(startTime);
        }
    }

    public void setPlayingPushMedia(boolean isPlayingPushMedia) {
        if (mAdTimePushModel != null) {
            mAdTimePushModel.setPlayingPushMedia(isPlayingPushMedia);
        }
    }

    /**
     * Returns the number of ads the schedule set up, or 0. musicNum must be numeric, or
     * Integer.parseInt throws. Mode "1" hands a parsed media collection and the count to the
     * listener. Mode "3" starts the push timer with musicNum as minutes and tells the listener
     * with a null collection. For example, musicNum "5" in mode "3" with two ads pushes about
     * every five minutes and returns 2.
     */
    @Override
    public int onScheduleChange(AdPlanSchedule planSchedule, int index) {
        String scheId = planSchedule.getScheId();
        String musicNum = planSchedule.getMusicNum();
        String playModel = planSchedule.getPlayModel();
        scheduleAdMediaSize = 0;
        Log.d("Task", scheId);
        if (!TextUtils.isEmpty(musicNum)) {
            int musicNumInt = Integer.parseInt(musicNum);
            if (musicNumInt <= 0) {
                return scheduleAdMediaSize;
            }
            if (playModel.equals("1")) {//间隔模式
                // In mode "1", nothing happens and 0 is returned when no listener is set.
                if (mOnAdPlanDataListener != null) {
                    PlanMediaCollectionBean curPlanMediaCollectionBean = new PlanMediaCollectionBean(mContext);
                    curPlanMediaCollectionBean.paraseList(planSchedule.getAdvList());
                    scheduleAdMediaSize = planSchedule.getAdvList().size();
                    mOnAdPlanDataListener.onAdPlanScheduleChange(curPlanMediaCollectionBean, musicNumInt, index);
                }
            } else if (playModel.equals("3")) {//内穿播放
                if (mAdTimePushModel != null) {
                    mAdTimePushModel.startPushTimer(planSchedule.getAdvList(), musicNumInt);
                    scheduleAdMediaSize = planSchedule.getAdvList().size();
                    if (mOnAdPlanDataListener != null) {
                        mOnAdPlanDataListener.onAdPlanScheduleChange(null, musicNumInt, index);
                    }
                }
            }

        }
        return scheduleAdMediaSize;
    }

    /**
     * Called when no schedule applies; it reports TYPE_ADV_PLAN and stops timed pushes.
     */
    @Override
    public void onScheduleNone() {
        if (mOnAdPlanDataListener != null) {
            mOnAdPlanDataListener.onAdScheduleNone(PlanDataResultCode.TYPE_ADV_PLAN);
        }
        if (mAdTimePushModel != null) {
            mAdTimePushModel.destroy();
        }
    }

    /**
     * Only the first ad of the schedule's list is pushed, so the list must not be empty.
     */
    @Override
    public void exeTimerTask(AdPlanSchedule planSchedule) {
        if (mOnAdPlanDataListener != null) {
            mOnAdPlanDataListener.onAdTimingPushAdPlan(planSchedule.getAdvList().get(0));
        }
    }

    private class MyTask extends Task {
    }


    public void setOnAdPlanDataListener(OnAdPlanDataListener mOnAdPlanDataListener) {
        this.mOnAdPlanDataListener = mOnAdPlanDataListener;
    }


    /**
     * 广告数据操作监听
     */
    public interface OnAdPlanDataListener {

        /**
         * 1：接口获取成功并解析成功,2:获取失败，直接读取本地数据；3：无广告计划数据
         */
        void onAdPlanRequest(int resultCode);

        /**
         * 广告排期数据管理结果；用以为广告播放进行准备
         *
         * @param planMediaCollectionBean 广告排期数据
         * @param timerChangeType         定时模式（单位，分钟）
         * @param planIndex               当前计划排期Index
         */
        void onAdPlanScheduleChange(PlanMediaCollectionBean planMediaCollectionBean, int timerChangeType, int planIndex);

        /**
         * 广告无排期数据时回调
         */
        void onAdScheduleNone(int resultType);

        /**
         * 计划广告数据拉取完成
         */
        void onPlanGetFinish(AdvPlanInfor curPlayPlanInfor);

        /**
         * 定时播放广告计划
         */
        void onAdTimingPushAdPlan(MediaInfor mediaInfor);

        /**
         * 内穿播放广告
         */
        void onAdInternalTimePushAdPlan(MediaInfor mediaInfor);
    }
}
