/*
 * Keeps a device's current play plan: it requests the plan over HTTP when the plan id or music
 * update time changes, and works out which scheduled slot applies at a given moment.
 * getCurPlayPlan decides whether to call startGetPlan. Both its success and failure paths re-read
 * the plan from the local database through parseDataFromLocal and report a result code to the
 * CurPlanGetResultListener. updateCurTimeSubPlanInfor, fed the current time, picks the first
 * sub-schedule matching date range, weekday and time of day and notifies the listener;
 * getCurSchedulePlayList then loads that slot's media from the database. reset clears the stored
 * plan id and music time, so the next getCurPlayPlan with a real id always attempts a fetch.
 */
package com.melletor.speaker.model;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melletor.lib.bean.CurPlanInfor;
import com.melletor.lib.bean.CurPlanResultBean;
import com.melletor.lib.bean.CurPlanSubInfor;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.MusicListResultBean;
import com.melletor.lib.bean.PowerTimeBean;
import com.melletor.lib.utils.DateUtils;
import com.melletor.lib.utils.NetWorkUtils;
import com.melletor.push.db.DBMediaHelper;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.push.httpmodel.HttpCallback;
import com.melletor.push.httpmodel.HttpClient;

import java.util.List;

public class PlayPlanMediaModel {
    private final String TAG = "PlayPlanMediaModel";
    /**
     * Sub-schedules of the parsed plan; filled only by parseDataFromLocal and may stay null when
     * the database holds no plan response.
     */
    private List<CurPlanSubInfor> curPlanSubInfors = null;
    /**
     * Set when a plan request goes out and cleared by both the success and failure handlers.
     */
    private boolean isGetCurPlanRunning = false;
    /**
     * Becomes true only after a successful fetch; together with isGetCurPlanRunning it decides
     * whether startGetPlan sends a new request.
     */
    private boolean isCurPlanGetFinished = false;
    /**
     * Compared against 10 in startGetPlan to release the running flag; only ever reset to zero
     * here.
     */
    private int curPlanRuninngCount = 0;
    /**
     * Index into curPlanSubInfors of the slot last reported through onCurScheduleChanged.
     */
    private int curSelectIndexByTime = 0;
    private Activity mContext = null;
    private CurPlanInfor mCurPlanInforLocal = null;
    /**
     * The slot chosen by updateCurTimeSubPlanInfor; nothing else here assigns a non-null value.
     */
    private CurPlanSubInfor curShceduleInfo = null;
    private CurPlanGetResultListener mCurPlanGetResultListener = null;
    //每调用5次检查一次当前计划项
    private final int ScheduleChangeTime = 5;
    /**
     * Starts at the limit so the very first updateCurTimeSubPlanInfor call runs a full check
     * instead of being skipped.
     */
    private int checkScheduleChangeTime = ScheduleChangeTime;
    /**
     * Music update time seen at the last schedule notification; emptied after each successful
     * fetch so the next time check re-announces the slot even if its id is unchanged.
     */
    private String lastUpdateTime = "";
    /**
     * Result of the last time check; getPlayListBySchedule returns null while it is false, which
     * includes before any check has run.
     */
    private boolean isCurTimeHasPlay = false;
    /**
     * Lets getPlanInfoFromLocal parse the database only once until resetLocalPlanGetFlag is called
     * after a successful fetch.
     */
    private boolean isLocalPlanInfoGetDone = false;
    /**
     * Hours of the early morning probed by getPowerTimeBean for gaps in the schedule.
     */
    private Integer[] times = new Integer[]{1, 2, 3, 4, 5, 6};


    /**
     * Without a listener every result and schedule notification is silently skipped.
     */
    public PlayPlanMediaModel(Activity mContext) {
        this.mContext = mContext;
        reset();
    }

    public PlayPlanMediaModel(Activity mContext, CurPlanGetResultListener mCurPlanGetResultListener) {
        this.mContext = mContext;
        this.mCurPlanGetResultListener = mCurPlanGetResultListener;
        reset();
    }


    /**
     * Emptying the stored plan id and music time makes the equality check in getCurPlayPlan fail
     * for any real id, forcing a fresh request; isLocalPlanInfoGetDone is not touched here.
     */
    public void reset() {
        isGetCurPlanRunning = false;
        isCurPlanGetFinished = false;
        LocalDataEntity.newInstance(mContext).setPlanId("");
        LocalDataEntity.newInstance(mContext).setMusicUpdateTime("");
    }


    public void getCurPlanByExist() {
        // Passing the stored values back in returns immediately at the first equality check unless
        // they differ from what getCurPlayPlan itself reads.
        getCurPlayPlan(LocalDataEntity.newInstance(mContext).getPlanId(), LocalDataEntity.newInstance(mContext).getMusicUpdateTime());


    }

