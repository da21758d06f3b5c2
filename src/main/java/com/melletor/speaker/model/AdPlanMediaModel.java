/*
 * Works out which sub-schedule of the current ad plan covers a given moment and reports it, plus
 * any pushed media, through the CurAdPlanGetResultListener passed to the constructor.
 * getCurAdPlayPlan compares a plan id and update time with the values kept in LocalDataEntity and
 * fetches the plan through HttpClient only when they differ, falling back to the JSON response
 * cached under the adplan endpoint when offline or on failure. parseDataFromLocal turns the
 * in-memory plan into its sub-schedule list on a background thread. updateCurTimeSubAdPlanInfor is
 * then called repeatedly with the current time to pick the active sub-schedule, fill the count or
 * timed push beans and fire the callbacks. The plan, its sub-schedule list and the flags are
 * fields shared by the HTTP callback, the parse thread and the caller.
 */
package com.melletor.speaker.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melletor.lib.bean.AdPlanResultBean;
import com.melletor.lib.bean.CountInternalPushMediaBean;
import com.melletor.lib.bean.CurAdPlanInfor;
import com.melletor.lib.bean.CurAdPlanSubInfor;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.TimeInternalPushMediaBean;
import com.melletor.lib.utils.DateUtils;
import com.melletor.lib.utils.NetWorkUtils;
import com.melletor.push.db.DBMediaHelper;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.push.httpmodel.HttpCallback;
import com.melletor.push.httpmodel.HttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 分发所有播放计划针对于当前时间点需要播放的数据
 */
public class AdPlanMediaModel {
    private final String TAG = "PlayPlanMediaModel";
    private Context mContext = null;


    /**
     * The context is used for every LocalDataEntity read or write and for the network check; the
     * listener receives all schedule and push callbacks.
     */
    public AdPlanMediaModel(Context mContext, CurAdPlanGetResultListener mCurAdPlanGetResultListener) {
        this.mContext = mContext;
        this.mCurAdPlanGetResultListener = mCurAdPlanGetResultListener;
    }

    /**
     * Cleared at the start of each getCurAdPlan call and set only when the server returns a
     * successful result.
     */
    private boolean isCurAdPlanGetFinished = false;//标记是否当前计划的子计划获取完成

    /**
     * Index into curAdPlanSubInfors of the sub-schedule last reported through
     * onCurScheduleChanged; 0 until the first report.
     */
    private int curSelectIndexByTime = 0;
    /**
     * Filled either from the server response or from the cached JSON, and set to null when the
     * plan id is empty or "0".
     */
    private CurAdPlanInfor curAdPlanInfor = null;
    /**
     * Replaced by the parse thread with the list built from curAdPlanInfor, so a reference handed
     * out earlier can still point to the old list.
     */
    private List<CurAdPlanSubInfor> curAdPlanSubInfors = new ArrayList<>();
    /**
     * Compared by scheId on every update to detect a change of active sub-schedule.
     */
    private CurAdPlanSubInfor curAdShceduleInfo = null;//当前播放的子计划
    private CurAdPlanGetResultListener mCurAdPlanGetResultListener = null;
    /**
     * Lets getPlanInfoFromLocal start at most one parse until resetLocalPlanGetFlag clears it.
     */
    private boolean isLocalPlanInfoGetDone = false;//标记当前计划信息从本地读取的
    /**
     * Busy flag that stops parseDataFromLocal from starting a second thread while one is still
     * running.
     */
    private boolean isGetCurAdPlanInforFromLocalRunning = false;
    /**
     * Recomputed on each updateCurTimeSubAdPlanInfor call; true only if some sub-schedule covered
     * that time, and required by getInternalCountPush.
     */
    private boolean isCurTimeHasPlay = false;

    /**
     * Stored plan update time seen at the last schedule change; a mismatch with the stored time
     * forces the listener to be notified again even for the same scheId.
     */
    private String lastUpdateTime = "";//最后一次的更新时间

    private final int ScheduleChangeTime = 6;//6次

    /**
     * Starting at the limit makes the first checkInternalTimePush call run: 6 wraps to 0, then six
     * calls count 1 to 6 and return, so calls 1, 8, 15 and so on reach the push bean.
     */
    private int checkScheduleChangeTime = ScheduleChangeTime;


    /**
     * True only while the matching sub-schedule is a count-interval push; getInternalCountPush
     * returns nothing otherwise.
     */
    private boolean isCountInternalPushEnable = false;

    /**
     * 定时推播
     */
    private TimeInternalPushMediaBean mTimeInternalPushMediaBean = null;
    /**
     * 计次推播
     */
    private CountInternalPushMediaBean mCountInternalPushMediaBean = null;

