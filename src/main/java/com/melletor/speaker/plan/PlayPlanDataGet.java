/*
 * Fetches the whole music play plan from the server and records which plan id and update time the
 * device already holds, so a repeat request for the same version is skipped. getCurPlayPlan
 * compares the request with the stored current id and time, then either starts an HTTP fetch
 * through startGetPlan or, for an empty or "0" id, clears the stored plan and reports
 * RESULT_GET_NO. Results reach the CurPlanGetResultListener as PlanDataResultCode values:
 * RESULT_GET_RUNNING when a fetch starts, then RESULT_GET_SUCCESS with the plan or
 * RESULT_GET_FAIL. getSchedulePlayList reads one schedule's media from the local database and
 * drops entries tagged for other devices.
 */
package com.melletor.speaker.plan;

import android.content.Context;
import android.text.TextUtils;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.MusicListResultBean;
import com.melletor.lib.bean.WholePlanInfo;
import com.melletor.lib.utils.NetWorkUtils;
import com.melletor.push.db.DBMediaHelper;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.push.httpmodel.HttpCallback;
import com.melletor.push.httpmodel.HttpClient;

import java.util.List;

public class PlayPlanDataGet {
    private Context mContext=null;
    /**
     * Becomes true only after a successful fetch has been handed to the listener; resetFlag clears
     * it.
     */
    private boolean isCurPlanGetFinished=false;
    /**
     * Allows only one fetch at a time; it is cleared by the success and failure paths and by
     * resetFlag.
     */
    private boolean isGetCurPlanRunning=false;
    private int curPlanRuninngCount=0;

    public PlayPlanDataGet(Context mContext){
        this.mContext=mContext;
        resetFlag();
    }

    private CurPlanGetResultListener mCurPlanGetResultListener =null;
    public void setCurPlanGetResultListener(CurPlanGetResultListener mCurPlanGetResultListener) {
        this.mCurPlanGetResultListener = mCurPlanGetResultListener;
    }

    public void resetFlag(){
        isGetCurPlanRunning=false;
        isCurPlanGetFinished=false;
    }

    public boolean isGetCurPlanRunning() {
        return isGetCurPlanRunning;
    }

    public void getCurPlayPlan(String requestId,String requestTime){
        // Nulls become "" so the equals checks below always have a string to compare.
        if(requestTime==null){
            requestTime="";
        }
        if(requestId==null){
            requestId="";
        }
        final String requestPlanId=requestId;
        final String requestUpdateTime=requestTime;

        String localPlanTime= LocalDataEntity.newInstance(mContext).getMusicUpdateTime();
        String locatPlanId=LocalDataEntity.newInstance(mContext).getPlanId();
        // The same version is ignored without any callback: with "12" and "t1" stored, a request
        // for "12" at "t1" returns here.
        if(locatPlanId.equals(requestPlanId)&&requestUpdateTime.equals(localPlanTime)){
            return;
        }

        // An empty id or "0" means no plan is assigned and takes the else branch.
        if(!TextUtils.isEmpty(requestPlanId)&&!requestPlanId.equals("0")){
            if(!TextUtils.isEmpty(locatPlanId)&&locatPlanId.equals(requestPlanId)){
                if(!requestUpdateTime.equals(localPlanTime)){
                    startGetPlan(requestPlanId,requestUpdateTime);
                }else if(!isCurPlanGetFinished){
                    startGetPlan(requestPlanId,requestUpdateTime);
                }
            }else{
                startGetPlan(requestPlanId,requestUpdateTime);
            }
        }else{
            // Drops the cached whole-plan data and stores the empty or "0" id, so a repeat of this
            // request returns early at the check above.
            DBMediaHelper.getInstance().clearLocalPlanInfo("/api/terminal/planwholejson");
            LocalDataEntity.newInstance(mContext).setPlanId(requestPlanId);
            LocalDataEntity.newInstance(mContext).setMusicUpdateTime(requestUpdateTime);
            if(mCurPlanGetResultListener !=null){
                mCurPlanGetResultListener.onCurPlanGetResult(PlanDataResultCode.RESULT_GET_NO,null);
            }
        }
    }

    /**
     * Clearing the running flag first lets the listener start a new fetch from inside its
     * callback.
     */
    private void curPlanGetFailProcess(){
        isGetCurPlanRunning=false;
        if(mCurPlanGetResultListener!=null){
            mCurPlanGetResultListener.onCurPlanGetResult(PlanDataResultCode.RESULT_GET_FAIL,null);
        }
    }

