/*
 * Drives playback on a DLNA renderer from a view that shows the current title, a seek bar and
 * elapsed/total time. Media comes from a plan list set by addPlayMedias, a push queue set by
 * addPushMedias, and count-based ads from an AdCountPushModel. getShouldPlayMedia picks the next
 * item from these, and playMedia sends it to the player once DLNAManager reports a device. A
 * one-second Handler loop asks the renderer for its position; the timeline callback advances at
 * end of track, and the loop also checks for stalls and searches for devices again when none are
 * known. Device refreshes, the timeline callback, the stall check and the public add methods all
 * go through the same getShouldPlayMedia/playMedia pair, so curPlayIndex, playCount and the push
 * queue are shared by all of them.
 */
package com.melletor.speaker.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.DateUtils;
import com.melletor.lib.utils.FileUtils;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.R;
import com.melletor.speaker.fcplayer.CrossFadePlayer;
import com.melletor.speaker.plan.AdCountPushModel;

import dlna.DLNAManager;
import dlna.DLNAPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PlayMode;
import org.fourthline.cling.support.model.PositionInfo;

import service.ZNTDownloadServiceManager;
import service.ZNTPushServiceManager;

/**
 * DlnaPlayer（DLNA播放器）
 */
public class DlnaPlayer extends RelativeLayout {

    /**
     * Number of one-second ticks counted between stall checks; with 20, checkDelay compares
     * positions on every 21st counted call.
     */
    private static final int CHECK_DELAY_TIME = 20;

    /**
     * The plan list is static, so every DlnaPlayer instance shares it; addPlayMedias and stopPlay
     * clear it in place rather than replacing it.
     */
    private static List<MediaInfor> curPlayList = new ArrayList<MediaInfor>();

    private ControlPoint mControlPoint;
    private DLNAPlayer mDLNAPlayer;

    private ZNTDownloadServiceManager mZNTDownloadServiceManager;
    private ZNTPushServiceManager mZNTPushServiceManager;
    private Context mContext = null;
    private View parentView = null;
    private SeekBar mSeekBar = null;
    private TextView tvName = null;
    private TextView tvDuration = null;
    private ImageView ivPlay = null;
    private List<MediaInfor> curPushList = new ArrayList<>();// 当前推送播放集合
    /**
     * "1" plays the plan list in order; any other value picks a random entry each time.
     */
    private String playMode = "1";
    private int curPlayIndex = 0;
    /**
     * Push behaviour read from LocalDataEntity: "0" plays a push only when no push is current, "1"
     * plays it at once and may replace a running push, "2" only queues it.
     */
    private String pushPlayModel = "0";
    private MediaInfor curPlayMedia = null;
    /**
     * Seconds, parsed from the renderer's PositionInfo in onTimelineChanged; mediaDuration is in
     * the same unit.
     */
    private int currentPosition = 0;
    private int mediaDuration = 0;
    private boolean isSeek = false;
    private boolean isPlaying = false;//播放器开始播放，或播放器缓冲后，开始播放
    private final Handler handler = new Handler();
    private int dlna_check_count = 0;
    /**
     * Self-rescheduling tick started by startLoop. It runs the stall check and asks the renderer
     * for its position, which arrives later through onTimelineChanged. About once a minute it
     * searches again if no device is known.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            checkDelay();
            handler.postDelayed(this, 1 * 1000);
            if (mDLNAPlayer!=null){
                mDLNAPlayer.getCurrentPosition();
            }

            // The counter climbs from 0 to 60, so a search can fire only on every 61st tick, and
            // only when the device list is empty.
            if(dlna_check_count >=60){
                dlna_check_count =0;
                if(DLNAManager.getInstance(mContext).getDeviceList().isEmpty()){
                    DLNAManager.getInstance(mContext).search();
                }
            }else {
                dlna_check_count++;
            }
        }
    };
    private boolean isLoopRunning = false;
    private AdCountPushModel mAdCountPushModel = null;
    private int playCount = 0;
    /**
     * Held item whose saved curSeek onPlay applies once a non-push item starts; the slot is
     * cleared after use.
     */
    private MediaInfor curPauseMedia = null;
    private CrossFadePlayer.OnCurMediaPlayListener mOnCurMediaPlayListener = null;
    private DLNAPlayer.EventListener mEventListener = null;

