package com.melletor.speaker;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melletor.lib.utils.DensityUtils;
import com.melletor.lib.utils.NetWorkUtils;
import com.melletor.push.entity.Constant;
import com.melletor.speaker.player.SSMusicPlayer;
import com.melletor.speaker.view.DeviceBindView;
import com.melletor.speaker.view.LeftNavView;
import com.qihoo360.replugin.loader.a.PluginAppCompatActivity;

import service.ZNTDownloadServiceManager;
import service.ZNTPushServiceManager;

/**
 * The program's start: the left menu, and beside it the player area, which shows the bind panel
 * while nothing is scheduled.
 */
public class MainActivity extends PluginAppCompatActivity {

    private LeftNavView mLeftNavView;
    private LinearLayout mNoBindView;
    private DeviceBindView mDeviceBindView;
    private ZNTDownloadServiceManager mZNTDownloadServiceManager;
    private ZNTPushServiceManager mZNTPushServiceManager;
    SSMusicPlayer mSSMusicPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Constant.SCREEN_WITHD = DensityUtils.deviceWidthPX(this);
        Constant.SCREEN_HEIGHT = DensityUtils.deviceHeightPX(this);

        mLeftNavView = (LeftNavView) findViewById(R.id.left_nav_view);
        mNoBindView = (LinearLayout) findViewById(R.id.view_no_bind);

        // Each setter selects its own entry: the play plan comes last, so it starts selected.
        mLeftNavView.setAdPlanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftNavView.changeStatus(1);
            }
        });
        mLeftNavView.setPushClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftNavView.changeStatus(2);
            }
        });
        mLeftNavView.setPlayPlanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftNavView.changeStatus(0);
            }
        });

        mZNTDownloadServiceManager = new ZNTDownloadServiceManager(this);
        mZNTPushServiceManager = new ZNTPushServiceManager(this);
        initMusicPlayer();

        showBindView();
    }

    /** The music player stands in the player area, under the bind panel. */
    private void initMusicPlayer() {
        mSSMusicPlayer = new SSMusicPlayer(this);
        mSSMusicPlayer.setZNTDownloadServiceManager(mZNTDownloadServiceManager);
        mSSMusicPlayer.setZNTPushServiceManager(mZNTPushServiceManager);
        ((FrameLayout) findViewById(R.id.view_player_area)).addView(mSSMusicPlayer.getView(), 0);
    }

    /** Fills the player area with the bind panel: device id, its QR code and the online state. */
    private void showBindView() {
        if (mDeviceBindView == null) {
            mDeviceBindView = new DeviceBindView(this);
            mDeviceBindView.startBindView(mNoBindView);
        }
        mDeviceBindView.updateStatus(NetWorkUtils.isNetConnected(this));
    }

    @Override
    protected void onDestroy() {
        if (mDeviceBindView != null) {
            mDeviceBindView.stopBindView();
        }
        super.onDestroy();
    }
}
