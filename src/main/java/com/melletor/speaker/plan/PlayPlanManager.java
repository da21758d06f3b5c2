/*
 * Turns play-plan data into play lists for each scheduled time period. A PlayPlanDataGet fetches
 * the current plan and reports a result code. On success the plan is kept. On failure the plan
 * cached as JSON in the local database is loaded instead. When there is no plan, the timer is
 * stopped. A loaded plan must pass a free-space check, then it goes to the listener and a new
 * PlanScheduleTask is built from it. When that task switches period it calls back here; this class
 * fetches the period's media, asks for the plan again if the list is empty, and hands the listener
 * a PlanMediaCollectionBean.
 */
package com.melletor.speaker.plan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.WholePlanInfo;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.lib.utils.CacheDirUtils;
import com.melletor.lib.utils.FileUtils;
import com.melletor.lib.utils.SystemUtils;
import com.melletor.push.db.DBMediaHelper;
import com.melletor.speaker.shceduletimer.PlanScheduleTask;

import java.util.List;

/**
 * 这个类用于获取到的计划数据，
 * 转为播放列表数据即可
 */
public class PlayPlanManager implements PlanScheduleTask.OnScheduleListener {

    private Context mContext = null;
    private WholePlanInfo mCurPlayPlanInfor = null;
    private PlayPlanDataGet mPlayPlanDataGet = null;
    /**
     * Set by doPlanProcess when the plan needs more space than is free; while true,
     * onScheduleChange and ifHasScopeButNotPlay send no new plan request.
     */
    private boolean isSpaceNotEnough = false;
    /**
     * Last plan id given to getCurPlayPlan; while it is empty, ifHasScopeButNotPlay never
     * requests.
     */
    private String planId = "";
    private String musicUpdateTime = "";
    /**
     * Makes getCurPlanByExist load the local plan once, until a forced call or fillPlayPlanData
     * clears it.
     */
    private boolean isLocalPlanHagGet = false;
    private PlanScheduleTask mPlanScheduleTask = null;
    private boolean isOnScheduleChangeGetPlan = false;//在当前列表为空时，是否请求过计划
    private OnPlayPlanDataListener mOnPlayPlanDataListener = null;

    public PlayPlanManager(Context context) {
        mContext = context;

        mPlayPlanDataGet = new PlayPlanDataGet(mContext);
        mPlayPlanDataGet.setCurPlanGetResultListener(new PlayPlanDataGet.CurPlanGetResultListener() {
            @Override
            public void onCurPlanGetResult(int code, WholePlanInfo wholePlanInfo) {
                // A successful result replaces the current plan; if it has no data,
                // fillPlayPlanData falls back to the local copy.
                if (code == PlanDataResultCode.RESULT_GET_SUCCESS) {
                    mCurPlayPlanInfor = wholePlanInfo;
                    fillPlayPlanData();
                } else if (code == PlanDataResultCode.RESULT_GET_FAIL) {
                    // Forced, so the local plan is read again even if it was loaded before.
                    getCurPlanByExist(true);
                } else if (code == PlanDataResultCode.RESULT_GET_NO) {
                    //播放计划设置为零，也返回为空值
                    mCurPlayPlanInfor = null;
                    destroyTimerTask();
                }

                // Runs after the branches above for every code, including codes none of them
                // match.
                if (mOnPlayPlanDataListener != null) {
                    mOnPlayPlanDataListener.onPlayPlanRequest(code);
                }
            }
        });

    }

    /**
     * Returns the missing bytes, or 0 when there is enough room; Long.parseLong throws on
     * non-numeric text. For example, need 500 MB, free 300 MB and a 150 MB download folder give
     * 300 + 150 - 100 = 350 MB, so 150 MB is returned.
     */
    private long checkSpace(String size) {
        long needDSpace = Long.parseLong(size);
        long freeSpace = SystemUtils.getAvailableExternalMemorySize();

        //下载目录已占用的空间可复用，另需预留100M
        freeSpace += FileUtils.getDirSize(CacheDirUtils.getINSTANCE().getDownLoadDir());
        freeSpace -= (1024 * 1024 * 100);
        if (freeSpace < needDSpace) {
            return (needDSpace - freeSpace);
        } else {
            return 0;
        }
    }

    public WholePlanInfo getCurPlayPlanInfor() {
        return mCurPlayPlanInfor;
    }

    /**
     * 对计划的获取进行处理
     * 1.如果获取计划内容相同，同时获取是否成功进行判断；成功：无需获取；失败：重新获取
     * 2.如果获取计划内容不同：重新开始获取
     *
     * @param planId
     * @param musicUpdateTime
     */
    public void getCurPlayPlan(String planId, String musicUpdateTime) {

        this.planId = planId;
        this.musicUpdateTime = musicUpdateTime;
        // Only one request runs at a time; a call made while one is running still stores the new
        // id and time, but sends nothing.
        if (!mPlayPlanDataGet.isGetCurPlanRunning()) {
            mPlayPlanDataGet.getCurPlayPlan(planId, musicUpdateTime);
        }

    }

