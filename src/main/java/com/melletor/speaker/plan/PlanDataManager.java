/*
 * Combines a music play-plan manager and an ad-plan manager behind one object and funnels the
 * callbacks of both into a single PlanDataListener. The constructor creates both managers and
 * registers forwarding listeners on them, and those listeners read mPlanDataListener on every
 * event. A listener set later therefore receives every event raised after it is set, and events
 * raised before that are dropped. getCurPlanByExist, getCurPlayPlanFromLast and synSystemTime
 * reach both managers, music first, while getCurPlayPlan and getCurAdPlayPlan each reach only one.
 * The music id and time read by getCurPlayPlanFromLast are the "last" values PlayPlanDataGet
 * stores after a successful fetch.
 */
package com.melletor.speaker.plan;

import android.content.Context;

import com.melletor.lib.bean.AdvPlanInfor;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.WholePlanInfo;
import com.melletor.push.entity.LocalDataEntity;

public class PlanDataManager {

    private Context mContext=null;
    private PlayPlanManager mPlayPlanManager=null;
    private AdPlanManager mAdPlanManager=null;
    /**
     * Read at each forwarded event rather than captured, so replacing it takes effect at once;
     * while null, every event is dropped.
     */
    public PlanDataListener mPlanDataListener=null;
    public PlanDataManager(Context context){
        this.mContext=context;
        initData();
    }

