/*
 * Runs a once-a-second loop that picks, from a play plan's schedules, the first one whose weekday
 * and time window contain now and hands it to a listener. fillTasksAndLoop copies the plan's
 * schedules into schduleList and starts or reuses the ScheduleThread, which calls doScheduleCheck
 * until onColse clears isRunning and the list. Each check runs on its own short-lived thread, and
 * isScheduleCheckRunning with runningCheckCount keeps passes from overlapping. While a schedule is
 * in scope, scopeNotPlayCheck counts passes and periodically calls ifHasScopeButNotPlay; with no
 * schedule in scope, onScheduleNone is sent.
 */
package com.melletor.speaker.shceduletimer;

import android.text.TextUtils;
import android.util.Log;

import com.melletor.lib.bean.WholePlanInfo;
import com.melletor.lib.utils.DateUtils;
import com.melletor.lib.utils.LocalTimeFlag;

import java.util.ArrayList;
import java.util.List;

public class PlanScheduleTask {
    private String TAG = "";
    private ScheduleThread mScheduleThread = null;
    private WholePlanInfo mPlayPlanInfor = null;
    private boolean isRunning = false;
    private String curScheduleStartTime = "";//当前播放的节目的开始时间
    private String curTimerTime = "";//当前播放的定时广告的开始时间
    /**
     * Time last set by synSystemTime; it is static, so all instances of this class share one
     * value.
     */
    private static long curTime = 0;
    private boolean hasScopeFlag = false;//是否有命中的节目
    private List<WholePlanInfo.Sches> schduleList = new ArrayList<>();
    /**
     * True while a check thread is working; ticks that find it set are skipped and counted in
     * runningCheckCount.
     */
    private boolean isScheduleCheckRunning = false;
    private int runningCheckCount = 0;
    /**
     * Counts in-scope passes for scopeNotPlayCheck; passes with nothing in scope leave it as it
     * is.
     */
    private int scopeCheckCount = 0;

    public PlanScheduleTask(String tag) {
        this.TAG = tag;
    }

    /**
     * 添加调度数据并开始调度
     */
    public synchronized void fillTasksAndLoop(WholePlanInfo mPlayPlanInfor) {
        // A plan without data or schedules is ignored and the running plan is left as it was.
        if (mPlayPlanInfor == null || mPlayPlanInfor.getData() == null || mPlayPlanInfor.getData().getSches() == null) {
            return;
        }
        onColse();
        // The check threads read schedules from this list by index, not from the plan object.
        schduleList.addAll(mPlayPlanInfor.getData().getSches());
        this.mPlayPlanInfor = mPlayPlanInfor;
        // With no schedules the loop is not started; isRunning stays false from onColse, so a
        // thread already running leaves its loop.
        if (schduleList.size() > 0) {
            startLoop();
        }
    }

    /**
     * 开始播放计划循环
     */
    private void startLoop() {
        isRunning = true;
        // A thread that left its loop, after onColse or a plan with no schedules, is replaced.
        if (mScheduleThread == null || !mScheduleThread.isAlive()) {
            mScheduleThread = new ScheduleThread();
            mScheduleThread.start();
        }
    }


    /**
     * 停止播放计划循环
     */
    public void onColse() {
        curScheduleStartTime = "";
        this.curTimerTime = "";
        isRunning = false;
        if (mPlayPlanInfor != null && mPlayPlanInfor.getData() != null) {
            mPlayPlanInfor.getData().clear();
        }
        if (schduleList != null && schduleList.size() > 0) {
            schduleList.clear();
        }
    }

