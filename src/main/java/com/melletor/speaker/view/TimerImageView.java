/*
 * Shows the image of one media item for a set time and then reports that its turn is over.
 * loadImage records the media, restarts a countdown of the item's switching time and asks the
 * image loader to draw into this view. When the countdown runs out without having been stopped,
 * the view clears its image and calls the play listener. destroyPlay stops the countdown and
 * clears the image, and each new loadImage does the same first, so only one countdown runs at a
 * time.
 */
package com.melletor.speaker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melletor.lib.bean.DevShowAreanBean;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.GlideApp;
import com.melletor.speaker.player.ImageLoadUtils;

@SuppressLint("AppCompatCustomView")
public class TimerImageView extends ImageView {

    private CountDownTimer mCountDownTimer = null;
    /**
     * Milliseconds left as of the last tick; it is updated every 500 ms and reset to 0 by
     * destroyPlay.
     */
    private long curPosition;
    /**
     * Set by destroyPlay and cleared just before a new countdown starts, so a countdown stopped by
     * destroyPlay does not report a finish in onFinish.
     */
    private boolean isCanceled = false;
    private MediaInfor mediaInfor = null;

    public TimerImageView(Context context) {
        super(context);
    }

    public TimerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startDelayTime(long delayTime) {
        destroyPlay();
        mCountDownTimer = new CountDownTimer(delayTime, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                curPosition = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (!isCanceled) {
                    destroyPlay();
                    if (null != mOnImagePlayListener) {
                        mOnImagePlayListener.onPlayFinish();
                    }
                }
            }

            @Override
            protected Object clone() throws CloneNotSupportedException {
                return super.clone();
            }
        };
        isCanceled = false;
        mCountDownTimer.start();
    }

    public void destroyPlay() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
        isCanceled = true;
        mCountDownTimer = null;
        curPosition = 0l;
        GlideApp.with(getContext()).clear(this);
    }

    public void loadImage(MediaInfor media, DevShowAreanBean areanBean) {
        mediaInfor = media;
        startDelayTime(media.getSwitchingtime());
        ImageLoadUtils.loadImage(getContext(), media, this, areanBean);
    }

    public MediaInfor getCurMedia() {
        return mediaInfor;
    }

    private OnImagePlayListener mOnImagePlayListener = null;

    public void setOnImagePlayListener(OnImagePlayListener onImagePlayListener) {
        this.mOnImagePlayListener = onImagePlayListener;
    }

    public interface OnImagePlayListener {
        void onPlayFinish();
    }
}
