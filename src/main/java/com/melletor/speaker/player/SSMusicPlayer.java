/*
 * Wraps one of two audio backends, a DlnaPlayer or a CrossFadePlayer chosen by isDlnaPlay, and
 * forwards playlist, ad, push and playback calls to it. Some methods branch on the flag on every
 * call. The rest talk to the CrossFadePlayer directly and do nothing, or return -1 or 0, when it
 * is absent. Because the flag is still false when the constructor runs, construction creates only
 * the CrossFadePlayer.
 */
package com.melletor.speaker.player;

import android.content.Context;
import android.view.View;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.fcplayer.CrossFadePlayer;
import com.melletor.speaker.socket.OnSocketPlayListener;

import java.util.List;

import lake.hbanner.VideoSubView;

import service.ZNTDownloadServiceManager;
import service.ZNTPushServiceManager;

//混合播音频类
public class SSMusicPlayer {
    private Context mContext;
    private CrossFadePlayer mCrossFadePlayer;
    private DlnaPlayer mDlnaPlayer;
    /**
     * Public and read on every branching call, not just at construction; a branching method needs
     * the backend matching the flag's value at that moment to exist.
     */
    public boolean isDlnaPlay=false;//使用dlna播放音频

    public SSMusicPlayer(Context context) {
        this.mContext =context;
        // Field initializers run before this body, so isDlnaPlay is false here and only the
        // CrossFadePlayer is built.
        if(isDlnaPlay){
            mDlnaPlayer = new DlnaPlayer(mContext);
        }else{
            mCrossFadePlayer = new CrossFadePlayer(mContext);
        }
    }
    /**
     * Returns the backend as the View to place in a layout; which one depends on the flag at call
     * time.
     */
    public View getView(){
        if(isDlnaPlay){
            return mDlnaPlayer;
        }else{
            return mCrossFadePlayer;
        }
    }
    public void setOnCurMediaPlayListener(CrossFadePlayer.OnCurMediaPlayListener playListener) {
        if(isDlnaPlay){
            mDlnaPlayer.setOnCurMediaPlayListener(playListener);
        }else{
            mCrossFadePlayer.setOnCurMediaPlayListener(playListener);
        }
    }
    public void playMedia(MediaInfor mediaInfor,boolean isList) {
        if(isDlnaPlay){
            mDlnaPlayer.playMedia(mediaInfor);
        }else{
            mCrossFadePlayer.playMedia(mediaInfor,isList);
        }
    }

    public void playNext() {
        if(isDlnaPlay){
            mDlnaPlayer.playNext();
        }else{
            mCrossFadePlayer.playNext();
        }
    }
    /**
     * Not routed to the DLNA backend: stepping back works only with the crossfade player and is
     * skipped without one.
     */
    public void playLast() {
        if(mCrossFadePlayer !=null)
        mCrossFadePlayer.playLast();
    }
    /**
     * Asks the crossfade player whatever the flag says.
     */
    public boolean isPlaying() {
        return mCrossFadePlayer.isPlaying();
    }

    public int getCurSeek() {
        if(isDlnaPlay){
            return mDlnaPlayer.getCurSeek();
        }else {
            return mCrossFadePlayer.getCurSeek();
        }
    }

    public boolean isHasPlayMedia() {
        if(isDlnaPlay){
            return mDlnaPlayer.isHasPlayMedia();
        }else{
            return mCrossFadePlayer.isHasPlayMedia();
        }
    }

    public void addPushMedias(List<MediaInfor> safeMedias) {
        if(isDlnaPlay){
            mDlnaPlayer.addPushMedias(safeMedias);
        }else{
            mCrossFadePlayer.addPushMedias(safeMedias);
        }
    }

    public void addPlayMedias(List<MediaInfor> medias) {
        if(isDlnaPlay){
            mDlnaPlayer.addPlayMedias(medias);
        }else{
            mCrossFadePlayer.addPlayMedias(medias);
        }
    }

    public void clearAdMedia() {
        if(isDlnaPlay){
            mDlnaPlayer.clearAdMedia();
        }else{
            mCrossFadePlayer.clearAdMedia();
        }
    }

    public void addAdMedias(List<MediaInfor> medias,int step) {
        if(isDlnaPlay){
            mDlnaPlayer.addAdMedias(medias,step);
        }else{
            mCrossFadePlayer.addAdMedias(medias,step);
        }
    }