    /**
     * 由本地获取计划
     * 将本地已有的值显示
     */
    public void getCurPlanByExist(boolean isForceGet) {
        if (isForceGet) {
            isLocalPlanHagGet = false;
        }
        // A non-forced call after a load, even one that found nothing, does nothing.
        if (!isLocalPlanHagGet) {
            //本地计划没有获取
            mCurPlayPlanInfor = getPlanFromLocal();
            if (mCurPlayPlanInfor != null && mCurPlayPlanInfor.getData() != null) {
                doPlanProcess();
            } else {

                // No usable local plan, so every play-plan flag kept in LocalDataEntity is reset.
                LocalDataEntity.newInstance(mContext).resetAllPlayPlanFlag();
            }
            // Set even when nothing was found, so later non-forced calls skip the database read.
            isLocalPlanHagGet = true;
        }
    }

    private void fillPlayPlanData() {
        // Cleared so that a later failed request can fall back to the local plan again.
        isLocalPlanHagGet = false;//本地计划是否获取过
        if (mCurPlayPlanInfor == null || mCurPlayPlanInfor.getData() == null) {
            mCurPlayPlanInfor = getPlanFromLocal();
        }
        doPlanProcess();
    }


    /**
     * 检查空间是否足够（手机内存，手机空间，下载文档空间），准备处理请求的数据
     */
    private void doPlanProcess() {

        //判断存储空间是否足够，足够直接处理，不够提示用户处理
        if (mCurPlayPlanInfor == null || mCurPlayPlanInfor.getData() == null) {
            Log.d("", "curPlayPlanInfor is null");
            return;
        }

        // An empty size skips the space check and goes straight to scheduling.
        String fileSize = mCurPlayPlanInfor.getData().getFileSize();
        if (!TextUtils.isEmpty(fileSize)) {
            long size = checkSpace(fileSize);
            // When space is short, only the listener is told; the schedule is not rebuilt, and any
            // timer already running is left as it is.
            if (size > 0) {
                //空间不够
                isSpaceNotEnough = true;
                if (mOnPlayPlanDataListener != null) {
                    mOnPlayPlanDataListener.spaceNotEnoughError(size);
                }
            } else {
                isSpaceNotEnough = false;
                doPlanProcessSub();
            }
        } else {
            isSpaceNotEnough = false;
            doPlanProcessSub();
        }
    }


    private void doPlanProcessSub() {
        if (mOnPlayPlanDataListener != null) {
            mOnPlayPlanDataListener.onPlanGetFinish(mCurPlayPlanInfor);
        }
        // destroyTimerTask sets the task to null, so startTimerTask always builds a new task for
        // the new plan.
        destroyTimerTask();
        startTimerTask(mCurPlayPlanInfor);
    }

