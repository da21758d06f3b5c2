/*
 * Fronts up to three playback backends (music, video and a MipsView), each injected through its
 * setter and any of which may be null. Queries ask only the first backend that is set, in the
 * order music, video, MipsView, and fall back to 0, false or null when none is set. Commands are
 * sent to every backend that is set. A hub holding both a music and a video player therefore
 * reports the music player's state while driving both.
 */
package com.melletor.speaker.player;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.Mips.MipsView;
import com.melletor.speaker.socket.OnSocketPlayListener;

import lake.hbanner.VideoSubView;

public class PlayerHub {
    private SSMusicPlayer mSSMusicPlayer;
    private SSVideoPlayer mSSVideoPlayer;
    private MipsView mMipsView;

    public SSMusicPlayer getmSSMusicPlayer() {
        return mSSMusicPlayer;
    }

    public void setmSSMusicPlayer(SSMusicPlayer mSSMusicPlayer) {
        this.mSSMusicPlayer = mSSMusicPlayer;
    }

    public SSVideoPlayer getmSSVideoPlayer() {
        return mSSVideoPlayer;
    }

    public void setmSSVideoPlayer(SSVideoPlayer mSSVideoPlayer) {
        this.mSSVideoPlayer = mSSVideoPlayer;
    }

    public MipsView getmMipsView() {
        return mMipsView;
    }

    public void setmMipsView(MipsView mMipsView) {
        this.mMipsView = mMipsView;
    }

    /**
     * Only the music and video players get the listener; the MipsView is not wired to it.
     */
    public void setOnSocketPlayListener(OnSocketPlayListener onSocketPlayListener) {
        if (mSSMusicPlayer != null) {
            mSSMusicPlayer.setOnSocketPlayListener(onSocketPlayListener);
        }
        if (mSSVideoPlayer != null) {
            mSSVideoPlayer.setOnSocketPlayListener(onSocketPlayListener);
        }
    }

    /**
     * With the music player set, the video player and MipsView are never consulted, even if the
     * music player is idle.
     */
    public int getCurPos() {
        if (mSSMusicPlayer != null) {
            return mSSMusicPlayer.getCurPos();
        } else if (mSSVideoPlayer != null) {
            return mSSVideoPlayer.getCurPos();
        } else if (mMipsView != null) {
            return mMipsView.getCurPos();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (mSSMusicPlayer != null) {
            return mSSMusicPlayer.isPlaying();
        } else if (mSSVideoPlayer != null) {
            return mSSVideoPlayer.isPlaying();
        } else if (mMipsView != null) {
            return mMipsView.isPlaying();
        }
        return false;
    }

    /**
     * Uses the same backend order as getCurPos and getCurDuration, so position, seek and duration
     * come from one backend.
     */
    public int getCurSeek() {
        if (mSSMusicPlayer != null) {
            return mSSMusicPlayer.getCurSeek();
        } else if (mSSVideoPlayer != null) {
            return mSSVideoPlayer.getCurSeek();
        } else if (mMipsView != null) {
            return mMipsView.getCurSeek();
        }
        return 0;
    }

    /**
     * Unlike the queries, commands reach all set backends, so this restarts music, video and
     * MipsView together with the same index.
     */
    public void restartAllPlay(int index) {
        if (mSSMusicPlayer != null) {
            mSSMusicPlayer.restartAllPlay(index);
        }
        if (mSSVideoPlayer != null) {
            mSSVideoPlayer.restartAllPlay(index);
        }
        if (mMipsView != null) {
            mMipsView.restartAllPlay(index);
        }
    }

    public int getCurDuration() {
        if (mSSMusicPlayer != null) {
            return mSSMusicPlayer.getCurDuration();
        } else if (mSSVideoPlayer != null) {
            return mSSVideoPlayer.getCurDuration();
        } else if (mMipsView != null) {
            return mMipsView.getCurDuration();
        }
        return 0;
    }


    public MediaInfor getCurPlayMedia() {
        if (mSSMusicPlayer != null) {
            return mSSMusicPlayer.getCurPlayMedia();
        } else if (mSSVideoPlayer != null) {
            return mSSVideoPlayer.getCurPlayMedia();
        } else if (mMipsView != null) {
            return mMipsView.getCurPlayMedia();
        }
        return null;
    }

    public void pause() {
        if (mSSMusicPlayer != null) {
            mSSMusicPlayer.pause();
        }
        if (mSSVideoPlayer != null) {
            mSSVideoPlayer.pause();
        }
        if (mMipsView != null) {
            mMipsView.pause();
        }
    }

    /**
     * Passed unchanged to each set backend; the music player ignores url and only seeks.
     */
    public void synPlay(int playIndex, String url, int pos, VideoSubView.OnSeekFinishListener listener) {
        if (mSSMusicPlayer != null) {
            mSSMusicPlayer.synPlay(playIndex, url, pos, listener);
        }
        if (mSSVideoPlayer != null) {
            mSSVideoPlayer.synPlay(playIndex, url, pos, listener);
        }
        if (mMipsView != null) {
            mMipsView.synPlay(playIndex, url, pos, listener);
        }
    }

    /**
     * Resumes every set backend, which for the music player means calling start on its crossfade
     * player.
     */
    public void startWhenSeek() {
        if (mSSMusicPlayer != null) {
            mSSMusicPlayer.startWhenSeek();
        }
        if (mSSVideoPlayer != null) {
            mSSVideoPlayer.startWhenSeek();
        }
        if (mMipsView != null) {
            mMipsView.startWhenSeek();
        }
    }

    public void playNext(int index) {
        if (mSSMusicPlayer != null) {
            mSSMusicPlayer.playNext(index);
        }
        if (mSSVideoPlayer != null) {
            mSSVideoPlayer.playNext(index);
        }
        if (mMipsView != null) {
            mMipsView.playNext(index);
        }
    }


}
