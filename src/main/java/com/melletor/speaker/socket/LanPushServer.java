/*
 * Runs a MINA server on a port and drives the playback of connected clients from the local
 * PlayerHub. It registers with the hub so that each finished track sends "pos,next". The client
 * handshake chooses between two replies. One is an immediate "pos,init", followed by a local
 * restart. The other is a background thread that sends "pos,seek" every BROAD_INTERNAL_TIME while
 * playing. The flags isBroadSyning and isInitSyn are shared between these callbacks and that
 * thread.
 */
package com.melletor.speaker.socket;

import android.os.Handler;
import android.util.Log;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.player.PlayerHub;

import top.cuihp.serverlibrary.server.MinaServer;
import top.cuihp.serverlibrary.server.ServerConfig;

public class LanPushServer {

    private MinaServer minaServer;
    private PlayerHub mPlayerHub;
    private boolean isBroadSyning = false;
    private int BROAD_INTERNAL_TIME = 3000;
    private final String TAG = "PUSH_SERVER";
    private boolean isInitSyn = false;
    public OnPortInUseListener mOnPortInUseListener;

    private Handler mHandler = new Handler();

    public LanPushServer(PlayerHub mPlayerHub,OnPortInUseListener l) {
        this.mPlayerHub = mPlayerHub;
        mOnPortInUseListener = l;

        if (mPlayerHub != null)
            mPlayerHub.setOnSocketPlayListener(new OnSocketPlayListener() {
                @Override
                public void onPlayStart(MediaInfor mediaInfor) {

                }

                @Override
                public void onPlayFinish(MediaInfor mediaInfor) {
                    sendNextlPlay();
                }
            });
    }

    public boolean isConnected() {
        return minaServer != null && minaServer.isOpenned();
    }

    public void serverDoing(int curPort) {
        // A server that exists but is not open is thrown away and rebuilt on curPort. An open
        // server is kept even if curPort differs.
        if (minaServer == null || !minaServer.isOpenned()) {
            close();
        }
        if (minaServer == null) {
            initServer(curPort);
        }
    }


    private void initServer(int curPort) {
        ServerConfig config = new ServerConfig.Builder()
                .setPort(curPort)
                .build();
        minaServer = new MinaServer(config);
        minaServer.setServerStateListener(new MinaServer.ServerStateListener() {
            @Override
            public void sessionCreated() {
                Log.d(TAG, "server sessionCreated ");
            }

            @Override
            public void sessionOpened() {
                Log.d(TAG, "server sessionOpened ");
            }

            @Override
            public void sessionClosed() {
                // The broadcast stops only when no client remains connected.
                if (minaServer == null || !minaServer.ifHasConnect()) {
                    isBroadSyning = false;
                }
                Log.d(TAG, "server sessionClosed ");
            }

            @Override
            public void messageReceived(String s) {
                // "0": client below API 26, "1": client on API 26 or later
                if (s.equals("0")) {
                    sendInitialPlay();
                    isInitSyn = true;
                    isBroadSyning = false;
                } else if (s.equals("1")) {
                    // Once any "0" client has caused an init, later "1" clients also get an init
                    // instead of the broadcast.
                    if (isInitSyn) {
                        sendInitialPlay();

                    } else {
                        sendBroadSyning();
                        isInitSyn = false;
                    }
                }
                Log.d(TAG, "server messageReceived ");

            }

            @Override
            public void messageSent(String s) {
                Log.d(TAG, "server messageSent " + s);
            }

            @Override
            public void onPortInUse(int port) {
                if (mOnPortInUseListener!=null){
                    mOnPortInUseListener.onPortInUse(port);
                }
            }
        });
    }

    public void close() {
        if (minaServer != null) {
            minaServer.disConnect();
            minaServer = null;
        }
        // Reset even when no server exists, so a later sendBroadSyning can start a new thread.
        isBroadSyning = false;
    }

    private void sendBroadSyning() {
        // This guard keeps at most one broadcast thread running.
        if (isBroadSyning) return;
        isBroadSyning = true;
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The flag is checked once per interval, so after close or the last session
                // closing, the thread may still sleep up to 3000 before exiting.
                while (isBroadSyning) {
                    if (minaServer != null && mPlayerHub != null && mPlayerHub.isPlaying()) {
                        int pos = mPlayerHub.getCurPos();
                        int seek = mPlayerHub.getCurSeek();
                        // Produces, for example, "2,45000", which the client splits at the comma
                        // and compares with its own seek.
                        minaServer.sendMessage(pos + "," + seek);
                    }
                    try {
                        sleep(BROAD_INTERNAL_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                interrupt();
            }
        };
        thread.start();
    }

    private void sendInitialPlay() {
        if (minaServer != null && mPlayerHub != null) {
            final int pos = mPlayerHub.getCurPos();
            minaServer.sendMessage(pos + "," + "init");
            // The Handler was created with the constructing thread's Looper, so the local restart
            // runs on that thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlayerHub.restartAllPlay(pos);

                }
            }, 200);//restart locally shortly after notifying the client
        }
    }

    private void sendNextlPlay() {
        if (minaServer != null && mPlayerHub != null) {
            int pos = mPlayerHub.getCurPos();
            minaServer.sendMessage(pos + "," + "next");
        }
    }

}
