package com.melletor.speaker.socket;

import com.melletor.lib.bean.MediaInfor;

/**
 * Hears each item a player starts and finishes, for the LAN sync server.
 */
public interface OnSocketPlayListener {
    void onPlayStart(MediaInfor mediaInfor);

    void onPlayFinish(MediaInfor mediaInfor);
}