    private void curPlanGetSuccessProcess(WholePlanInfo mPlayPlanInfor){
        isGetCurPlanRunning=false;
        if(mCurPlanGetResultListener!=null){
            mCurPlanGetResultListener.onCurPlanGetResult(PlanDataResultCode.RESULT_GET_SUCCESS,mPlayPlanInfor);
        }
    }

    private void startGetPlan(String planId,String planUpdateTime){
        // Callers outside getCurPlayPlan do not reach this method, but it still refuses an empty
        // or "0" id.
        if(TextUtils.isEmpty(planId)||planId.equals("0"))return;
        // Without a network connection, failure is reported at once and no RUNNING code is sent.
        if(!NetWorkUtils.isNetConnected(mContext)){
            curPlanGetFailProcess();
            return;
        }
        // A call made while a fetch is running is dropped and gets no callback, even if it asks
        // for another plan.
        if(!isGetCurPlanRunning){
            isGetCurPlanRunning=true;
            curPlanRuninngCount=0;
            // The stored plan time is cleared before the request goes out.
            LocalDataEntity.newInstance(mContext).setPlanTime("");
            if(mCurPlanGetResultListener!=null){
                mCurPlanGetResultListener.onCurPlanGetResult(PlanDataResultCode.RESULT_GET_RUNNING,null);
            }
            try {
                HttpClient.getCurPlanData(planId, new HttpCallback<WholePlanInfo>() {
                    @Override
                    public void onSuccess(WholePlanInfo infor) {
                        if(infor==null||!infor.isSuccess()){
                            curPlanGetFailProcess();
                            return;
                        }
                        try{
                            // The current and last id and time are stored only after a valid
                            // response, so after a failure the old values remain and the next
                            // identical request fetches again.
                            LocalDataEntity.newInstance(mContext).setPlanId(planId);
                            LocalDataEntity.newInstance(mContext).setMusicUpdateTime(planUpdateTime);

                            LocalDataEntity.newInstance(mContext).setLastPlanId(planId);
                            LocalDataEntity.newInstance(mContext).setLastMusicUpdateTime(planUpdateTime);

                            curPlanGetSuccessProcess(infor);
                            // Set after the listener has run, so during onCurPlanGetResult this
                            // flag still shows the earlier state.
                            isCurPlanGetFinished=true;
                        }catch (Exception e){
                            curPlanGetFailProcess();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        curPlanGetFailProcess();
                    }
                });
            }catch (Exception e){
                // A synchronous exception while starting the request ends up on the same failure
                // path as a failed response.
                curPlanGetFailProcess();
            }
        }
    }

    public interface CurPlanGetResultListener{
        void onCurPlanGetResult(int type,WholePlanInfo mPlayPlanInfor);
    }

    public List<MediaInfor> getSchedulePlayList(String planId, String scheId, String startDate, String endDate, String startTime, String endTime, String cycleType){
        List<MediaInfor> temp=DBMediaHelper.getInstance().getCurPlayMedias(planId,scheId,startDate,endDate,startTime,endTime,cycleType);
        if(temp==null){
            return null;
        }
        // Removing an item shifts the next one into the same index, so i is stepped back to avoid
        // skipping it: in [A, HAVE_ID_other_B, C], B is removed at index 1 and C is then checked
        // at index 1.
        for (int i=0;i<temp.size();i++){
            MediaInfor info=temp.get(i);
            // Every entry is marked as plan media before filtering, including ones removed later.
            info.setPlanMedia();
            if(info.getMediaName().startsWith("HAVE_ID_")){
                if(info.getMediaName().startsWith("HAVE_ID_"+getDevId()+"_")){
                    temp.set(i,info);
                }else{
                    temp.remove(i);
                    i--;
                }
            }else{
                temp.set(i,info);
            }
        }
        return temp;
    }

    private String devId="";
    private String getDevId(){
        if(TextUtils.isEmpty(devId)){
            devId=LocalDataEntity.newInstance(mContext).getDeviceId();
        }
        return devId;
    }

    //获取当前版本计划的音乐
    public void getCurPlayMusics() {
        // Sends no request when there is no network or no stored device id.
        if (NetWorkUtils.isNetConnected(mContext)){
            String devId = LocalDataEntity.newInstance(mContext).getDeviceId();
            if (!TextUtils.isEmpty(devId)){
                HttpClient.getCurPlayMusics(devId, new HttpCallback<MusicListResultBean>() {
                    @Override
                    public void onSuccess(MusicListResultBean musicListResultBean) {
                        if(musicListResultBean!=null&&musicListResultBean.isSuccess()){
                            musicListResultBean.getData();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
            }
        }
    }

}