    /**
     * 若计划id和音乐版本号都未变化，不做操作
     * if(newPlanId为空或为"0") 清除所有存过的播放计划对象
     * else if(新ID!=之前ID) 开始获取当前计划
     * else if(旧音乐版本号!=新音乐版本号) 开始获取当前计划
     * else if(isCurPlanGetFinished==false) 开始获取当前计划
     *
     * @param newPlanId 新的计划id
     */
    public void getCurPlayPlan(String newPlanId, String newMusicUpdateTime) {
        // Nulls are turned into empty strings so the equals calls below cannot throw and null and
        // empty are treated alike.
        if (newMusicUpdateTime == null) {
            newMusicUpdateTime = "";
        }
        if (newPlanId == null) {
            newPlanId = "";
        }
        String ms = LocalDataEntity.newInstance(mContext).getMusicUpdateTime();
        String id = LocalDataEntity.newInstance(mContext).getPlanId();
        if (id.equals(newPlanId) && newMusicUpdateTime.equals(ms)) {
            return;
        }
        // An empty id or "0" means no plan is bound: all in-memory and cached plan data is
        // dropped, the new values are stored so the same call returns early next time, and
        // listeners receive code 3.
        if (TextUtils.isEmpty(newPlanId) || newPlanId.equals("0")) {
            if (curPlanSubInfors != null) {
                curPlanSubInfors.clear();
            }
            mCurPlanInforLocal = null;
            curShceduleInfo = null;
            DBMediaHelper.getInstance().clearLocalPlanInfo("/api/terminal/plan");
            parseDataFromLocal();

            LocalDataEntity.newInstance(mContext).setPlanId(newPlanId);
            LocalDataEntity.newInstance(mContext).setMusicUpdateTime(newMusicUpdateTime);
            if (mCurPlanGetResultListener != null) {

                mCurPlanGetResultListener.onCurPlanGetResult(3);
            }
            return;
        }

        // Reaching here means the id or the music time differs from storage, so a differing id, or
        // the same id with new music, starts a request.
        if (TextUtils.isEmpty(id) || !id.equals(newPlanId)) {
            startGetPlan(newPlanId, newMusicUpdateTime);
        } else {

            if (!newMusicUpdateTime.equals(ms)) {
                startGetPlan(newPlanId, newMusicUpdateTime);
            } else {

                if (!isCurPlanGetFinished) {
                    startGetPlan(newPlanId, newMusicUpdateTime);
                }
            }
        }


    }

    /**
     * @param planId           计划id
     * @param planUpdateTime   更新时间
     */
    private void startGetPlan(String planId, String planUpdateTime) {

        // Same guard as getCurPlayPlan, because startGetPlan must never request plan "0" or an
        // empty id.
        if (TextUtils.isEmpty(planId) || planId.equals("0")) {
            return;
        }

        // Offline the method still reports failure (code 2) after re-reading the cached plan, so
        // callers keep working from local data.
        if(!NetWorkUtils.isNetConnected(mContext)){
            curPlanGetFailProcess();
            return ;
        }

        // A request goes out unless both flags are set; after a successful fetch, a finished plan
        // blocks new requests until the running flag is released.
        if (isGetCurPlanRunning && isCurPlanGetFinished) {

            if (curPlanRuninngCount > 10) {
                curPlanRuninngCount = 0;
                isGetCurPlanRunning = false;
            }
        } else {
            isGetCurPlanRunning = true;
            curPlanRuninngCount = 0;
            // The stored plan time is cleared before the request, and listeners get code 0 to show
            // loading has started.
            LocalDataEntity.newInstance(mContext).setPlanTime("");
            if (mCurPlanGetResultListener != null) {
                mCurPlanGetResultListener.onCurPlanGetResult(0);
            }

            try {

                HttpClient.getCurPlan(planId, new HttpCallback<CurPlanResultBean>() {
                    @Override
                    public void onSuccess(CurPlanResultBean bean) {
                        if (bean != null && bean.isSuccess()) {
                            try {
                                curShceduleInfo = null;
                                resetLocalPlanGetFlag();
                                // Id and music time are persisted only after success, so a failed
                                // request leaves the old values and the next getCurPlayPlan call
                                // tries again.
                                LocalDataEntity.newInstance(mContext).setPlanId(planId);
                                LocalDataEntity.newInstance(mContext).setMusicUpdateTime(planUpdateTime);
                                // The plan is read back from the local database, not from bean,
                                // before the finished flag is set.
                                curPlanGetSuccessProcess();
                                lastUpdateTime = "";
                                isCurPlanGetFinished = true;
                            } catch (Exception e) {
                                curPlanGetFailProcess();
                                e.printStackTrace();
                            }

                        } else {
                            curPlanGetFailProcess();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        curPlanGetFailProcess();
                    }
                });
            } catch (Exception e) {
                curPlanGetFailProcess();
            }
        }
    }


    /**
     * 此方法没用
     *
     */
    public void getCurPlayMusics() {
        // Offline nothing is requested and no listener is told.
        if(!NetWorkUtils.isNetConnected(mContext)){
            return;
        }
        String deviceId = LocalDataEntity.newInstance(mContext).getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            HttpClient.getCurPlayMusics(deviceId, new HttpCallback<MusicListResultBean>() {
                @Override
                public void onSuccess(MusicListResultBean bean) {
                    if (bean != null && bean.isSuccess()) {
                        bean.getData();

                    }
                }

                @Override
                public void onFail(Exception e) {

                }
            });
        }
    }

