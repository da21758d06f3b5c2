/*
 * Holds one SeekBar pinned to the bottom of this layout and uses its progress for the video
 * position, its secondary progress for the buffered position and its max for the length, all in
 * one unit the caller chooses. User drags reach the OnSeekListener as a start, moves and an end.
 * Positions set from code are not reported back.
 */
package com.melletor.speaker.aliplayer;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * The progress bar over an Aliyun player: shows the position, the buffered part and the length,
 * and reports a drag's start and end.
 */
public class VodControlView extends FrameLayout {

    public enum PlayState {
        Playing, NotPlaying
    }

    public interface OnSeekListener {
        void onProgressChanged(int progress);

        void onSeekEnd(int position);

        void onSeekStart(int position);
    }

    private final SeekBar mSeekBar;
    private OnSeekListener mOnSeekListener;
    private PlayState mPlayState = PlayState.NotPlaying;

    public VodControlView(Context context) {
        super(context);
        mSeekBar = new SeekBar(context);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves are forwarded, so setVideoPosition during playback never looks
                // like a drag to the listener.
                if (fromUser && mOnSeekListener != null) {
                    mOnSeekListener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnSeekListener != null) {
                    // Reports where the thumb was when the drag began; onSeekEnd reports where it
                    // was let go.
                    mOnSeekListener.onSeekStart(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnSeekListener != null) {
                    mOnSeekListener.onSeekEnd(seekBar.getProgress());
                }
            }
        });
    }

    public void setOnSeekListener(OnSeekListener listener) {
        mOnSeekListener = listener;
    }

    public void setPlayState(PlayState playState) {
        mPlayState = playState;
    }

    public void setVideoPosition(int position) {
        mSeekBar.setProgress(position);
    }

    public void setVideoBufferPosition(int position) {
        mSeekBar.setSecondaryProgress(position);
    }

    /**
     * Call this before setting positions: SeekBar clamps progress to its max, so with the default
     * max of 100 a position of 5000 shows as 100.
     */
    public void setMediaDuration(int duration) {
        mSeekBar.setMax(duration);
    }

    public void setOtherEnable(boolean enable) {
        mSeekBar.setEnabled(enable);
    }

    public void hide(ViewAction.HideType hideType) {
        setVisibility(GONE);
    }

    /**
     * Back to the start state: both bars at 0, not playing, and the view shown again after hide.
     */
    public void reset() {
        mPlayState = PlayState.NotPlaying;
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        setVisibility(VISIBLE);
    }
}