    public DlnaPlayer(Context context) {
        super(context);
        this.initView(context);
    }

    public DlnaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public DlnaPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Inflates the player layout and reads the push mode once. It then wires three listeners:
     * device refresh, renderer events and seek bar.
     */
    private void initView(Context context) {
        this.mContext = context;
        this.parentView = LayoutInflater.from(context).inflate(R.layout.view_cross_fade_player, this, true);
        this.mSeekBar = this.parentView.findViewById(R.id.player_progress);
        this.tvName = this.parentView.findViewById(R.id.player_curr_media_name);
        this.tvDuration = this.parentView.findViewById(R.id.player_total_duration);
        this.ivPlay = this.parentView.findViewById(R.id.player_play_or_pause_btn);
        this.pushPlayModel = LocalDataEntity.newInstance(mContext).getPUSH_PLAY_MODEL();

        this.mDLNAPlayer = new DLNAPlayer();
        // Runs on each device list change. The control point is fetched lazily, and the player is
        // rebuilt after destroy() with the same event listener re-registered, so callbacks keep
        // arriving.
        DLNAManager.getInstance(this.mContext).setOnDeviceRefreshListener(new DLNAManager.DeviceRefreshListener() {
            @Override
            public void onDeviceRefresh() {
                if (mControlPoint==null){
                    mControlPoint  = DLNAManager.getInstance(mContext).getControlPoint();
                }

                if (mDLNAPlayer==null){
                    mDLNAPlayer = new DLNAPlayer();
                    mDLNAPlayer.addListener(mEventListener);
                }

                mDLNAPlayer.setUp(DLNAManager.getInstance(mContext).getDeviceList(),mControlPoint);
                // 有可用设备时，进行默认播放
                if (DLNAManager.getInstance(mContext).getDeviceList().size() > 0){
                    setVolumeFromLocal();
                    boolean isCurPlanMedia = getCurPlayMedia() != null && getCurPlayMedia().isPlanMedia();
                    playMedia(getShouldPlayMedia(isCurPlanMedia));
                }
            }
        });
        // The listener is kept in mEventListener so that a player recreated in onDeviceRefresh
        // receives the same callbacks.
        mDLNAPlayer.addListener(mEventListener = new DLNAPlayer.EventListener(){
            @Override
            public void onSetUriFailed(String statusCode) {
                isPlaying = false;
            }

            @Override
            public void onPlay() {
                // A push item never takes over the held position; for other items the saved
                // curSeek is applied once and the slot is emptied.
                if(!curPlayMedia.isPushMedia()){
                    if(getLastPauseMedia()!= null){
                        mDLNAPlayer.seekTo(getLastPauseMedia().getCurSeek());
                        setCurPauseMedia(null);
                    }
                }
                isPlaying = true;
            }

            @Override
            public void onPlayerError() {
                isPlaying = false;
            }

            @Override
            public void onTimelineChanged(PositionInfo info) {
                try{
                    String relTime = info.getRelTime();
                    // Both strings are turned into whole seconds by DateUtils; a duration of 0 or
                    // less skips the whole update.
                    int realTimeInt = DateUtils.getSecsFromString(relTime);
                    String totalTime = info.getTrackDuration();
                    int totalTimeInt = DateUtils.getSecsFromString(totalTime);
                    if(totalTimeInt > 0){
                        if(realTimeInt == 0){
                            Log.d("","realTimeInt == 0");
                        }
                        currentPosition = realTimeInt;
                        mediaDuration = totalTimeInt;
                        // Moves on once the position is within 2 seconds of the reported
                        // duration. Clearing curPlayMedia first makes isPlayingPushMedia false, so
                        // a push item that has finished does not block the switch. The lines below
                        // then write onto the newly chosen media.
                        if ((mediaDuration) <= (currentPosition + 2)){
                            // With a 180-second track, a reported position of 178 gives 180 <= 180
                            // and triggers the switch; at 177 it does not.
                            boolean isCurPlanMedia = getCurPlayMedia() != null && getCurPlayMedia().isPlanMedia();
                            curPlayMedia = null;
                            playMedia(getShouldPlayMedia(isCurPlanMedia));
                        }
                        curPlayMedia.setDuration(mediaDuration);
                        curPlayMedia.setCurSeek(currentPosition);
                        updateSeek(mediaDuration,currentPosition);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onVolumeChanged(int curVolume) {
                // The stored volume is scaled and floored as in setVolumeFromLocal, and any
                // different volume reported by the renderer is pushed back, so the local setting
                // wins.
                int csVolume = (int) Math.floor(LocalDataEntity.newInstance(mContext).getCurVolume() * 6.6666665F);
                if(csVolume != curVolume){
                    mDLNAPlayer.setVolume(csVolume);
                }
            }

            @Override
            public void onMuteStatusChanged(boolean muteStatus) {

            }

            @Override
            public void onGetMediaInfo(MediaInfo mediaInfo) {

            }

            @Override
            public void onStop() {
                isPlaying = false;
            }

            @Override
            public void onPaused() {
                isPlaying = false;
            }

            @Override
            public void onSeekCompleted() {
                isSeek = false;
            }
        });

        // isSeek is raised while the user drags. On release the progress is sent to the renderer;
        // it is in seconds because updateSeek sets the seek bar's max to the duration.
        this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                isSeek = false;
                int progress = seekBar.getProgress();
                DLNAPlayer dlnaPlayer = getCurMainPlayer();
                if (dlnaPlayer != null){
                    dlnaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeek = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }

    private DLNAPlayer getCurMainPlayer() {
        return mDLNAPlayer;
    }

    /**
     * Reads the static list, so it reflects media added through any instance.
     */
    public boolean isHasPlayMedia() {
        return curPlayList != null && curPlayList.size() > 0;
    }

    /**
     * Replaces the plan list and re-reads the play mode. While a push is current the list is only
     * stored and taken up at the next switch. Otherwise the current item is dropped, the next one
     * is played at once, a device search starts and the loop is (re)started.
     */
    public void addPlayMedias(List<MediaInfor> mediaInfors){
        this.playMode = LocalDataEntity.newInstance(mContext).getPlayMode();
        //每当有新的播放列表来时，需要清除原先
        if (curPlayList != null && curPlayList.size() > 0){
            curPlayList.clear();
        }
        curPlayList.addAll(mediaInfors);

        if (isPlayingPushMedia()){
            return;
        }

        boolean isCurPlanMedia = getCurPlayMedia() != null && getCurPlayMedia().isPlanMedia();
        curPlayMedia = null;
        playMedia(getShouldPlayMedia(isCurPlanMedia));
        DLNAManager.getInstance(mContext).search();
        startLoop();

    }

    /**
     * Chooses and plays the next item without clearing curPlayMedia. A running push item therefore
     * still blocks anything but a timing ad, or a new push in mode "1".
     */
    public void playNext() {
        boolean isCurPlanMedia = getCurPlayMedia() != null && getCurPlayMedia().isPlanMedia();
        playMedia(getShouldPlayMedia(isCurPlanMedia));
        startLoop();
    }

    /**
     * stopLoop runs first and resets isLoopRunning, so the check always passes and exactly one
     * callback chain is posted; repeated calls do not stack ticks.
     */
    private void startLoop(){
        stopLoop();
        if (!isLoopRunning){
            handler.post(runnable);
            isLoopRunning = true;
        }
    }

    public void stopLoop(){
        if (handler != null && runnable != null)
        {
            this.handler.removeCallbacks(runnable);
            isLoopRunning = false;
        }
    }

    /**
     * Null is ignored. While a push item is current, only timing ads get through, plus new pushes
     * in mode "1".
     */
    public void playMedia(MediaInfor mediaInfor) {
        if (mediaInfor ==null){
            return;
        }

        //正在播放推送内容时，只允许定时广告插入
        // (and in push mode "1" a new push item)
        if (isPlayingPushMedia() && !mediaInfor.isPushTimingAd() && !(pushPlayModel.equals("1") && mediaInfor.isPushMedia())){
            return;
        }

        // A push item always starts from its beginning through resetPosition.
        if (mediaInfor.isPushMedia()){
            if (curPlayMedia != null && curPlayMedia.isPlanMedia()){
                if(currentPosition > 0){
                    curPlayMedia.setCurSeek(currentPosition);
                }
                setCurPauseMedia(curPlayMedia);
            }
            mediaInfor.resetPosition();
        }
        showMediaName(mediaInfor);

        curPlayMedia = mediaInfor;
        setCurPauseMedia(null);
        // Reporting and sending the media to the renderer happen only when a device is known and
        // destroy() has not dropped the player. Otherwise the media just becomes current, and a
        // later device refresh plays a fresh selection.
        if (mDLNAPlayer != null && DLNAManager.getInstance(mContext).getDeviceList().size() >0){
            uploadPlayMediaInfo(curPlayMedia);
            mDLNAPlayer.play(this.curPlayMedia.getMediaName(),curPlayMedia.getUrlByLocal());
        }
    }

    /**
     * Anything current that isn't plan media counts as push here, including ads.
     */
    private boolean isPlayingPushMedia() {
        return getCurPlayMedia() != null && !getCurPlayMedia().isPlanMedia();
    }

    private boolean isLocalFile(String mediaPath){
        return !mediaPath.startsWith("http://") && !mediaPath.startsWith("https://");
    }

    private MediaInfor getLastPauseMedia(){
        return curPauseMedia;
    }

    private void setCurPauseMedia(MediaInfor mediaInfor){
        this.curPauseMedia = mediaInfor;
    }

    /**
     * Priority order: the next queued push, then a count-based ad when the model returns one
     * (resetting playCount), then the plan list. Each plan pick advances curPlayIndex and
     * playCount and resets the item's position.
     */
    public MediaInfor getShouldPlayMedia(boolean isLastPlanMedia) {
        MediaInfor media = null;

        //获取推送文件播放
        media = getPushMedia();
        if(media != null){
            media.setPushMedia();
            return media;
        }

        if(media == null){
            media = getLastPauseMedia();
        }

        //穿插推送广告
        if (this.mAdCountPushModel  != null){
            media = this.mAdCountPushModel.getPushMedia(playCount, isLastPlanMedia);
            if (media !=null){
                playCount=0;
                media.setInternalCountPushAd();
                return media;
            }
        }

        // With an empty play list the DLNA player is destroyed and whatever media holds is returned,
        // which may be null.
        if (curPlayList == null || curPlayList.size() == 0){
            this.destroy();
            return media;
        }

        // The index wraps: with 3 items, an index of 3 goes back to item 0, so sequential play
        // loops the list.
        if (curPlayIndex >= curPlayList.size()){
            curPlayIndex = 0;
        }

        if (this.playMode.equals("1")){
            //列表顺序播放
            media = curPlayList.get(curPlayIndex);
        }else {
            //列表随机播放
            Random random=new Random();
            // Random mode can pick the same item twice in a row; curPlayIndex still advances but
            // plays no part in the pick.
            int value = random.nextInt(curPlayList.size());//获取0到播放列表大小之间的随机数
            media = curPlayList.get(value);
        }
        media.setPlanMedia();
        curPlayIndex++;
        playCount++;
        media.resetPosition();
        return media;
    }

    /**
     * 设置按播放次数插播的广告
     * @param mediaInfors 插播广告列表
     * @param cout 插播间隔次数
     */
    public void addAdMedias(List<MediaInfor> mediaInfors, int cout){
        // playCount restarts from zero, so counting toward the next ad begins with this ad set.
        playCount = 0;
        if(this.mAdCountPushModel == null){
            this.mAdCountPushModel = new AdCountPushModel();
        }
        this.mAdCountPushModel.setPushMedias(mediaInfors, cout);
    }

    /**
     * 清除按播放次数插播的广告数据
     */
    public void clearAdMedia(){
        this.playCount = 0;
        if(this.mAdCountPushModel != null){
            this.mAdCountPushModel.clearData();
        }
        this.mAdCountPushModel = null;
    }


    /**
     * Replaces pending pushes with the new list, then acts on the push mode. Queued items are
     * taken from the head by getPushMedia, one per switch, including in mode "2".
     */
    public void addPushMedias(List<MediaInfor> mediaInfors) {
        curPushList.clear();
        curPushList.addAll(mediaInfors);
        if (this.pushPlayModel.equals("0")) {
            //当前未在播放推送时播放
            if (getCurPlayMedia() == null || !this.getCurPlayMedia().isPushMedia()){
                MediaInfor mediaInfor = getPushMedia();
                playMedia(mediaInfor);
            }
        } else if (this.pushPlayModel.equals("1")) {
            //直接播放推送
            MediaInfor mediaInfor = getPushMedia();
            playMedia(mediaInfor);
        } else if (this.pushPlayModel.equals("2")) {
        }
    }

    /**
     * First in, first out: removes and marks the first queued item, or returns null when none
     * remain.
     */
    private MediaInfor getPushMedia() {
        if (curPushList.size()> 0){
            MediaInfor mediaInfor = curPushList.remove(0);
            mediaInfor.setPushMedia();
            return mediaInfor;
        }
        return null;
    }

    private boolean isHasPushMedia() {
        return curPushList != null && curPushList.size() != 0;
    }

    /**
     * Scales and floors the stored local volume before sending it to the renderer; runs on each
     * device refresh that finds devices.
     */
    public void setVolumeFromLocal() {
        int volume = (int) Math.floor(LocalDataEntity.newInstance(mContext).getCurVolume()*6.6666665F);
        mDLNAPlayer.setVolume(volume);
    }

    /**
     * Stops and drops the player and halts the loop. A later device refresh builds a new
     * DLNAPlayer; until then playMedia only updates curPlayMedia.
     */
    public void destroy() {
        if(this.mDLNAPlayer !=null ){
            this.mDLNAPlayer.stop();
        }

        this.mDLNAPlayer = null;
        stopLoop();
    }

    public int getCurSeek() {
        return currentPosition;
    }

    public MediaInfor getCurPlayMedia() {
        return curPlayMedia;
    }

    public void setCurPlayIndex(int curPlayIndex) {
        this.curPlayIndex = curPlayIndex;
    }

    public void setVolume(int progress) {
        if (mDLNAPlayer != null){
            mDLNAPlayer.setVolume(progress);
        }
    }

    public void setZNTDownloadServiceManager(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
        this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
    }

    public void setZNTPushServiceManager(ZNTPushServiceManager mZNTPushServiceManager) {
        this.mZNTPushServiceManager = mZNTPushServiceManager;
    }

    private void updateSeek(int duration, int currPos) {
        this.mSeekBar.setMax(duration);
        this.mSeekBar.setProgress(currPos);
        // Both values are in seconds, so a duration of 125 shows as "02:05".
        this.tvDuration.setText(calculateTime(currPos) + " / " + calculateTime(duration));
    }

    /**
     * The title is built in layers: an ad or push label for non-plan items goes in front of the
     * name, then an online/local label goes in front of that. An online push therefore shows both
     * labels before the name.
     */
    private void showMediaName(MediaInfor mediaInfor) {
        String mediaName = mediaInfor.getMediaName();
        String playType = mediaInfor.getPlayType();
        if(mediaInfor.isPlanMedia()){
            tvName.setText(mediaName);
        }else if(mediaInfor.isPushTimingAd() || mediaInfor.isPushInternalTimeAd() || mediaInfor.isPushInternalCountAd()){
            tvName.setText(getResources().getString(R.string.dev_play_type_adv) + mediaName);
        }else if(mediaInfor.isPushMedia()){
            tvName.setText(getResources().getString(R.string.dev_play_type_push) + mediaName);
        }else{
            tvName.setText(mediaName);
        }
        if(playType.equals("1")){
            tvName.setText(getResources().getString(R.string.dev_play_type_online)+tvName.getText());
        }else if(playType.equals("0")){
            tvName.setText(getResources().getString(R.string.dev_play_type_local)+tvName.getText());
        }
    }

    /**
     * Reports a started item. The listener receives curPlayIndex, which in sequential mode
     * getShouldPlayMedia has already moved past the item, so the first item reports 1. The play
     * record is then updated, and a file missing locally is handed to the download manager.
     */
    private void uploadPlayMediaInfo(MediaInfor mediaInfor) {
        if(mediaInfor != null){
            if(mOnCurMediaPlayListener!= null){
                mOnCurMediaPlayListener.onCurMediaPlay(curPlayIndex, mediaInfor);
            }
            if(mZNTPushServiceManager != null){
                mZNTPushServiceManager.updatePlayRecord(mediaInfor);
            }
            if (!FileUtils.isMediaExist(mediaInfor)) {
                mZNTDownloadServiceManager.addSonginfor(mediaInfor);
            }
            showMediaName(mediaInfor);
        }
    }

    public void setOnCurMediaPlayListener(CrossFadePlayer.OnCurMediaPlayListener mOnCurMediaPlayListener) {
        this.mOnCurMediaPlayListener = mOnCurMediaPlayListener;
    }

    /**
     * 秒数转化为分:秒形式
     *
     * @param inSecs 要转化的秒数
     * @return string 分秒形式
     */
    public String calculateTime(int inSecs) {
        if (inSecs >= 60) {
            int min = inSecs / 60;
            int sec = inSecs % 60;

            if (min >= 0 && min < 10) {
                if (sec >= 0 && sec < 10) {
                    return "0" + min + ":0" + sec;
                } else {
                    return "0" + min + ":" + sec;
                }
            } else {
                if (sec >= 0 && sec < 10) {
                    return "" + min + ":0" + sec;
                } else {
                    return "" + min + ":" + sec;
                }
            }
        } else if (inSecs < 60) {
            if (inSecs >= 0 && inSecs < 10) {
                return "00:0" + inSecs;
            } else {
                return "00:" + inSecs;
            }
        }
        return null;
    }

    private boolean isFirstCheckDelay = true;

    /**
     * Stall detection driven by the loop. The first call only arms it. After that, with a plan
     * list and a player present, every 21st call compares the position with the one saved last
     * time, and an unchanged value skips to the next item.
     */
    public void checkDelay() {

        try {
            if(isFirstCheckDelay){
                isFirstCheckDelay = false;
                return;
            }

            if(curPlayList == null || curPlayList.size() == 0){
                return;
            }

            if(getCurMainPlayer()== null )
            {
                return ;
            }


            if(checkDelayCount >= CHECK_DELAY_TIME ){
                checkDelayCount = 0;
                if(isDelay(currentPosition)){
                    boolean isCurPlanMedia = getCurPlayMedia() != null && getCurPlayMedia().isPlanMedia();
                    curPlayMedia = null;
                    playMedia(getShouldPlayMedia(isCurPlanMedia));
                }
                // The position is saved after every check, including after a skip, so the next
                // comparison is made against it.
                setPos(currentPosition);
            }else{
                checkDelayCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private int checkDelayCount = 0;
    private int checkDlnaStatusCount = 0;
    private int lastPos = 0;
    public void setPos(int pos ){
        lastPos = pos;
    }

    /**
     * A position that stays the same for any reason counts as a stall, including after pause(),
     * since pause does not stop the loop.
     */
    public boolean isDelay(int pos){
        return  pos == lastPos;
    }

    public void getConnectionStatus() {
        this.mDLNAPlayer.getConnectionStatus();
    }

    public void setPlayMode(PlayMode Playmode){
        this.mDLNAPlayer.setPlayMode(Playmode);
    }

    public void pause() {
        if (mDLNAPlayer!=null){
            mDLNAPlayer.pause();
        }
    }

    /**
     * Empties the plan list, but leaves the renderer running while a push is current or pushes are
     * queued; otherwise stops it. The loop keeps running either way.
     */
    public void stopPlay() {
        isPlaying = false;
        if (curPlayList != null && curPlayList.size() > 0){
            curPlayList.clear();
        }
        //正在播放推送内容时不停止播放器
        if (isPlayingPushMedia()) {
            return ;
        }

        if (curPushList != null && curPushList.size() > 0){
            return;
        }

        try{
            if (mDLNAPlayer != null){

                mDLNAPlayer.stop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
