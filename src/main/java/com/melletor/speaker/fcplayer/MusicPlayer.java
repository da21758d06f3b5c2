/*
 * A MediaPlayer subclass that carries the item being played, a pause flag, a list-change flag and
 * a tracked volume alongside the platform player. The media-type queries pass through to the held
 * MediaInfor and answer false, or an empty name, while none is set. Volume goes through
 * setCurVolume, which records and applies a level, or through setCurVolumeFromCurPoint, which
 * steps the recorded level. resetStatus clears only the two flags and leaves the media and volume
 * as they were.
 */
package com.melletor.speaker.fcplayer;

import android.media.MediaPlayer;

import com.melletor.lib.bean.MediaInfor;

public class MusicPlayer extends MediaPlayer {
	
	private String TAG = "";
	private MediaInfor mediaInfor = null;
	private boolean isBackLowPlay = false;
	private boolean isPause = false;
	private boolean isChangeList = false;
	
	private boolean isMainPlayer = false;
	
	/**
	 * -1 means no level has been recorded yet; a step of +0.3 from there gives -0.7, which is
	 * clamped to 0.0.
	 */
	private float curVolme = -1;
	
	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tAG) {
		TAG = tAG;
	}
	
	

	public boolean isMainPlayer() {
		return isMainPlayer;
	}

	public void setMainPlayer(boolean isMainPlayer) {
		this.isMainPlayer = isMainPlayer;
	}

	public boolean isChangeList() {
		return isChangeList;
	}

	public void setChangeList(boolean isChangeList) {
		this.isChangeList = isChangeList;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}
	
	/**
	 * The flag is set before pause(), so it already reads true if pause() throws
	 * IllegalStateException in a state where pausing is not allowed.
	 */
	public void doPuse(){
		this.isPause = true;
		pause(); // 发送暂停命令
	}
	
	

	/**
	 * Only the left level is recorded, so a later step applies a level derived from the left
	 * channel to both channels.
	 */
	public void setCurVolume(float curLeftVolme,float curRightVolme) {
		this.curVolme = curLeftVolme;
		setVolume(curLeftVolme,curRightVolme);
	}
	
	
	/**
	 * The step is added to the recorded level and the result is clamped to 0..1, e.g. 0.9 + 0.2 =
	 * 1.1 becomes 1.0; both channels then get that same level.
	 */
	public void setCurVolumeFromCurPoint(float delta,float weight) {
		this.curVolme += delta;
		if (this.curVolme > 1.0f) {
			this.curVolme = 1.0f;
		}
		if (this.curVolme < 0.0f) {
			this.curVolme = 0.0f;
		}
		setVolume(this.curVolme,this.curVolme);
	}
	
	public float getCurVolme(){
		return this.curVolme;
	}

	public boolean isBackLowPlay() {
		return isBackLowPlay;
	}

	public void setBackLowPlay(boolean isBackLowPlay) {
		this.isBackLowPlay = isBackLowPlay;
	}

	public MediaInfor getMediaInfor() {
		return mediaInfor;
	}
	
	public String getMediaName() {
		if (this.mediaInfor == null) {
			return "";
		}
		return this.mediaInfor.getMediaName();
	}

	public void setMediaInfor(MediaInfor mediaInfor) {
		this.mediaInfor = mediaInfor;
	}
	
	/**
	 * With no media set, isPlanMedia is false, so this returns true.
	 */
	public boolean isPlayPush(){
		return !isPlanMedia();
	}
	
	public boolean isPlanMedia(){
		if (this.mediaInfor == null) {
			return false;
		}
		return mediaInfor.isPlanMedia();
	}
	
	public boolean isPushMedia(){
		if (this.mediaInfor == null) {
			return false;
		}
		return mediaInfor.isPushMedia();
	}
	
	public boolean isPushTimingAd(){
		if (this.mediaInfor == null) {
			return false;
		}
		return mediaInfor.isPushTimingAd();
	}
	
	public boolean isPushInternalTimeAd(){
		if (this.mediaInfor == null) {
			return false;
		}
		return mediaInfor.isPushInternalTimeAd();
	}
	
	public boolean isPushInternalCountAd(){
		if (this.mediaInfor == null) {
			return false;
		}
		return mediaInfor.isPushInternalCountAd();
	}
	
	public void resetStatus(){
		isPause = false;
		isChangeList = false;
	}
	
}
