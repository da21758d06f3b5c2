package com.anbetter.xplayer.ijk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for ijkplayer's XVideoView (the ffmpeg decoder, which no registry serves): the members
 * VideoSubView calls, on a view that shows and plays nothing.
 */
public class XVideoView extends FrameLayout {

    public interface OnPlayResultListener {
        void onPlayError(int what, int extra);

        void onPrepared();

        void onPlayFinish();
    }

    public XVideoView(Context context) {
        super(context);
    }

    public void setOnPlayResultListener(OnPlayResultListener listener) {
    }

    public void setVideoPath(String path, String title) {
    }

    public void setLooping(boolean looping) {
    }

    public void reset() {
    }

    public void play() {
    }

    public void pause() {
    }

    public void startWhenSeek() {
    }

    public void seekTo(int msec) {
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    public void release() {
    }
}
