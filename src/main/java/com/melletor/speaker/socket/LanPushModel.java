/*
 * Front for the LAN push feature: it creates at most one LanPushServer and one LanPushClient, both
 * driving the same PlayerHub. Each is created on first use and then reused. The close methods drop
 * the references, so the next process call builds a fresh instance.
 */
package com.melletor.speaker.socket;

import com.melletor.speaker.player.PlayerHub;

public class LanPushModel {

    private LanPushServer mLanPushServer = null;
    private LanPushClient mLanPushClient = null;
    private PlayerHub mPlayerHub ;

    public LanPushModel(PlayerHub mPlayerHub) {
        this.mPlayerHub = mPlayerHub;
    }

    /**
     * The listener is used only when the server is first created; on later calls it is ignored.
     */
    public void processPushServer(int curPort, OnPortInUseListener listener) {
        if (mLanPushServer == null) {
            mLanPushServer = new LanPushServer(mPlayerHub,listener);
        }
        mLanPushServer.serverDoing(curPort);
    }

    /**
     * The constructor's address is immediately rechecked by clientDoing, which reconnects whenever
     * the address differs from the stored one.
     */
    public void processPushClient(int curPort, String curIp) {
        if (mLanPushClient == null) {
            mLanPushClient = new LanPushClient(mPlayerHub, curPort, curIp);
        }
        mLanPushClient.clientDoing(curPort, curIp);
    }

    public boolean isServerOpened() {
        boolean isServerConnect = false;
        if (mLanPushServer != null) {
            isServerConnect = mLanPushServer.isConnected();
        }
        return isServerConnect;
    }

    public boolean isClientOpened() {
        boolean isClientConnect = false;
        if (mLanPushClient != null) {
            isClientConnect = mLanPushClient.isConnectted();
        }
        return isClientConnect;
    }

    public void close() {
        closeClient();
        closeServer();
    }

    public void closeClient() {
        if (mLanPushClient != null) {
            mLanPushClient.close();
        }
        mLanPushClient = null;
    }

    public void closeServer() {
        if (mLanPushServer != null) {
            mLanPushServer.close();
        }
        mLanPushServer = null;
    }
}