    /**
     * 重置播放计划id和更新时间的缓存数据
     */
    public void reset() {
        // With both stored values empty, a later getCurAdPlayPlan call with a non-empty id or time
        // no longer matches the stored pair, so the plan is fetched again.
        LocalDataEntity.newInstance(mContext).setAdPlanId("");
        LocalDataEntity.newInstance(mContext).setAdPlanTime("");
    }

    /**
     * 本地已保存的播放计划获取接口
     */
    public void getCurAdPlayPlanByExist() {
        String adPlanId = LocalDataEntity.newInstance(mContext).getAdPlanId();
        String adPlanTime = LocalDataEntity.newInstance(mContext).getAdPlanTime();
        getCurAdPlayPlan(adPlanId, adPlanTime);
    }

    /**
     * 最开始获取当前计划id的接口
     */
    public void getCurAdPlayPlan(String adPlanId, String adPlanTime) {
        String localAdPlanTime = LocalDataEntity.newInstance(mContext).getAdPlanTime();
        String localAdPlanId = LocalDataEntity.newInstance(mContext).getAdPlanId();

        // An id and time identical to the stored pair mean nothing changed, so no fetch, parse or
        // callback happens.
        if (adPlanId.equals(localAdPlanId) && adPlanTime.equals(localAdPlanTime)) {
            return;
        }

        // An empty id or "0" means there is no plan: the in-memory plan and the cached response
        // are cleared and the empty id is stored instead.
        if (!TextUtils.isEmpty(adPlanId) && !adPlanId.equals("0")) {

            // The same id with a different update time, or a different id, both lead to a new
            // fetch.
            if (!TextUtils.isEmpty(localAdPlanId) && adPlanId.equals(localAdPlanId)) {
                //播放计划id没变
                //再对比时间
                if (!adPlanTime.equals(localAdPlanTime)) {
                    //数据有更新，重新获取计划
                    getCurAdPlan(adPlanId, adPlanTime);
                } else {
                    if (!isCurAdPlanGetFinished) {
                        getCurAdPlan(adPlanId, adPlanTime);
                    }
                }
            } else {
                getCurAdPlan(adPlanId, adPlanTime);
            }
        } else {
            //清除数据
            if (curAdPlanSubInfors != null) {
                curAdPlanSubInfors.clear();
            }
            curAdPlanInfor = null;
            curAdShceduleInfo = null;
            // The endpoint path is the cache key; getCurAdPlanInforFromLocal reads the same key.
            DBMediaHelper.getInstance().clearLocalPlanInfo("/api/terminal/adplan");
            parseDataFromLocal();

            //保存请求下来的计划号和时间
            LocalDataEntity.newInstance(mContext).setAdPlanId(adPlanId);
            LocalDataEntity.newInstance(mContext).setAdPlanTime(adPlanTime);
        }
    }