    /**
     * 播放计划调度核心代码
     */
    private void doScheduleCheck() {
        // A check thread still running from an earlier tick makes this tick skip; after 10 skipped
        // ticks, about 10 s, the flag is forced off so a stuck pass cannot stop scheduling for
        // good.
        if (isScheduleCheckRunning) {
            runningCheckCount++;
            if (runningCheckCount >= 10) {
                runningCheckCount = 0;
                isScheduleCheckRunning = false;
            }
            return;
        }
        // Each pass runs on a new thread, so a slow listener call delays only that pass and not
        // the one-second ticks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isScheduleCheckRunning = true;
                // Outside the plan's date range the pass ends without sending onScheduleNone.
                if (!isDateScope(mPlayPlanInfor.getData().getStartDate(), mPlayPlanInfor.getData().getEndDate())) {
                    isScheduleCheckRunning = false;
                    return;
                }
                hasScopeFlag = false;
                int scheduleCount = schduleList.size();
                for (int i = 0; i < scheduleCount; i++) {
                    // The list was emptied by onColse during this pass; the pass ends counting as
                    // in scope, so onScheduleNone is not sent.
                    if (schduleList.size() == 0) {
                        hasScopeFlag = true;
                        scopeNotPlayCheck();
                        break;
                    }
                    WholePlanInfo.Sches mPlayPlanSchedule = null;
                    // onColse on another thread can clear the list between the size check and this
                    // get; the exception is printed and the index skipped.
                    try {
                        mPlayPlanSchedule = schduleList.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mPlayPlanSchedule == null) {
                        continue;
                    }
                    String cycleType = mPlayPlanSchedule.getCycleType();
                    if (!isWeekScope(cycleType)) {
                        continue;
                    }
                    String startDate = DateUtils.getHeadDateFromLong(getCurTime());
                    String startTime = startDate + " " + mPlayPlanSchedule.getStartTime();
                    String endTime = startDate + " " + mPlayPlanSchedule.getEndTime();
                    String volume = mPlayPlanSchedule.getVolume();
                    // Times become seconds of the day, e.g. 18:05:30 gives 18*3600 + 5*60 + 30 =
                    // 65130, and DateUtils.isTimeOverlap tests them against the current second of
                    // the day.
                    int startTimeSeconds = DateUtils.getHourByString(startTime) * 60 * 60 + DateUtils.getMinByString(startTime) * 60 + DateUtils.getSecByString(startTime);
                    int endTimeSeconds = DateUtils.getHourByString(endTime) * 60 * 60 + DateUtils.getMinByString(endTime) * 60 + DateUtils.getSecByString(endTime);
                    if (DateUtils.isTimeOverlap(startTimeSeconds, endTimeSeconds, DateUtils.getSecFromTime(getCurTime()))) {
                        // 当前时间需要播放调度信息
                        if (TextUtils.isEmpty(curScheduleStartTime) || !curScheduleStartTime.equals(startTime)) {
                            // 调度切换相应信息
                            if (mOnScheduleListener != null) {
                                try {
                                    // The plan's dates and id and this schedule's volume are
                                    // written onto the schedule object before it is handed to the
                                    // listener.
                                    mPlayPlanSchedule.setStartDate(mPlayPlanInfor.getData().getStartDate());
                                    mPlayPlanSchedule.setEndDate(mPlayPlanInfor.getData().getEndDate());
                                    mPlayPlanSchedule.setPlanId(mPlayPlanInfor.getData().getId() + "");
                                    mPlayPlanSchedule.setVolume(volume);
                                    // A positive result records this start time, so later passes
                                    // inside the same window don't call the listener again;
                                    // otherwise the schedule is offered again on the next pass.
                                    if (mOnScheduleListener.onScheduleChange(mPlayPlanSchedule, i) > 0) {
                                        curScheduleStartTime = startTime;
                                    } else {
                                        Log.e("", "**********PlaySchedule media get fail!");
                                    }
                                } catch (Exception e) {
                                    Log.e("PlanSchedule:", "error-->" + (e != null ? e.getMessage() : "")
                                            + "  startTime-->" + startTime + "  curScheduleStartTime-->" + curScheduleStartTime);
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Only the first schedule in list order whose window holds now is handled;
                        // later overlapping ones are not looked at.
                        hasScopeFlag = true;
                        scopeNotPlayCheck();
                        break;
                    }
                }
                if (mOnScheduleListener != null && !hasScopeFlag) {//没有节目在有效期内，试图恢复
                    mOnScheduleListener.onScheduleNone();
                }
                // Cleared when the pass finishes normally; if the pass ends by an exception it
                // stays set until the 10-tick reset in doScheduleCheck.
                isScheduleCheckRunning = false;
            }
        }).start();
    }