    /**
     * Both calls share one try block, so an exception from the music manager skips the ad
     * manager's call as well.
     */
    public void getCurPlanByExist(boolean forceGet){
        try{
            mPlayPlanManager.getCurPlanByExist(forceGet);
            mAdPlanManager.getCurPlanByExist(forceGet);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports how far the music plan is loaded: "1" with no manager, "2" with no plan info, "3"
     * with plan info but no data, and "0" only when all three exist.
     */
    public String getCurPlanState(){
        if(mPlayPlanManager==null)return "1";
        if(mPlayPlanManager.getCurPlayPlanInfor()==null)return "2";
        if(mPlayPlanManager.getCurPlayPlanInfor().getData()==null)return "3";
        return "0";
    }

    /**
     * Resumes from the plan ids and update times persisted as "last", which survive resetFlag, so
     * the music and ad plans held before can be requested again.
     */
    public void getCurPlayPlanFromLast(){
        String planId= LocalDataEntity.newInstance(mContext).getLastPlanId();
        String planTime=LocalDataEntity.newInstance(mContext).getLastMusicUpdateTime();
        mPlayPlanManager.getCurPlayPlan(planId,planTime);

        String adPlanId=LocalDataEntity.newInstance(mContext).getLastAdPlanId();
        String adPlanTime=LocalDataEntity.newInstance(mContext).getLastAdPlanTime();
        mAdPlanManager.getCurAdPlayPlan(adPlanId,adPlanTime);
    }

    public void getCurPlayPlan(String planId,String planUpdateTime){
        mPlayPlanManager.getCurPlayPlan(planId,planUpdateTime);
    }

    /**
     * Clears only the current music plan id and time, so PlayPlanDataGet's same-version check no
     * longer matches and the next request for that plan fetches it again.
     */
    public void resetFlag(){
        LocalDataEntity.newInstance(mContext).setPlanId("");
        LocalDataEntity.newInstance(mContext).setMusicUpdateTime("");
    }

    public void getCurAdPlayPlan(String adPlanId,String adPlanUpdateTime){
        mAdPlanManager.getCurAdPlayPlan(adPlanId,adPlanUpdateTime);
    }

    /**
     * The null checks leave existing managers in place, but the listeners below are registered on
     * each call.
     */
    private void initData() {
        if(mPlayPlanManager==null){
            mPlayPlanManager=new PlayPlanManager(mContext);
        }
        if(mAdPlanManager==null){
            mAdPlanManager=new AdPlanManager(mContext);
        }
        mPlayPlanManager.setOnPlayPlanDataListener(new PlayPlanManager.OnPlayPlanDataListener() {
            @Override
            public void onPlayPlanScheduleChange(PlanMediaCollectionBean mediaCollectionBean, int position) {
                if(mPlanDataListener!=null){
                    mPlanDataListener.onPlayPlanScheduleChange(mediaCollectionBean,position);
                }
            }

            @Override
            public void onPlanGetFinish(WholePlanInfo mPlayPlanInfor) {
                if(mPlanDataListener!=null){
                    mPlanDataListener.onPlanGetFinish(mPlayPlanInfor);
                }
            }

            // PlanDataListener has no call for it; the plan is then not scheduled.
            @Override
            public void spaceNotEnoughError(long needMemory) {
            }

            // Music and ad schedule-none events both end in onScheduleNone with no channel, so the
            // listener cannot tell which plan had nothing scheduled.
            @Override
            public void onScheduleNone(int noneScheduleType) {
                if(mPlanDataListener!=null){
                    mPlanDataListener.onScheduleNone(noneScheduleType);
                }
            }

            // Request progress is tagged with TYPE_PLAY_PLAN here and TYPE_ADV_PLAN in the ad
            // listener, so a single onStatus can tell the two sources apart.
            @Override
            public void onPlayPlanRequest(int type) {
                if(mPlanDataListener!=null){
                    mPlanDataListener.onStatus(type,PlanDataResultCode.TYPE_PLAY_PLAN);
                }
            }

            // With no listener set, the music manager is told false.
            @Override
            public boolean ifHasScopeButNotPlay() {
                if(mPlanDataListener!=null){
                    return mPlanDataListener.ifHasScopeButNotPlay();
                }
                return false;
            }
        });

        mAdPlanManager.setOnAdPlanDataListener(new AdPlanManager.OnAdPlanDataListener() {
            @Override
            public void onAdPlanScheduleChange(PlanMediaCollectionBean mediaCollectionBean, int timerChangeType, int planIndex) {
                if(mPlanDataListener!=null){
                    mPlanDataListener.onAdPlanScheduleChange(mediaCollectionBean,timerChangeType,planIndex);
                }
            }

            @Override
            public void onAdInternalTimePushAdPlan(MediaInfor mediaInfor) {
                if(mPlanDataListener!=null){
                    mPlanDataListener.onAdInternalTimePushAdPlan(mediaInfor);
                }
            }

            @Override
            public void onAdTimingPushAdPlan(MediaInfor mediaInfor) {
                if(mPlanDataListener!=null){
                    mPlanDataListener.onAdTimingPushAdPlan(mediaInfor);
                }
            }

            @Override
            public void onPlanGetFinish(AdvPlanInfor mAdvPlanInfor) {
                if(mPlanDataListener!=null){
                    mPlanDataListener.onPlanGetFinish(mAdvPlanInfor);
                }
            }

            @Override
            public void onAdScheduleNone(int type) {
                if(mPlanDataListener!=null){
                    mPlanDataListener.onScheduleNone(type);
                }
            }

            @Override
            public void onAdPlanRequest(int type) {
                if(mPlanDataListener!=null){
                    mPlanDataListener.onStatus(type,PlanDataResultCode.TYPE_ADV_PLAN);
                }
            }
        });
    }

    /**
     * The new time goes to both managers so their schedules are judged against the same clock.
     */
    public void synSystemTime(long systemNewTime){
        if(mPlayPlanManager!=null){
            mPlayPlanManager.synSystemTime(systemNewTime);
        }
        if(mAdPlanManager!=null){
            mAdPlanManager.synSystemTime(systemNewTime);
        }
    }

    /**
     * Only the ad manager uses this flag.
     */
    public void setPlayingPushMedia(boolean isPlayingPushMedia) {
        if(mAdPlanManager!=null) mAdPlanManager.setPlayingPushMedia(isPlayingPushMedia);
    }

    public void setPlanDataListener(PlanDataListener mPlanDataListener) {
        this.mPlanDataListener = mPlanDataListener;
    }

    public interface PlanDataListener{
        void onPlayPlanScheduleChange(PlanMediaCollectionBean collectionBean,int position);
        /**
         * planInfor is a WholePlanInfo from the music plan or an AdvPlanInfor from the ad plan.
         */
        void onPlanGetFinish(Object planInfor);
        void onScheduleNone(int scheduleType);
        boolean ifHasScopeButNotPlay();
        void onStatus(int type,int channel);
        void onAdPlanScheduleChange(PlanMediaCollectionBean collectionBean,int type,int planIndex);
        void onAdInternalTimePushAdPlan(MediaInfor mediaInfor);
        void onAdTimingPushAdPlan(MediaInfor mediaInfor);
    }

}