    /**
     * 直接从本地获取播放计划数据
     *
     * @return
     */
    private WholePlanInfo getPlanFromLocal() {

        // The plan is read from the database's saved response for this API path.
        String currentPlayPlanInJsonFormatFromLocal = DBMediaHelper.getInstance().getResposeInfo("/api/terminal/planwholejson");
        if (TextUtils.isEmpty(currentPlayPlanInJsonFormatFromLocal)) {
            Log.d("", "No play plan data find from local!");
            return null;
        }

        WholePlanInfo wholePlanInfo = null;
        try {
            Gson gson = new Gson();
            wholePlanInfo = gson.fromJson(currentPlayPlanInJsonFormatFromLocal, WholePlanInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return wholePlanInfo;
    }


    /**
     * 开始执行定时任务
     *
     * @param wholePlanInfo
     */
    private void startTimerTask(WholePlanInfo wholePlanInfo) {
        isOnScheduleChangeGetPlan = false;//是否请求过播放计划
        // A new task is made only when none exists; after destroyTimerTask this is always the
        // case.
        if (mPlanScheduleTask == null) {
            mPlanScheduleTask = new PlanScheduleTask("PlayPlan");
            mPlanScheduleTask.setOnScheduleListener(this);
        }
        mPlanScheduleTask.fillTasksAndLoop(wholePlanInfo);
    }


    /**
     * 停止定时任务
     */
    public void destroyTimerTask() {
        if (mPlanScheduleTask != null) {
            mPlanScheduleTask.onColse();
        }
        mPlanScheduleTask = null;
    }

    /**
     * 同步服务器时间，任务调度期以服务器时间作为当前时间进行考量
     *
     * @param time
     */
    public void synSystemTime(long time) {
        if (mPlanScheduleTask != null) {
            mPlanScheduleTask.synSystemTime(time);
        }
    }

    /**
     * 定时任务切换时，获取该时段要播放的媒体列表
     *
     * @param sches
     * @param position
     */
    @Override
    public int onScheduleChange(WholePlanInfo.Sches sches, int position) {

        String startTime = sches.getStartTime();
        String endTime = sches.getEndTime();
        String scheId = sches.getScheId();
        String cycleType = sches.getCycleType();
        String startDate = sches.getStartDate();
        String endDate = sches.getEndDate();
        String planId = sches.getPlanId();
        int volume = sches.getVolumeInt();
        // Fetched a second time when the first attempt gives nothing.
        List<MediaInfor> mediaFiles = mPlayPlanDataGet.getSchedulePlayList(planId, scheId, startDate, endDate, startTime, endTime, cycleType);
        if (mediaFiles == null || mediaFiles.size() == 0) {
            //如果音源为空，再次去找一次

            mediaFiles = mPlayPlanDataGet.getSchedulePlayList(planId, scheId, startDate, endDate, startTime, endTime, cycleType);

        }
        if (mediaFiles == null || mediaFiles.size() == 0) {
            //如果音源为空，则请求一次计划

            if (!mPlayPlanDataGet.isGetCurPlanRunning()) {
                //没有获取计划，时才进行请求
                if (!isSpaceNotEnough) {
                    // Uses the plan id from the period itself, not the stored field, and the
                    // current time in milliseconds as the update time.
                    mPlayPlanDataGet.getCurPlayPlan(planId, System.currentTimeMillis() + "");
                }
            }
        }

        PlanMediaCollectionBean planMediaCollectionBean = new PlanMediaCollectionBean(mContext);
        // A null list leaves the bean without media, but the volume is still set and the listener
        // is still told.
        if (mediaFiles != null) planMediaCollectionBean.paraseList(mediaFiles);
        planMediaCollectionBean.setVolume(volume);

        if (mOnPlayPlanDataListener != null) {
            mOnPlayPlanDataListener.onPlayPlanScheduleChange(planMediaCollectionBean, position);
        }

        // -1 means the lookup returned null; 0 means an empty list.
        if (mediaFiles == null) {
            return -1;
        } else {
            return mediaFiles.size();
        }
    }

    /**
     * 当前时间段未找到计划
     */
    @Override
    public void onScheduleNone() {
        if (mOnPlayPlanDataListener != null) {
            mOnPlayPlanDataListener.onScheduleNone(PlanDataResultCode.TYPE_PLAY_PLAN);
        }
    }

    /**
     * 当前存在编排但处于空闲状态时，重新请求计划
     */
    @Override
    public void ifHasScopeButNotPlay() {
        // A request is sent only when the listener reports scheduled content that is not playing,
        // no request is running, a plan id is known and space was enough.
        if (mOnPlayPlanDataListener != null) {
            if (mOnPlayPlanDataListener.ifHasScopeButNotPlay()) {
                //空闲但存在编排
                if (!mPlayPlanDataGet.isGetCurPlanRunning()) {
                    //没有获取计划，时才进行请求
                    if (!TextUtils.isEmpty(planId) && !isSpaceNotEnough) {
                        mPlayPlanDataGet.getCurPlayPlan(planId, System.currentTimeMillis() + "");

                    }
                }
            }
        }
    }

    public void setOnPlayPlanDataListener(OnPlayPlanDataListener onPlayPlanDataListener) {
        mOnPlayPlanDataListener = onPlayPlanDataListener;
    }

    /**
     * Callbacks arrive from the PlayPlanDataGet result handler and from PlanScheduleTask period
     * changes, on whatever thread those use.
     */
    public interface OnPlayPlanDataListener {
        /**
         * 播放计划请求回调
         *
         * @param code 成功，失败
         */
        public void onPlayPlanRequest(int code);

        /**
         * 播放计划获取完成
         *
         * @param wholePlanInfo
         */
        public void onPlanGetFinish(WholePlanInfo wholePlanInfo);

        /**
         * 当前定时任务切换
         *
         * @param planMediaCollectionBean
         */
        public void onPlayPlanScheduleChange(PlanMediaCollectionBean planMediaCollectionBean, int position);

        /**
         * 存储空间不足
         *
         * @param needMemory
         */
        public void spaceNotEnoughError(long needMemory);

        /**
         * 没有节目单
         *
         * @param code
         */
        public void onScheduleNone(int code);

        /**
         * 是否存在编排，但未找到当前要播的节目
         *
         * @return
         */
        public boolean ifHasScopeButNotPlay();


    }


}
