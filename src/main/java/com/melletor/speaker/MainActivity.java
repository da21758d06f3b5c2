package com.melletor.speaker;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melletor.lib.utils.DensityUtils;
import com.melletor.lib.utils.NetWorkUtils;
import com.melletor.push.entity.Constant;
import com.melletor.speaker.player.SSVideoPlayer;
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
    private SSVideoPlayer mSSVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Constant.SCREEN_WITHD = DensityUtils.deviceWidthPX(this);
        Constant.SCREEN_HEIGHT = DensityUtils.deviceHeightPX(this);

        mLeftNavView = (LeftNavView) findViewById(R.id.left_nav_view);
        mNoBindView = (LinearLayout) findViewById(R.id.view_no_bind);
        mZNTDownloadServiceManager = new ZNTDownloadServiceManager(this);
        mZNTPushServiceManager = new ZNTPushServiceManager(this);

        // Pictures and videos play in the player area, under the bind panel.
        LinearLayout videoLayout = (LinearLayout) findViewById(R.id.view_video_player);
        mSSVideoPlayer = new SSVideoPlayer(this);
        mSSVideoPlayer.setZNTDownloadServiceManager(mZNTDownloadServiceManager);
        mSSVideoPlayer.setZNTPushServiceManager(mZNTPushServiceManager);
        mSSVideoPlayer.setVideoPlayer(videoLayout, videoLayout);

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

        showBindView();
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
        mSSVideoPlayer.destroy();
        super.onDestroy();
    }
}