    /**
     * 处理请求计划失败
     * 通知相关界面
     */
    private void curPlanGetFailProcess() {
        // Clears the running flag so a later call may retry, then loads whatever plan is cached
        // locally before notifying code 2.
        isGetCurPlanRunning = false;
        parseDataFromLocal();
        if (mCurPlanGetResultListener != null) {
            mCurPlanGetResultListener.onCurPlanGetResult(2);
        }
    }


    /**
     * 处理请求计划成功
     * 通知相关界面
     */
    private void curPlanGetSuccessProcess() {
        isGetCurPlanRunning = false;
        parseDataFromLocal();
        if (mCurPlanGetResultListener != null) {
            mCurPlanGetResultListener.onCurPlanGetResult(1);
        }
    }


    /**
     * 获取当前安排的计划子项
     */
    public List<CurPlanSubInfor> getCurPlanSubInfors() {
        // Loads lazily from the database; returns null or an empty list when no plan response is
        // cached.
        if (curPlanSubInfors == null || curPlanSubInfors.size() == 0) {
            parseDataFromLocal();
        }
        return curPlanSubInfors;
    }

    /**
     * 获取当前安排的分组名称
     */
    public String getGroupName(){
        if(mCurPlanInforLocal == null){
            return "";
        }

        return mCurPlanInforLocal.getGroupName();
    }

    /**
     * 获取当前安排计划项目
     */
    public List<MediaInfor> getCurSchedulePlayList() {

        if (curShceduleInfo == null) {
            parseDataFromLocal();
        }

        if (curShceduleInfo == null) {
            return null;
        }

        return getPlayListBySchedule(curShceduleInfo);

    }

    /**
     * 获取某项计划项目播放的播放列表
     */
    public List<MediaInfor> getPlayListBySchedule(CurPlanSubInfor schedule) {
        // A null result here means the last time check found no active slot, even if the given
        // schedule is valid.
        if (!isCurTimeHasPlay) {
            return null;
        }

        if (mCurPlanInforLocal == null) {
            parseDataFromLocal();
        }

        if (mCurPlanInforLocal == null) {
            return null;
        }


        String planId = mCurPlanInforLocal.getId();
        if(schedule==null){
            return  null;
        }

            // The database is queried with the plan id plus the slot's id, date range, time range
            // and weekday string.
            List<MediaInfor> playMedias = DBMediaHelper.getInstance().getCurPlayMedias(planId,
                    schedule.getScheId(),
                    schedule.getStartDate(),
                    schedule.getEndDate(),
                    schedule.getStartTime(),
                    schedule.getEndTime(),
                    schedule.getWeek());

            if (playMedias == null) {
                return  null;
            }

            int len = playMedias.size();
            for (int i = 0; i < len; i++) {

                MediaInfor mediaInfor = playMedias.get(i);
                // Each media item is flagged as coming from the plan before the list is returned.
                mediaInfor.setPlanMedia();
                playMedias.set(i, mediaInfor);
            }

            return playMedias;


    }


    /**
     * 获取当前正在执行第几项计划任务
     *
     * @return 从0开始的计划项下标
     */
    public int getCurSelectIndexByTime() {
        return curSelectIndexByTime;
    }