    /**
     * 根据提供的id去获取播放计划信息
     *
     * @param planId
     */
    private void getCurAdPlan(final String planId, final String adPlanTime) {
        // Stays false unless the server answers successfully, including when the request is
        // skipped offline.
        isCurAdPlanGetFinished = false;
        try {
            // Offline, the cached plan is parsed and the stored id and time stay unchanged, so the
            // same values trigger a new fetch on a later call.
            if (!NetWorkUtils.isNetConnected(mContext)) {
                parseDataFromLocal();
                return;
            }
            HttpClient.getCurAdPlan(planId, new HttpCallback<AdPlanResultBean>() {
                @Override
                public void onSuccess(AdPlanResultBean adPlanResultBean) {
                    // A null or unsuccessful result leaves the plan, the stored pair and the flags
                    // as they were and fires no callback.
                    if (adPlanResultBean != null && adPlanResultBean.isSuccess()) {
                        try {
                            isCurAdPlanGetFinished = true;
                            // The fresh plan is put in the field before parsing so the parse
                            // thread uses it instead of reading the cache.
                            curAdPlanInfor = adPlanResultBean.getData();
                            //保存请求下来的计划号和时间
                            LocalDataEntity.newInstance(mContext).setAdPlanId(planId);
                            LocalDataEntity.newInstance(mContext).setAdPlanTime(adPlanTime);
                            parseDataFromLocal();
                            // Clearing this makes the next updateCurTimeSubAdPlanInfor call treat
                            // the matching sub-schedule as changed and notify the listener.
                            lastUpdateTime = "";
                        } catch (Exception e) {
                            e.printStackTrace();
                            parseDataFromLocal();
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // On a request failure the cached plan is parsed instead.
                    parseDataFromLocal();
                }
            });
        } catch (Exception e) {
            parseDataFromLocal();
        }
    }

    /**
     * 获取当前计划中的子计划集合
     */
    public List<CurAdPlanSubInfor> getCurPlanSubInfors() {
        // The parse runs on another thread, so the list returned by the call that starts it can
        // still be empty; a later call sees the filled list.
        if (curAdPlanSubInfors == null || curAdPlanSubInfors.size() == 0) {
            //从本地读取数据
            parseDataFromLocal();
        }
        return curAdPlanSubInfors;
    }

    /**
     * 获取当前需要播放的计划信息
     */
    private CurAdPlanInfor getCurAdPlanInforFromLocal() {
        // Parses the cached adplan response with Gson and stores its data in curAdPlanInfor; with
        // no cached text, the field keeps its current value.
        Gson gson = new Gson();
        String response = DBMediaHelper.getInstance().getResposeInfo("/api/terminal/adplan");
        if (!TextUtils.isEmpty(response)) {
            AdPlanResultBean adPlanResultBean = gson.fromJson(response, AdPlanResultBean.class);
            curAdPlanInfor = adPlanResultBean.getData();
        }
        return curAdPlanInfor;
    }

    /**
     * Lets the next getPlanInfoFromLocal call start a parse again.
     */
    public void resetLocalPlanGetFlag() {
        isLocalPlanInfoGetDone = false;
    }

    /**
     * 从本地获取播放计划信息
     */
    public void getPlanInfoFromLocal() {
        // The flag is set as soon as the thread starts, not when parsing ends.
        if (!isLocalPlanInfoGetDone) {
            parseDataFromLocal();
            isLocalPlanInfoGetDone = true;
        }
    }

    /**
     * 解析本地的播放计划内容
     */
    public void parseDataFromLocal() {
        if (isGetCurAdPlanInforFromLocalRunning) {
            return;
        }
        // Set before the thread starts, so a second call made meanwhile returns above.
        isGetCurAdPlanInforFromLocalRunning = true;

        // The thread loads the cached plan only when none is in memory, then decodes its URLs and
        // builds the sub-schedule list; if building throws, the list is still read from the plan.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (curAdPlanInfor == null) {
                    getCurAdPlanInforFromLocal();
                }

                if (curAdPlanInfor != null) {
                    curAdPlanInfor.decodeUrls();
                    try {
                        curAdPlanInfor.initSubPlanInfors();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    curAdPlanSubInfors = curAdPlanInfor.getCurAdPlanSubInfors();

                }

                // Cleared at the end of the thread so the next parseDataFromLocal call can start a
                // new one.
                isGetCurAdPlanInforFromLocalRunning = false;
            }
        }).start();

    }

    public int getCurSelectIndexByTime() {
        return curSelectIndexByTime;
    }

    /**
     * 检查当前的时间段
     *
     * @param curTime
     */
    public void updateCurTimeSubAdPlanInfor(long curTime, boolean isForceUpdate) {

        // Both flags are cleared first so they describe only this call; every early return below
        // leaves count pushes disabled.
        isCurTimeHasPlay = false;
        isCountInternalPushEnable = false;

        // Unlike the parse thread, this reads the cache synchronously on the calling thread.
        if (curAdPlanInfor == null) {
            getCurAdPlanInforFromLocal();
        }

        // A non-positive time or no plan ends the call without any listener callback.
        if (curTime <= 0 || curAdPlanInfor == null)
            return;

        // An empty list starts a background parse, but this call still returns below; a later call
        // uses the built list.
        if (curAdPlanSubInfors == null || curAdPlanSubInfors.size() == 0) {
            //从本地读取数据
            parseDataFromLocal();
        }

        if (curAdPlanSubInfors == null || curAdPlanSubInfors.size() == 0)
            return;

        //检测当前计划有效日期
        String planStartDate = curAdPlanInfor.getStartDate();
        String planEndDate = curAdPlanInfor.getEndDate();
        String curDate = DateUtils.getHeadDateFromLong(curTime).replace("-", "");
        long startIntDate = 0;
        long endIntDate = 0;
        long curIntDate = 0;

        // The date range applies only when both plan dates and the current date are present and
        // parse to positive numbers; otherwise every date passes.
        if (!TextUtils.isEmpty(planStartDate) && !TextUtils.isEmpty(planEndDate) && !TextUtils.isEmpty(curDate)) {
            // Only the date counts, whatever follows it: "2024-05-01 08:00:00" reads 20240501.
            planStartDate = planStartDate.split(" ")[0].replaceAll("\\D", "");
            planEndDate = planEndDate.split(" ")[0].replaceAll("\\D", "");
            curDate = curDate.replace("-", "");

            if (!TextUtils.isEmpty(planStartDate)) {
                startIntDate = Long.parseLong(planStartDate);
            }
            if (!TextUtils.isEmpty(planEndDate)) {
                endIntDate = Long.parseLong(planEndDate);
            }
            if (!TextUtils.isEmpty(curDate)) {
                curIntDate = Long.parseLong(curDate);
            }

            // Bounds are inclusive: with 20240501 to 20240531, 20240531 passes and 20240601
            // returns without calling onNoAdMediaPlay.
            if (startIntDate > 0 && endIntDate > 0 && curIntDate > 0) {
                if (curIntDate < startIntDate || curIntDate > endIntDate) {
                    return;
                }
            }
        }


        String curWeek = "" + DateUtils.getWeekBylong(curTime);

        int size = curAdPlanSubInfors.size();

        long subStartTime = 0;
        long subEndTime = 0;
        long curTimeInt = 0;

        for (int i = 0; i < size; i++) {
            CurAdPlanSubInfor scheduleInfo = curAdPlanSubInfors.get(i);
            String startTime = scheduleInfo.getStartTime();
            String endTime = scheduleInfo.getEndTime();
            String week = scheduleInfo.getWeek();

            // Start, end and the current time are converted by the same DateUtils.timeToInt call
            // so they can be compared directly.
            subStartTime = DateUtils.timeToInt(startTime, ":");
            subEndTime = DateUtils.timeToInt(endTime, ":");
            curTimeInt = DateUtils.timeToInt(DateUtils.getEndDateFromLong(curTime), ":");


            // Week "0" matches every day; otherwise the current week value only has to appear
            // somewhere in the string, as "3" does in "135".
            if (week.equals("0") || week.contains(curWeek)) {

                // A timed push fires only on a call whose second of the day exactly equals the
                // start or end value, and it pushes the first media of the sub-schedule.
                if (scheduleInfo.isTimingPushModel()) {
                    long curSecOfDay = DateUtils.getSecFromTime(curTime);
                    if (curSecOfDay == subStartTime || curSecOfDay == subEndTime) {
                        if (scheduleInfo != null && scheduleInfo.getAdList() != null && scheduleInfo.getAdList().size() > 0) {
                            MediaInfor mediaInfor = scheduleInfo.getAdList().get(0);
                            if (scheduleInfo != null) {
                                //通知game界面推播的media
                                mCurAdPlanGetResultListener.onPushMedia(mediaInfor);
                            }
                        }
                    }
                }

                // The loop does not stop at the first match, so every overlapping sub-schedule is
                // handled in list order.
                if (isTimeOverlap(subStartTime, subEndTime, curTimeInt)) {

                    isCurTimeHasPlay = true;

                    // A timed-interval schedule runs the throttled timed push, while a
                    // count-interval schedule only enables getInternalCountPush.
                    if (scheduleInfo.isTimeInternalPush()) {
                        isCountInternalPushEnable = false;
                        checkInternalTimePush(curTime, isForceUpdate);
                    } else if (scheduleInfo.isCountInternalPush()) {
                        isCountInternalPushEnable = true;
                    }

                    String localPlanTime = LocalDataEntity.newInstance(mContext).getAdPlanTime();

                    // The listener is told, the index saved and the push beans refilled only when
                    // there is no current sub-schedule, its scheId differs, or the stored plan
                    // time changed since the last report.
                    if (curAdShceduleInfo == null || !curAdShceduleInfo.getScheId().equals(scheduleInfo.getScheId()) ||
                            !localPlanTime.equals(lastUpdateTime)) {
                        lastUpdateTime = localPlanTime;
                        //有更新,找到时间段,跳转到相应的播放窗口
                        curAdShceduleInfo = scheduleInfo;
                        curSelectIndexByTime = i;
                        if (mCurAdPlanGetResultListener != null) {
                            mCurAdPlanGetResultListener.onCurScheduleChanged(curAdShceduleInfo, i);
                        }

                        fillInternalPushData(curAdShceduleInfo);
                    }
                }
            }
        }

        // Called only when the loop ran and no entry covered the time; the early returns above
        // skip it.
        if (!isCurTimeHasPlay) {
            if (mCurAdPlanGetResultListener != null) {
                mCurAdPlanGetResultListener.onNoAdMediaPlay();
            }
        }
    }

    /**
     * 检查内部定时推播
     *
     * @param curTimeMillis 当前的时间戳
     */
    private void checkInternalTimePush(long curTimeMillis, boolean isForceUpdate) {
        // Counter trace from the limit of 6: 6 becomes 0 and proceeds, then 1 through 6 each
        // return, so a push check runs on every seventh call.
        if (checkScheduleChangeTime < ScheduleChangeTime) {
            checkScheduleChangeTime++;
        } else {
            checkScheduleChangeTime = 0;
        }

        if (checkScheduleChangeTime != 0) {
            return;
        }

        if (curAdPlanInfor == null)
            return;

        // The bean exists only after fillInternalPushData has seen play model "3".
        if (mTimeInternalPushMediaBean != null) {
            MediaInfor mediaInfor = mTimeInternalPushMediaBean.getPushMedia(curTimeMillis, isForceUpdate);
            if (mediaInfor != null) {
                mediaInfor.setInternalTimePushAd();
                mCurAdPlanGetResultListener.onPushMedia(mediaInfor);
            }
        }
    }

    /**
     * 获取计次推播的媒体信息
     *
     * @param count 播放次数
     * @return
     */
    public MediaInfor getInternalCountPush(int count) {
        if (curAdPlanInfor == null)
            return null;

        // Both flags come from the latest updateCurTimeSubAdPlanInfor call, so a count-interval
        // sub-schedule must have covered that time.
        if (isCountInternalPushEnable) {
            if (isCurTimeHasPlay) {
                MediaInfor mediaInfor = null;
                if (mCountInternalPushMediaBean != null) {
                    mediaInfor = mCountInternalPushMediaBean.getPushMedia(count);
                    if (mediaInfor != null) {
                        mediaInfor.setInternalCountPushAd();
                        mediaInfor.resetPosition();
                    }
                }
                return mediaInfor;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 填充内部推播媒体
     */
    private void fillInternalPushData(CurAdPlanSubInfor curAdPlanSubInfor) {
        // Play model "1" treats the play_ad_num value as a push count and "3" as push minutes; any
        // other model leaves both beans as they were.
        String playModel = curAdPlanSubInfor.getPlay_model();
        List<MediaInfor> medias = curAdPlanSubInfor.getAdList();
        if (playModel.equals("1")) {
            //计次
            String count = curAdPlanSubInfor.getPlay_ad_num();
            // The beans are created once and then refilled in place on each schedule change.
            if (mCountInternalPushMediaBean == null) {
                mCountInternalPushMediaBean = new CountInternalPushMediaBean();
            }
            mCountInternalPushMediaBean.setPushNums(count);
            mCountInternalPushMediaBean.setPushMedias(medias);
        } else if (playModel.equals("3")) {
            //定时
            String time = curAdPlanSubInfor.getPlay_ad_num();
            if (mTimeInternalPushMediaBean == null) {
                mTimeInternalPushMediaBean = new TimeInternalPushMediaBean();
            }
            mTimeInternalPushMediaBean.setPushMins(time);
            mTimeInternalPushMediaBean.setPushMedias(medias);
        }
    }

    /**
     * Bounds are exclusive; start greater than end means a window past midnight, where adding
     * 86400 seconds moves the end into the next day.
     */
    private boolean isTimeOverlap(long start, long end, long now) {

        if (start > end) {
            // Example, start 79200 and end 21600: now 82800 is above start and below 108000, so it
            // overlaps.
            if (now > start) {
                if (now < (end + 86400)) {
                    Log.d("", "");

                    return true;
                }
            } else {
                // Same example before midnight's end: now 3600 gives 90000 below 108000 and
                // overlaps, while now 43200 gives 129600 and does not.
                if (now + 86400 < (end + 86400)) {
                    Log.d("", "");

                    return true;
                }
            }
        } else {
            // Example, start 28800 and end 36000: now 32400 overlaps, but now 28800 equals start
            // and does not.
            if (now > start && now < end) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前需要播放的广告数据
     */
    public interface CurAdPlanGetResultListener {
        /**
         * 有媒体需要播放
         *
         * @param curAdShceduleInfo
         * @param index
         */
        void onCurScheduleChanged(CurAdPlanSubInfor curAdShceduleInfo, int index);

        /**
         * 推播的媒体
         *
         * @param mediaInfor
         */
        void onPushMedia(MediaInfor mediaInfor);

        /**
         * 无媒体需要播放
         */
        void onNoAdMediaPlay();

        /**
         * 获取播放计划信息完成
         *
         * @param resultCode
         */
        void onCurPlanGetResult(int resultCode);

    }
}
