/*
 * Runs a once-a-second loop that checks an ad plan against the current date, weekday and time of
 * day, and tells a listener when an ad slot begins. fillTasksAndLoop stops the previous plan
 * through onColse, stores the new one and starts or reuses the ScheduleThread. That thread calls
 * doScheduleWeekCheck until onColse clears isRunning. Each pass filters by the plan's date range,
 * then by weekday key, then by each schedule's time. A schedule whose start and end are equal
 * fires once through exeTimerTask, others call onScheduleChange while their window is open, and
 * onScheduleNone is sent when nothing matches, while the current-slot strings keep a slot from
 * being reported twice.
 */
package com.melletor.speaker.shceduletimer;

import android.text.TextUtils;
import android.util.Log;

import com.melletor.lib.bean.AdPlanSchedule;
import com.melletor.lib.bean.AdvPlanInfor;
import com.melletor.lib.utils.DateUtils;
import com.melletor.lib.utils.LocalTimeFlag;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class AdScheduleTask {
    private String TAG = "";
    private ScheduleThread mScheduleThread = null;
    private AdvPlanInfor advPlanInfor = null;
    private boolean isRunning = false;
    private String curScheduleStartTime = "";//当前播放的节目的开始时间
    private String curTimerTime = "";//当前播放的定时广告的开始时间
    /**
     * Time last set by synSystemTime; it is static, so every instance of this class reads and
     * writes the same value.
     */
    private static long curTime = 0;
    private boolean hasScopeFlag = false;//是否有命中的节目

    public AdScheduleTask(String tag) {
        this.TAG = tag;
    }

    /**
     * 添加调度数据并开始调度
     *
     * @param mAdvPlanInfor
     */
    public synchronized void fillTasksAndLoop(AdvPlanInfor mAdvPlanInfor) {
        // onColse empties the data of the plan held before and clears both current-slot strings,
        // so the first pass of the new plan reports its open slot even when its start time equals
        // the old one.
        onColse();
        this.advPlanInfor = mAdvPlanInfor;
        startLoop();
    }

    /**
     * 开始广告循环
     */
    private void startLoop() {
        // Set before the alive check so that a thread still alive keeps looping on the new plan
        // instead of leaving its while loop.
        isRunning = true;
        // A thread still looping is kept; one that left its loop after onColse is replaced.
        if (mScheduleThread == null || !mScheduleThread.isAlive()) {
            mScheduleThread = new ScheduleThread();
            mScheduleThread.start();
        }
    }


    /**
     * 停止广告循环
     */
    public void onColse() {
        curScheduleStartTime = "";
        this.curTimerTime = "";
        isRunning = false;
        // The held plan's data is cleared in place, so any caller still holding that same object
        // sees it emptied.
        if (advPlanInfor != null && advPlanInfor.getData() != null) {
            advPlanInfor.getData().clear();
        }
    }


    /**
     * 广告调度核心代码
     */
    private void doScheduleWeekCheck() {
        // Reset each pass; it is set when any schedule's window contains now, and read at the end
        // to decide on onScheduleNone.
        this.hasScopeFlag = false;
        Map<String, ArrayList> mapSchedules = advPlanInfor.getData().getScheduleMaps();
        // An empty map or a date outside the plan's range returns before the end, so
        // onScheduleNone is not sent in those cases.
        if (mapSchedules.size() <= 0) {
            return;
        }
        if (!isDateScope(advPlanInfor.getData().getStartDate(), advPlanInfor.getData().getEndDate())) {
            return;
        }
        Set<String> keySet = mapSchedules.keySet();
        // Each key is a weekday code; only keys passing isWeekScope have their schedules examined,
        // and every matching schedule in them is handled, not just the first.
        for (String key : keySet) {
            if (!isWeekScope(key)) {
                continue;
            }
            ArrayList<AdPlanSchedule> arrayList = mapSchedules.get(key);
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                //对有周期调度信息的计划进行调度
                AdPlanSchedule adPlanSchedule = arrayList.get(i);
                String curDate = DateUtils.getDateFromLong(getCurTime());
                String startDate = DateUtils.getHeadDateFromLong(getCurTime());
                String startTimerTime = startDate + " " + adPlanSchedule.getStartTime();
                String endTimerTime = startDate + " " + adPlanSchedule.getEndTime();
                // Equal start and end times mark a one-shot timed ad; any other pair is a window
                // checked by second of the day.
                if (!TextUtils.isEmpty(startTimerTime) && !TextUtils.isEmpty(endTimerTime) && startTimerTime.equals(endTimerTime)) {
                    //广告定时调度代码
                    if (isTimingScope(curDate, startTimerTime)) {
                        // 当前时间需要播放调度信息
                        hasScopeFlag = true;
                        // curTimerTime holds the start of the last timed ad fired, so the
                        // one-second tolerance in isTimingScope cannot fire the same ad twice.
                        if (TextUtils.isEmpty(curTimerTime) || !curTimerTime.equals(startTimerTime)) {
                            // 调度切换相应信息
                            if (mOnScheduleListener != null) {
                                try {
                                    mOnScheduleListener.exeTimerTask(adPlanSchedule);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Recorded even when exeTimerTask threw, so a failing timed ad is
                                // not retried; with no listener nothing is recorded.
                                curTimerTime = startTimerTime;
                            }
                        }
                    }
                } else {
                    //广告普通调度代码
                    int startTimeSeconds = DateUtils.getHourByString(startTimerTime) * 60 * 60 + DateUtils.getMinByString(startTimerTime) * 60 + DateUtils.getSecByString(startTimerTime);
                    int endTimeSeconds = DateUtils.getHourByString(endTimerTime) * 60 * 60 + DateUtils.getMinByString(endTimerTime) * 60 + DateUtils.getSecByString(endTimerTime);
                    // Start and end become seconds of the day, e.g. 08:30:00 gives 8*3600 + 30*60
                    // + 0 = 30600, and DateUtils.isTimeOverlap tests them against the current
                    // second of the day.
                    if (DateUtils.isTimeOverlap(startTimeSeconds, endTimeSeconds, DateUtils.getSecFromTime(getCurTime()))) {
                        // 当前时间需要播放调度信息
                        hasScopeFlag = true;
                        if (TextUtils.isEmpty(curScheduleStartTime) || !curScheduleStartTime.equals(startTimerTime)) {
                            // 调度切换相应信息
                            if (mOnScheduleListener != null) {
                                try {
                                    // The start is recorded only when the listener returns a
                                    // positive value; otherwise it stays unchanged and the same
                                    // schedule is offered again on the next pass, about a second
                                    // later.
                                    if (mOnScheduleListener.onScheduleChange(adPlanSchedule, i) > 0) {
                                        curScheduleStartTime = startTimerTime;
                                    } else {
                                        Log.e("", "**********AdSchedule media get fail!");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Sent on every pass in which nothing matched, so the listener receives it about once a
        // second until a slot opens.
        if (mOnScheduleListener != null && !hasScopeFlag) {//没有节目在有效期内，试图恢复
            mOnScheduleListener.onScheduleNone();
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
        // Dates compare as numbers in year-month-day digit order, e.g. 20240501 <= 20240515 <=
        // 20240531 is in range; a bound that held no digits stays 0 and puts the plan out of
        // range.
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
        // An empty key or "0" applies on every day; any other key must equal, as text, the weekday
        // number DateUtils.getWeekBylong gives for now.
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
        // A pass takes a little over a second, so it may see the set time a second late.
        long late = DateUtils.strTimeToLong(curTime) - DateUtils.strTimeToLong(scheduleTime);
        // A difference of 0 to 1000 ms counts, e.g. a set time of 12:00:00 matches a reading of
        // 12:00:00 or 12:00:01 but not 11:59:59.
        if (late >= 0 && late <= 1000) {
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
        // value from synSystemTime is returned unchanged between calls, and the system clock is
        // read once only if none has been set.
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
            // Exceptions from a pass are printed and the loop goes on; the thread ends only once
            // isRunning is false, checked about once a second.
            while (isRunning) {
                try {
                    doScheduleWeekCheck();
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
     * onScheduleChange returns a positive number to mark the slot as taken over; exeTimerTask is
     * called once per timed ad.
     */
    public interface OnScheduleListener {
        /**
         * 播放切换
         *
         * @param adPlanSchedule
         * @param position
         * @return
         */
        int onScheduleChange(AdPlanSchedule adPlanSchedule, int position);

        /**
         * 无有效期内节目，试图恢复
         */
        void onScheduleNone();

        /**
         * 执行定时任务
         *
         * @param mAdPlanSchedule
         */
        void exeTimerTask(AdPlanSchedule mAdPlanSchedule);
    }
}
