package com.melletor.speaker.player;

import android.content.Context;

import com.melletor.lib.bean.DevShowAreanBean;
import com.melletor.lib.bean.MediaInfor;

/**
 * Plays a video of which this device shows only its own area, as one screen of a wall.
 */
public class AreanPlayerView extends TextureViewVideoPlayer {

    public AreanPlayerView(Context context) {
        super(context);
    }

    public void startPlay(MediaInfor media, DevShowAreanBean areanBean) {
        setVideoURL(getContext(), media, areanBean);
        start(media);
    }

    public void destroy() {
        release();
    }
}