    /**
     * The DLNA branch ignores isRemoveList and destroys its player outright, while the crossfade
     * player is told whether to drop its list.
     */
    public void stopPlay(boolean isRemoveList) {
        if(isDlnaPlay){
            mDlnaPlayer.destroy();
        }else{
            mCrossFadePlayer.stopPlay(isRemoveList);
        }
    }

    /**
     * The backend's players are released whatever plays, pushes and ads included.
     */
    public void destroy() {
        if(isDlnaPlay){
            mDlnaPlayer.destroy();
        }else{
            mCrossFadePlayer.destroy();
        }
    }

    /**
     * Pairs with pauseWhenVideoPlay; both reach only the crossfade player and are skipped without
     * one.
     */
    public void startVideoPlayFinish() {

        if(mCrossFadePlayer!=null)
        mCrossFadePlayer.startVideoPlayFinish();
    }

    public void pauseWhenVideoPlay() {
        if(mCrossFadePlayer!=null)
        mCrossFadePlayer.pauseWhenVideoPlay();
    }

    public void seekFastForward() {

    }

    public void seekFastBack() {
    }

    /**
     * Checks for null instead of the flag, so the manager reaches whichever backends exist.
     */
    public void setZNTDownloadServiceManager(ZNTDownloadServiceManager zntDownloadServiceManager) {
        if(mCrossFadePlayer!=null)
            mCrossFadePlayer.setZNTDownloadServiceManager(zntDownloadServiceManager);
        if(mDlnaPlayer!=null)
            mDlnaPlayer.setZNTDownloadServiceManager(zntDownloadServiceManager);
    }

    public void setZNTPushServiceManager(ZNTPushServiceManager pushServiceManager) {
        if(mCrossFadePlayer!=null)
            mCrossFadePlayer.setZNTPushServiceManager(pushServiceManager);
        if(mDlnaPlayer!=null)
            mDlnaPlayer.setZNTPushServiceManager(pushServiceManager);
    }

    public MediaInfor getCurPlayMedia() {
        if(isDlnaPlay){
            return mDlnaPlayer.getCurPlayMedia();
        }else{
            return mCrossFadePlayer.getCurPlayMedia();
        }
    }

    public void setCurPlayIndex(int index) {
        if(isDlnaPlay){
            mDlnaPlayer.setCurPlayIndex(index);
        }else{
            mCrossFadePlayer.setCurPlayIndex(index);
        }
    }

    /**
     * Only the DLNA backend takes a volume here; with the crossfade player the call does nothing.
     */
    public void setVolume(int volume) {
        if(isDlnaPlay){
            mDlnaPlayer.setVolume(volume);
        }
    }

    /**
     * Returns -1 when no crossfade player exists, which keeps that case apart from an empty list
     * of size 0.
     */
    public int getCurPlayListSize() {
        if(mCrossFadePlayer!=null)
            return mCrossFadePlayer.getCurPlayListSize();

        return -1;
    }

    /**
     * Returns the crossfade player's current index, or -1 without one; PlayerHub passes this on as
     * the current position.
     */
    public int getCurPos() {
        if(mCrossFadePlayer==null)
            return -1;
        return mCrossFadePlayer.getCurIndex();
    }


    /**
     * url is not used: the crossfade player seeks to item playIndex at offset pos and is handed
     * the seek-finish listener.
     */
    public void synPlay(int playIndex, String url, int pos, VideoSubView.OnSeekFinishListener listener) {
        if(mCrossFadePlayer!=null){
            mCrossFadePlayer.seek(playIndex,pos,listener);
        }
    }

    public void pause() {
        if(mCrossFadePlayer!=null){
            mCrossFadePlayer.pause();
        }
    }

    public int getCurDuration() {
        if(mCrossFadePlayer!=null){
            return mCrossFadePlayer.getCurDuration();
        }
        return 0;
    }

    public void restartAllPlay(int index) {
        if(mCrossFadePlayer!=null){
            mCrossFadePlayer.restartAllPlay(index);
        }
    }

    /**
     * Resumes through the crossfade player's start after a synPlay seek; DLNA playback is not
     * resumed here.
     */
    public void startWhenSeek() {
        if(mCrossFadePlayer!=null){
            mCrossFadePlayer.start();
        }
    }

    public void playNext(int index) {
        if(mCrossFadePlayer!=null){
            mCrossFadePlayer.playNext(index);
        }
    }

    public void setOnSocketPlayListener(OnSocketPlayListener onSocketPlayListener) {
        if(mCrossFadePlayer!=null){
            mCrossFadePlayer.setOnSocketPlayListener(onSocketPlayListener);
        }
    }
}
