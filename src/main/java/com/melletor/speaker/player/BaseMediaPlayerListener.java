/*
 * Callbacks through which a media player reports its state: start, pause, resume, stop and
 * completion, seek start and end, loading progress and failure, errors, and info events carrying a
 * position and a view.
 */
package com.melletor.speaker.player;

import android.view.View;

import com.melletor.lib.bean.MediaInfor;

public interface BaseMediaPlayerListener {
    void onStartPlay(MediaInfor mMediaInfor);
    void onPaused();
    void onResumed();
    void onStopped();
    void onError(MediaInfor mMediaInfor,int what, boolean isFile, String error);
    void onPlayComplete(MediaInfor mediaInfor, View view);
    void onStartSeek();
    void onSeekComplete();
    void onLoadFailed(MediaInfor mMediaInfor);
    void onFinishLoading();
    void onLoading();
    void onInfo(MediaInfor mediaInfor, long position, int what, View view);
}