    /**
     * 更新当前正在执行的子任务信息
     */
    public void updateCurTimeSubPlanInfor(long timeMillis) {
        // Throttle: after a full check the counter is zero and the next five calls only increment
        // it, so checks run on calls 1, 7, 13 and so on.
        if (checkScheduleChangeTime < ScheduleChangeTime) {
            checkScheduleChangeTime++;
            return;
        }
        checkScheduleChangeTime = 0;
//         1.获取当前设备时间long
//         2.判读当前时间是否位于当前播放计划的日期范围内
//         3.列出当前设备时间一整天的计划播放计划序列
//         4.获取当前是否有需要播放的计划
//         5.获取当前计划任务对象
//         6.获取是否需要刷新播放计划内容

        if (mCurPlanInforLocal == null) {
            // Parses the local plan at most once per successful fetch instead of on every tick.
            getPlanInfoFromLocal();
        }

        if (timeMillis <= 0) {
            return;
        }

        if (mCurPlanInforLocal == null) {
            return;
        }

        if (curPlanSubInfors == null || curPlanSubInfors.size() == 0) {
            parseDataFromLocal();
        }
        if (curPlanSubInfors == null || curPlanSubInfors.size() == 0) {
            return;
        }

        // Cleared before the date check, so a date outside the plan range returns with no active
        // slot but without calling onNoMediaPlay.
        isCurTimeHasPlay = false;
        String planStartDate = mCurPlanInforLocal.getStartDate();
        String planEndDate = mCurPlanInforLocal.getEndDate();


        // Dashes are stripped so dates compare as plain numbers; this orders them correctly only
        // if all three share the same digit layout, and non-digit characters make Long.parseLong
        // throw NumberFormatException.
        String currentTimeDate = DateUtils.getHeadDateFromLong(timeMillis).replace("-", "");
        if (!TextUtils.isEmpty(planStartDate) && !TextUtils.isEmpty(planEndDate) && !TextUtils.isEmpty(currentTimeDate)) {

            planStartDate = planStartDate.replace("-", "");
            planEndDate = planEndDate.replace("-", "");
            currentTimeDate = currentTimeDate.replace("-", "");
            long startDateLong = !TextUtils.isEmpty(planStartDate) ? Long.parseLong(planStartDate) : 0;
            long endDateLong = !TextUtils.isEmpty(planEndDate) ? Long.parseLong(planEndDate) : 0;
            long currentDateLong = !TextUtils.isEmpty(currentTimeDate) ? Long.parseLong(currentTimeDate) : 0;

            // A zero value from any missing part skips the range test, so the plan is then treated
            // as valid on every date.
            if (startDateLong > 0 && endDateLong > 0 && currentDateLong > 0) {
                if (currentDateLong < startDateLong || currentDateLong > endDateLong) {
                    return;
                }
            }
        }


        // Week filter: "0" means every day, otherwise the day number must appear as a substring of
        // the slot's week string.
        String week = "" + DateUtils.getWeekBylong(timeMillis);
        int scheduleCount = curPlanSubInfors.size();
        for (int i = 0; i < scheduleCount; i++) {
            CurPlanSubInfor schedule = curPlanSubInfors.get(i);
            String startTime = schedule.getStartTime();
            String endTime = schedule.getEndTime();
            String weekStatus = schedule.getWeek();
            long startTimeValue = DateUtils.timeToInt(startTime, ":");
            long endTimeValue = DateUtils.timeToInt(endTime, ":");

            long currentTimeValue = DateUtils.timeToInt(DateUtils.getEndDateFromLong(timeMillis), ":");
            if (weekStatus.equals("0") || weekStatus.contains(week)) {
                //查询是否处于一天内的时间范围

                boolean isOverlap = isTimeOverlap(startTimeValue, endTimeValue, currentTimeValue);

                // Only the first matching slot in list order is used, because of the break below.
                if (isOverlap) {
                    isCurTimeHasPlay = true;

                    String musicUpdateTime = LocalDataEntity.newInstance(mContext).getMusicUpdateTime();

                    // Listeners hear about a slot only when it differs from the last one or the
                    // music update time changed, so repeated checks in the same slot stay silent.
                    if (curShceduleInfo == null ||
                            !curShceduleInfo.getScheId().equals(schedule.getScheId()) ||
                            !musicUpdateTime.equals(lastUpdateTime)
                    ) {
                        lastUpdateTime = musicUpdateTime;

                        curShceduleInfo = schedule;
                        curSelectIndexByTime = i;
                        if (mCurPlanGetResultListener != null) {
                            mCurPlanGetResultListener.onCurScheduleChanged(curShceduleInfo, i);
                        }
                    }

                    break;
                }
            }

        }

        //如果当前时间没有计划项就通知监听者
        if (!isCurTimeHasPlay) {
            // Fires on every completed check that finds no slot, not just on the change into idle.
            if (mCurPlanGetResultListener != null) {
                mCurPlanGetResultListener.onNoMediaPlay();
            }
        }


    }

