/*
 * Plays a mix of scheduled plan media, ad insertions and pushed media through one Aliyun player
 * view that is created once and reused across containers. Each time a choice is needed, doPlayNext
 * takes the first of these that has an item: the pending push queue, the paused plan item, an ad
 * from AdCountPushModel, then the next plan item in round-robin order. Player callbacks for
 * completion, load failure and error all advance through playNext, which does not interrupt
 * non-plan media. A 30-second timer posts messages to mHandler, and checkDelay skips the current
 * item when its playback position has not moved. play and isCurMediaCanPlay use the player view
 * with no null check, so setVideoPlayer has to run before anything is played.
 */
package com.melletor.speaker.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.FileUtils;
import com.melletor.push.entity.Constant;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.aliplayer.AliyunVodPlayerView;
import com.melletor.speaker.plan.AdCountPushModel;
import com.melletor.speaker.plan.PlanMediaCollectionBean;
import com.melletor.speaker.player.BaseMediaPlayerListener;
import com.melletor.speaker.timer.CheckDelayTimer;

import java.util.ArrayList;
import java.util.List;

import service.ZNTDownloadServiceManager;
import service.ZNTPushServiceManager;

public class AliVidePlayerFactory{

    private Context mContext = null;
    private AliyunVodPlayerView mAliyunVodPlayerView = null;
    //下载服务
    private ZNTDownloadServiceManager mZNTDownloadServiceManager = null;
    //推送服务
    private ZNTPushServiceManager mZNTPushServiceManager;
    //计划的播放列表
    private List<MediaInfor> curPlayList = new ArrayList<MediaInfor>();
    //推送的播放列表
    private List<MediaInfor> curPushList = new ArrayList<MediaInfor>();
    //当前被暂停的媒体
    private MediaInfor curPauseMedia = null;
    //当前正在播放的媒体
    private MediaInfor curPlayMedia = null;
    /**
     * Created by startTimer; it posts MSG_PLAY_DELAY_CHECK to mHandler, which calls checkDelay.
     */
    private CheckDelayTimer mCheckDelayTimer = null;
    /**
     * Holds the inserted ad medias; getShouldPlayMedia asks it for an ad before taking a plan
     * item, passing playCount.
     */
    private AdCountPushModel mAdCountPushModel = null;

    public AliVidePlayerFactory(Context context){
        this.mContext = context;
        mAdCountPushModel = new AdCountPushModel();
    }

    /**
     * The player view is created only once and reused. Each call re-attaches it to the given
     * container and starts the stall-check timer anew.
     */
    public void setVideoPlayer(LinearLayout container){
        if(mAliyunVodPlayerView == null){
            mAliyunVodPlayerView = new AliyunVodPlayerView(mContext);
            mAliyunVodPlayerView.initAliVcPlayer();
            mAliyunVodPlayerView.addPlayerListener(mBaseMediaPlayerListener);
        }
        startTimer();
        container.removeAllViews();
        addVideoView(container, mAliyunVodPlayerView);
    }

    /**
     * Returns the plan list size and curStep joined by a dash, so 3 items with curStep 0 give
     * "3-0"; an empty list gives "0-" followed by curStep.
     */
    public String getCurPlaySizeAndStatus(){
        if(curPlayList != null && curPlayList.size() > 0){
            return curPlayList.size() + "-" + curStep;
        }else{
            return "0-" + curStep;
        }
    }

