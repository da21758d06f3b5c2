package com.melletor.speaker.player;

import android.media.MediaPlayer;

import com.melletor.lib.bean.MediaInfor;

/**
 * A video player view: what it plays, its state, and the listeners it reports progress, errors
 * and info to. Times are in milliseconds.
 */
public interface IMediaPlayer {

    void start(MediaInfor data);

    void pause();

    int getDuration();

    int getCurrentPosition();

    float getVideoWidth();

    float getVideoHeight();

    void seekTo(int msec);

    boolean isPlaying();

    void release();

    interface OnProgressListener {
        void onSurfaceCreated();

        void onPreparedListener(IMediaPlayer iMediaPlayer);

        void onCompletion();

        /** The length of the prepared video. */
        void onTotleProgressListener(int duration);

        /** The position, once a second while playing. */
        void onPlayProgress(int currentPosition);
    }

    interface OnErrorListener {
        /** true when the error is dealt with. */
        boolean onError(MediaPlayer mediaPlayer, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayer mediaPlayer, int what, int extra);
    }
}