    private void scopeNotPlayCheck() {

        // Calls that find the count at 0 to 5 raise it, reaching 6; the seventh call resets it to
        // 0 and fires ifHasScopeButNotPlay, so it fires once every seven in-scope passes.
        if (scopeCheckCount <= 5) {//保险6s
            scopeCheckCount++;
        } else {
            scopeCheckCount = 0;
            if (mOnScheduleListener != null) {
                mOnScheduleListener.ifHasScopeButNotPlay();
            }
        }
    }

    /**
     * 日期是否是在区间范围内
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return
     */
    private boolean isDateScope(String startDate, String endDate) {
        String curDate = DateUtils.getHeadDateFromLong(getCurTime()).replace("-", "");
        // With either bound missing the plan has no date limit and always counts as in range.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate) || TextUtils.isEmpty(curDate)) {
            return true;
        }
        // Only the date counts, whatever follows it: "2024-05-01 08:00:00" reads 20240501.
        startDate = startDate.split(" ")[0].replaceAll("\\D", "");
        endDate = endDate.split(" ")[0].replaceAll("\\D", "");
        curDate = curDate.replace("-", "");
        long startInt = 0;
        long endInt = 0;
        long curInt = 0;
        if (!TextUtils.isEmpty(startDate)) {
            startInt = Long.parseLong(startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            endInt = Long.parseLong(endDate);
        }
        if (!TextUtils.isEmpty(curDate)) {
            curInt = Long.parseLong(curDate);
        }
        // Dates compare as digit numbers, e.g. 20240601 is out of range for 20240501 to 20240531;
        // a bound with no digits stays 0 and fails the check.
        if (startInt <= 0 || endInt <= 0 || curInt <= 0 || curInt < startInt || curInt > endInt) {
            return false;
        }
        return true;
    }

    /**
     * 获取当前星期与调度星期是否符合
     *
     * @param cycleType
     * @return
     */
    private boolean isWeekScope(String cycleType) {
        // An empty cycle type or "0" applies on every day; any other must equal, as text, the
        // weekday number from DateUtils.getWeekBylong.
        if (TextUtils.isEmpty(cycleType) || cycleType.equals("0")) {
            return true;
        } else if (cycleType.equals("" + DateUtils.getWeekBylong(getCurTime()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前时间是否在广告定时范围内
     *
     * @param curTime
     * @return
     */
    private boolean isTimingScope(String curTime, String scheduleTime) {
        // Matches only identical strings, with no tolerance.
        if (curTime.equals(scheduleTime)) {
            return true;
        }
        return false;
    }

    //同步系统时间
    public void synSystemTime(long curTime) {
        this.curTime = curTime;
    }

    //获取当前时间
    public long getCurTime() {
        // While LocalTimeFlag reports the clock as correct the system clock is used; otherwise the
        // synced value is returned unchanged between calls, and the system clock is read once only
        // if none was set.
        if (LocalTimeFlag.getINSTANCE().isTimeCorrect()) {
            return System.currentTimeMillis();
        }
        if (curTime == 0) {
            curTime = System.currentTimeMillis();
        }
        return curTime;
    }

    class ScheduleThread extends Thread {
        @Override
        public void run() {
            // Exceptions from a tick are printed and the loop goes on; it ends only once isRunning
            // is false.
            while (isRunning) {
                try {
                    doScheduleCheck();
                    sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.interrupt();
        }
    }

    public OnScheduleListener mOnScheduleListener = null;

    public void setOnScheduleListener(OnScheduleListener mOnScheduleListener) {
        this.mOnScheduleListener = mOnScheduleListener;
    }

    /**
     * onScheduleChange returns a positive number when the schedule was taken up;
     * ifHasScopeButNotPlay is sent from scopeNotPlayCheck.
     */
    public interface OnScheduleListener {
        /**
         * 播放切换
         *
         * @param mPlayPlanSchedule
         * @param position
         * @return
         */
        int onScheduleChange(WholePlanInfo.Sches mPlayPlanSchedule, int position);

        /**
         * 无有效期内节目，试图恢复
         */
        void onScheduleNone();

        /****
         * 判断是否有命中但是没有播放
         */
        void ifHasScopeButNotPlay();
    }
}