    public void resetLocalPlanGetFlag() {
        isLocalPlanInfoGetDone = false;
    }

    public void getPlanInfoFromLocal() {

        if (!isLocalPlanInfoGetDone) {
            // Marked done even when the database was empty, so an empty cache is not retried until
            // the flag is reset.
            parseDataFromLocal();

            isLocalPlanInfoGetDone = true;
        }

    }

    /**
     * 从本地数据库动态解析计划安排数据
     */
    synchronized private void parseDataFromLocal() {


        // Synchronized so concurrent callers cannot interleave replacing the plan and its
        // sub-schedule list.
        Gson gson = new Gson();
        String tempJsonInfo = DBMediaHelper.getInstance().getResposeInfo("/api/terminal/plan");


        // With nothing cached the previous plan objects stay as they are.
        if (!TextUtils.isEmpty(tempJsonInfo)) {
            mCurPlanInforLocal = gson.fromJson(tempJsonInfo, CurPlanResultBean.class).getData();
            mCurPlanInforLocal.initSubPlanInfors();
            curPlanSubInfors = mCurPlanInforLocal.getCurPlanSubInfors();

        }

    }


    /**
     * 判读给定时间是否位于播放计划中
     *
     * @param hour (单位小时)
     */
    public boolean isScheduleContainsTime(long hour) {

        boolean result = false;
        if (curPlanSubInfors == null || curPlanSubInfors.size() == 0) {

            return false;
        }
        int len = curPlanSubInfors.size();

        for (int i = 0; i < len; i++) {
            CurPlanSubInfor schedule = curPlanSubInfors.get(i);
            String startTime = schedule.getStartTime();
            String endTime = schedule.getEndTime();

            long startTimeValue = DateUtils.timeToInt(startTime, ":");
            long endTimeValue = DateUtils.timeToInt(endTime, ":");
            // The hour becomes seconds since midnight, e.g. 3 gives 10800, matching the 86400 day
            // span used in isTimeOverlap.
            long findTimeValue = hour * 60 * 60;

            if (isTimeOverlap(startTimeValue, endTimeValue, findTimeValue)) {
                result = true;
                break;
            }

        }


        return result;
    }

    /**
     * powerOff gets the first of hours 1 to 6 not covered by any slot and powerOn the last such
     * hour after it, e.g. a slot 01:30–03:30 covers 2 and 3, giving 1 and 6; no free hour gives -1
     * for both and a single free hour leaves powerOn at -1.
     */
    public PowerTimeBean getPowerTimeBean() {
        int startNum = -1;

        int endNum = -1;
        for (int i = 0; i < times.length; i++) {


            if (!isScheduleContainsTime(times[i])) {

                if (startNum < 0) {
                    startNum = times[i];
                } else {
                    endNum = times[i];
                }
            }

        }
        PowerTimeBean bean = new PowerTimeBean();
        bean.setPowerOffTime(startNum);
        bean.setPowerOnTime(endNum);

        return bean;
    }


    /**
     * 判读是否重合
     *
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param currentTime 当前时间
     */
    private boolean isTimeOverlap(long startTime, long endTime, long currentTime) {
        // Both bounds are exclusive: a time equal to start or end never matches, and start equal
        // to end matches nothing. When start is later than end, the slot crosses midnight and the
        // end is moved into the next day.
        if (startTime > endTime) {

            long endTime2 = endTime + (24 * 60 * 60);


            // Wrapped example 22:00–02:00: start 79200, end2 93600; 23:00 (82800) matches
            // directly, 01:00 (3600) shifted by a day to 90000 is below 93600, 03:00 (97200) is
            // not.
            if (currentTime > startTime) {
                if (currentTime < endTime2) {
                    Log.d("", "");
                    return true;
                }
            } else {

                if (currentTime + (24 * 60 * 60) < endTime2) {
                    Log.d("", "");
                    return true;
                }
            }
        } else {
            if (currentTime > startTime) {
                if (currentTime < endTime) {
                    return true;
                }
            }
        }

        return false;

    }

    //当前计划请求结果监听
    public interface CurPlanGetResultListener {

        /**
         * 当前计划获取结果
         *
         * @param resultType 结果状态（2.请求失败 1.正常返回 0.开始请求 3.未绑定安排计划）
         */
        public void onCurPlanGetResult(int resultType);

        /**
         * index is the position of schedule within the list returned by getCurPlanSubInfors.
         */
        public void onCurScheduleChanged(CurPlanSubInfor schedule, int index);


        /**
         * Called when a completed time check finds no slot for the current weekday and time.
         */
        public void onNoMediaPlay();
    }


}