    private final int MSG_PLAY_DELAY_CHECK = 0;
    /**
     * Index of the next plan item to take, not of the one playing: getShouldPlayMedia increments
     * it after each take, so the playing item sits at curPlayIndex - 1.
     */
    private int curPlayIndex = 0;
    private int curStep = 0;
    private BaseMediaPlayerListener mBaseMediaPlayerListener = new BaseMediaPlayerListener(){

        @Override
        public void onLoading(){
            Log.d("", "");
        }

        @Override
        public void onLoadFailed(MediaInfor mediaInfor){
            Log.d("", "");
            Constant.DEBUG_INFO += "-onLoadFailed";
            // Waits 3 seconds before advancing; playNext still applies isCurMediaCanPlay, so a
            // failed item only moves on when nothing non-plan is playing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNext();
                }
            }, 3000);
        }

        @Override
        public void onFinishLoading(){
            // A successful load ends the run of errors, so the onError retry limit starts again
            // from zero.
            onLoadFailCount = 0;
            // A media item that has no local file is handed to the download service, so
            // getMusicPlayUrL can return the local copy on later plays.
            if(!FileUtils.isMediaExist(curPlayMedia) && mZNTDownloadServiceManager != null){
                mZNTDownloadServiceManager.addSonginfor(curPlayMedia);
            }
            if(mOnPushVideoPlayListener != null){
                mOnPushVideoPlayListener.onPushVideoPlayStart(isPlayPushVideo(),curPlayMedia);
            }
        }

        @Override
        public void onError(MediaInfor mediaInfor, int playerEventType, boolean isCache, String reason) {
            // Each error advances after 5 seconds while onLoadFailCount is 0 to 5, so six errors
            // in a row each advance. From the seventh error on, the count only grows and playback
            // stops advancing until onFinishLoading resets it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //如果失败次数不超过5次，就继续播放下一个
                    if(onLoadFailCount <= 5){
                        onLoadFailCount++;
                        playNext();
                    }else{
                        onLoadFailCount++;
                    }
                }
            }, 5000);
        }

        @Override
        public void onPlayComplete(MediaInfor mediaInfor, View view) {
            // The finished item is reported before playNext, because playNext replaces
            // curPlayMedia and isPlayPushVideo would then describe the next item.
            if(mOnPushVideoPlayListener != null){
                mOnPushVideoPlayListener.onPushVideoPlayFinish(isPlayPushVideo());
            }
            playNext();
        }

        @Override
        public void onInfo(MediaInfor mediaInfor, long position, int what, View view) {

        }

        @Override
        public void onStartSeek() {
            Log.d("", "");
        }

        @Override
        public void onSeekComplete() {
            Log.d("", "");
        }

        @Override
        public void onResumed() {
            Log.d("", "");
        }

        @Override
        public void onPaused() {
            Log.d("", "");
        }

        @Override
        public void onStopped() {
            Log.d("", "");
        }

        @Override
        public void onStartPlay(MediaInfor mediaInfor) {

        }
    };
    private int onLoadFailCount = 0;

    public void setRotation(String angle){
        if(mAliyunVodPlayerView != null){
            mAliyunVodPlayerView.setRotateModel(angle);
        }
    }

    public void setScaleModel(int scaleModel){
        if(mAliyunVodPlayerView != null){
            mAliyunVodPlayerView.setScaleModel(scaleModel);
        }
    }

    public void setZNTDownloadServiceManager(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
        this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
    }

    public void setZNTPushServiceManager(ZNTPushServiceManager mZNTPushServiceManager) {
        this.mZNTPushServiceManager = mZNTPushServiceManager;
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that builds this factory; the
     * timer messages and every delayed runnable here run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_PLAY_DELAY_CHECK){
                checkDelay();
            }
        }
    };

    /**
     * Advances only when the player is idle or is playing plan media. Pushed or ad media that is
     * playing runs to completion first.
     */
    public void playNext(){
        if(isCurMediaCanPlay()){
            doPlayNext();
        }
    }

    /**
     * Skips the isCurMediaCanPlay check, so checkDelay can also replace a stalled item that is not
     * plan media.
     */
    public void doPlayNext(){
        //获取当前要播放的媒体，从推送列表中获取
        MediaInfor mediaInfor = getPushMedia();
        //如果推送列表中没数据，获取上次暂停的媒体
        if(mediaInfor == null){
            mediaInfor = getLastPauseMedia();
        }
        //如果都没有，则从当前计划下面获取
        if(mediaInfor == null){
            mediaInfor = getShouldPlayMedia();
        }
        //都没数据，结束该方法
        if(mediaInfor == null){
            return;
        }
        //置空之前被暂停的媒体
        setCurPauseMedia(null);
        play(mediaInfor);
    }

    //播放该媒体
    private void play(MediaInfor mediaInfor){
        if(mediaInfor != null){
            // curPlayMedia is set and the play record is updated before the name check, so a
            // skipped item is still recorded.
            this.curPlayMedia = mediaInfor;
            //更新播放记录
            if(mZNTPushServiceManager != null){
                mZNTPushServiceManager.updatePlayRecord(curPlayMedia);
            }
            // Items with this marker in their name are never given to the player; after 2 seconds
            // playNext moves past them.
            if (this.curPlayMedia.getMediaName().contains("_HotterTG")) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playNext();
                    }
                }, 2000);
            } else {
                //根据媒体名称获取播放地址，如果本地有则返回本地的
                realPlayUrl = FileUtils.getMusicPlayUrL(mediaInfor);
                this.curPlayMedia.setMediaUrl(realPlayUrl);
                // Stores curPlayIndex as it is now; for a plan item that is already one past its
                // list index.
                this.curPlayMedia.setCurPosition(curPlayIndex);

                //将媒体文件地址设置给播放器，第二个参数：是否是loop：true/false
                mAliyunVodPlayerView.setLocalSource(curPlayMedia,false);
            }
        }
    }

    public MediaInfor getCurPlayMedia(){
        return curPlayMedia;
    }

    public boolean isPlayPushVideo(){
        if(curPlayMedia == null){
            return false;
        }else{
           // Push video is recognised only by the "SS_NO_VOLUME_" name prefix.
           return curPlayMedia.getMediaName().startsWith("SS_NO_VOLUME_");
        }
    }

    public void setDevName(String devName){
        if(TextUtils.isEmpty(devName)){
            devName = LocalDataEntity.newInstance(mContext).getDeviceName();
        }
    }

    public void playPushMedia(MediaInfor mediaInfor){
        //如果当前正在播放，保存当前播放信息，然后播放推送来的媒体
        if(mAliyunVodPlayerView != null && mAliyunVodPlayerView.isPlaying()){
            //如果当前是计划内的媒体，保存播放进度并记为被暂停的媒体
            if(curPlayMedia != null && curPlayMedia.isPlanMedia()){
                if(mAliyunVodPlayerView.getCurrentPosition() > 0){
                    curPlayMedia.setCurSeek(((int) mAliyunVodPlayerView.getCurrentPosition()));
                }
                setCurPauseMedia(curPlayMedia);
            }
        }
        //播放推送来的媒体
        if(curPlayMedia != null && curPlayMedia.isPushTimingAd()){
            return;
        }
        mediaInfor.resetPosition();
        play(mediaInfor);
    }

    //设置被暂停的媒体
    private void setCurPauseMedia(MediaInfor mediaInfor){
        this.curPauseMedia = mediaInfor;
    }

    //判断当前播放的媒体是否能停掉，计划内的媒体可以停掉
    private boolean isCurMediaCanPlay(){
        //如果不是播放状态，返回true
        if(mAliyunVodPlayerView.isPlaying()){
            //如果当前媒体不存在，说明可以播放
            if(curPlayMedia == null){
                return true;
            }else{
                //如果是在播放计划内的媒体，那么该媒体可以被停止，返回true,否则返回false
                return curPlayMedia.isPlanMedia();
            }
        }else{
            return true;
        }
    }

    //添加计划内的媒体
    public void addPlayMedia(MediaInfor mediaInfor){
        //将计划内的媒体信息添加进当前媒体播放列表中
        mediaInfor.setPlanMedia();
        curPlayList.add(mediaInfor);
    }

    private PlanMediaCollectionBean mPlanMediaCollectionBean = null;
    //设置计划内的媒体列表，如果播放的时候当前有推送则需等推送媒体播放完毕才能播放
    public void addPlayMedias(PlanMediaCollectionBean planMediaCollectionBean){
        mPlanMediaCollectionBean = planMediaCollectionBean;
        List<MediaInfor> list = planMediaCollectionBean.getVideoAndPicList();
        if(list != null && list.size() > 0){
            curPlayList.clear();
            curPlayList.addAll(list);
            //根据当前列表，开始播放计划
            if(curPlayList.size() > 0){
                playNext();
            }
        }else{
            stopPlayWhenNoMedias();
        }
    }

    /**
     * Number of plan items taken since the last ad insertion; getShouldPlayMedia resets it to 0
     * when an ad is returned.
     */
    private int playCount = 0;

    public void addAdMedias(List<MediaInfor> mediaInfors, int playCount){
        this.playCount = playCount;
        mAdCountPushModel.setPushMedias(mediaInfors, playCount);
    }

    public void clearAdMedia(){
        playCount = 0;
        mAdCountPushModel.clearData();
    }

    public void stopPlayWhenNoMedias(){
        curPlayList.clear();
        // Stops only when nothing is current or the current item is plan media; pushed or ad media
        // keeps playing.
        if(curPlayMedia == null || curPlayMedia.isPlanMedia()){
            stopPlay();
        }
    }

    //添加平台推送媒体并播放
    public void addPushMedia(MediaInfor mediaInfor){
        playPushMedia(mediaInfor);
    }

    //添加一系列平台推送媒体，播放第一首，
    // 然后存储剩下所有的媒体信息到一个列表中，之后按顺序从该列表中取出播放
    public void addPushMedias(List<MediaInfor> mediaInfors){
        curPushList.clear();
        curPushList.addAll(mediaInfors);
        if(curPushList.size() > 0){
            playPushMedia(curPushList.remove(0));
        }
    }

    public void setFromMips(boolean fromMips){
        if(mAliyunVodPlayerView != null){
            mAliyunVodPlayerView.setFromMips(fromMips);
        }
    }

    //返回被暂停的媒体
    private MediaInfor getLastPauseMedia(){
        return curPauseMedia;
    }

    //返回推送列表中的媒体
    private MediaInfor getPushMedia(){
        if(curPushList.size() == 0){
            return null;
        }else{
            // getPushMedia sets curPlayMedia itself, before play sets it again.
            curPlayMedia = curPushList.remove(0);
            curPlayMedia.resetPosition();
            return curPlayMedia;
        }
    }

    public boolean isPlaying(){
        if(mAliyunVodPlayerView == null){
            return false;
        }else{
            return mAliyunVodPlayerView.isPlaying();
        }
    }

    /**
     * For the index of the item playing (curPlayIndex - 1, as getCurPos reports it), only a seek
     * is done. For a new index, that item is started and the seek is applied 2 seconds later.
     * 2000 ms are added to cover that wait, so a seek of 10000 becomes 12000.
     */
    public void synPlay(int index, final int seek){
        if(index >= curPlayList.size()){
            return;
        }
        if(mAliyunVodPlayerView == null){
            return;
        }

        // getCurPos reports curPlayIndex - 1, so the same index here means the item is already
        // loaded. For any other index, playNext only plays that item if no pushed, paused or ad
        // media comes first and the current item may be interrupted.
        if(this.curPlayIndex - 1 == index){
            mAliyunVodPlayerView.seekTo(seek);
        }else{
            this.curPlayIndex = index;
            playNext();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAliyunVodPlayerView.seekTo(seek + 2000);
                }
            }, 2000);
        }

    }

    public int getCurSeek(){
        if(mAliyunVodPlayerView == null){
            return 0;
        }else{
            return (int) mAliyunVodPlayerView.getCurrentPosition();
        }
    }

    public int getCurDuration(){
        if(mAliyunVodPlayerView == null){
            return 0;
        }else{
            return  mAliyunVodPlayerView.getDuration();
        }
    }

    public int getCurPos(){
        if(mAliyunVodPlayerView == null){
            return -1;
        }
        // After the first plan item is taken curPlayIndex is 1, so this reports 0; before any take
        // it is also 0. Without a player view it returns -1.
        if(curPlayIndex > 0){
            return curPlayIndex - 1;
        }else{
            return curPlayIndex;
        }

    }

    private int lastPos = 0;
    private boolean isFirstCheckDelay = true;

    //定时器每30秒调用一次此方法，
    //每次执行此方法，检测当前播放的时间是否和上次一致，如果一致，说明已经停顿了，
    // 这时候播放下一首歌。如果检测时间不一致，则更新上次检测的时间，然后下次调用该方法时进行比较
    public void checkDelay(){
        if(isFirstCheckDelay){
            isFirstCheckDelay = false;
            return;
        }
        if(mAliyunVodPlayerView != null && mAliyunVodPlayerView.isPlaying()){
            int curPos = (int) mAliyunVodPlayerView.getCurrentPosition();
            if(isDelay(curPos)){
                doPlayNext();
            }
            if(curPos > 0){
                setPos(curPos);
            }
        }
    }

    public void setPos(int mPos){
        this.lastPos = mPos;
    }

    public boolean isDelay(int pos){
        return (pos == lastPos);
    }

    public boolean isCurPlayerCanStop(){
        return mAliyunVodPlayerView != null && mAliyunVodPlayerView.isPlaying() && curPlayMedia.isPlanMedia();
    }

    //停止播放器
    private int stopCount = 0;
    public void stopPlay(){
        stopCount++;
        if(mAliyunVodPlayerView != null && mAliyunVodPlayerView.isPlaying()){
            mAliyunVodPlayerView.stop();
        }
    }

    private void startTimer(){
        // A timer of an earlier call stops first, so only one stall check runs.
        stopTimer();
        mCheckDelayTimer = new CheckDelayTimer(mContext);
        mCheckDelayTimer.setHandler(mHandler, MSG_PLAY_DELAY_CHECK);
        // At 30000 ms between samples, playback that stops just after a sample is skipped at about
        // the second sample after that, up to 60 s later.
        mCheckDelayTimer.setTimeInterval(30000);
        mCheckDelayTimer.startTimer();
    }

    private void stopTimer(){
        if(mCheckDelayTimer != null){
            mCheckDelayTimer.stopTimer();
        }
        // Removes a check already queued by the old timer, so it cannot run after the stop.
        mHandler.removeMessages(MSG_PLAY_DELAY_CHECK);
        mCheckDelayTimer = null;
    }

    private void addVideoView(LinearLayout container, View videoView){
        // The player view fills the container in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.removeAllViews();
        container.addView(videoView, params);
    }

    //当前列表是否只有一张图片
    private boolean isOnlyOneImage(){
        return curPlayList != null && curPlayList.size() == 1 && FileUtils.isPicture(curPlayList.get(0).getMediaUrl());
    }

    public void setCurPlayIndex(int curPlayIndex) {
        this.curPlayIndex = curPlayIndex;
    }

    /**
     * Picks an ad when AdCountPushModel returns one, otherwise the plan item at curPlayIndex,
     * wrapping to 0 at the end. For example, with 3 items and curPlayIndex 3, item 0 is returned,
     * curPlayIndex becomes 1 and playCount grows by 1. It returns null when there is no ad and the
     * plan list is empty.
     */
    public MediaInfor  getShouldPlayMedia(){
        //判断当前播放的媒体是否是计划内的媒体
        boolean isPlanPlaying = getCurPlayMedia() != null && getCurPlayMedia().isPlanMedia();
        //获取是否有可以播放的插播媒体
        MediaInfor mediaInfor = mAdCountPushModel.getPushMedia(playCount, isPlanPlaying);
        if(mediaInfor != null){
            playCount = 0;
            return mediaInfor;
        }
        if(curPlayList == null || curPlayList.size() == 0){
            return mediaInfor;
        }else{
            if(curPlayIndex >= curPlayList.size() ){
                curPlayIndex = 0;
            }
            MediaInfor planMedia = curPlayList.get(curPlayIndex);
            curPlayIndex++;
            playCount++;
            planMedia.resetPosition();
            return planMedia;
        }
    }

    public boolean isHasVideoPlay(){
        return curPlayList != null && curPlayList.size() > 0 && mAliyunVodPlayerView != null;
    }

    public void destroy(){
        // Stops the stall timer, clears the plan list and stops the player; the view and the push
        // queue stay, and setVideoPlayer starts a new timer.
        stopTimer();
        if(curPlayList != null && curPlayList.size() > 0){
            curPlayList.clear();
        }
        if(mAliyunVodPlayerView != null){
            mAliyunVodPlayerView.stop();
        }
    }

    /**
     * The last address resolved by play for the player.
     */
    private String realPlayUrl = "";

    /**
     * Told when an item has loaded and when one has finished, with whether it is push video.
     */
    private VideoPlayFactory.OnPushVideoPlayListener mOnPushVideoPlayListener = null;

    public void setOnPushVideoPlayListener(VideoPlayFactory.OnPushVideoPlayListener onPushVideoPlayListener) {
        this.mOnPushVideoPlayListener = onPushVideoPlayListener;
    }
}
