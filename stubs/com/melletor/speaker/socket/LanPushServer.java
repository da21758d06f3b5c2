package com.melletor.speaker.socket;

import com.melletor.lib.bean.MediaInfor;

/**
 * TEMPORARY BRIDGE, not a stand-in: only the listener type the music player names, copied from
 * src/main/java/com/melletor/speaker/socket/LanPushServer.java while that file is out of the build
 * (J13, issue 8). Delete this file when issue 8 brings the real LanPushServer in.
 */
public class LanPushServer {

    public interface OnSocketPlayListener {
        void onPlayStart(MediaInfor mediaInfor);

        void onPlayFinish(MediaInfor mediaInfor);
    }
}
