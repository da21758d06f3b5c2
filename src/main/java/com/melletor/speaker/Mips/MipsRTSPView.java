/*
 * Plays the first live stream URL of an element's ZB data in an AliyunLiveShiftPlayerView. The
 * first startPlay inflates the layout, finds the player view and registers its listeners; every
 * start then prepares the URL, enables auto play and applies the rotation stored in the local
 * settings and scale mode 2. stopPlay destroys the player but keeps the layout, so a later start
 * reuses the same view. The orientation, seek and time-shift callbacks forward to empty methods.
 */
package com.melletor.speaker.Mips;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.aliyun.player.AliLiveShiftPlayer;
import com.aliyun.player.IPlayer;
import com.melletor.lib.bean.MipsDataBean;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.R;
import com.melletor.speaker.aliplayer.AliyunLiveShiftPlayerView;
import com.melletor.speaker.aliplayer.util.AliyunScreenMode;

import service.ZNTDownloadServiceManager;

public class MipsRTSPView extends MipsBaseView implements View.OnClickListener {
    private Context context = null;
    private View parentView = null;
    private AliyunLiveShiftPlayerView mLiveShiftView;
    /**
     * Holds the URL of the last start; nothing in this class reads it again.
     */
    private String curPlayUrl = "";
    private MipsDataBean.SceneListBean.ElementlistBean.ZBDataBean mZBDataBean = null;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    public MipsRTSPView(Context context) {
        super(context);
        createView(context);
    }

    public MipsRTSPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public MipsRTSPView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView(context);
    }

    public MipsDataBean.SceneListBean.ElementlistBean getmElementlistBean() {
        return mElementlistBean;
    }

    public void setmElementlistBean(MipsDataBean.SceneListBean.ElementlistBean mElementlistBean) {
        this.mElementlistBean = mElementlistBean;
    }

    public int getOrder() {
        return mElementlistBean.getZ();
    }

    @Override
    public void createView(Context context) {
        this.context = context;
    }

    @Override
    public void startPlay(Context context) {
        this.context = context;
        // Layout and listeners are set up once; later starts skip this and only prepare the new
        // URL.
        if (parentView == null) {
            parentView = LayoutInflater.from(context).inflate(R.layout.mips_rtsp_view, this, true);
            mLiveShiftView = parentView.findViewById(R.id.mips_rtsp);
            initListener();
        }
        mZBDataBean = mElementlistBean.getZBData();
        // Only the first entry of the stream list is played, so the list must hold at least one
        // item.
        curPlayUrl = mZBDataBean.getList().get(0).getUrl();
        mLiveShiftView.prepare(curPlayUrl);
        mLiveShiftView.setAutoPlay(true);
        //旋转视频角度
        initRotationAndScale();
    }

    private void initListener() {
        mLiveShiftView.setOrientationChangeListener(new MyOrientationChangeListener());
        mLiveShiftView.setmOutOnSeekLiveCompletionListener(new MyOnSeekLiveCompletionListener());
        mLiveShiftView.setmOutOnTimeShiftUpdaterListener(new MyOnTimeShiftUpdaterListener());
    }

    private void initRotationAndScale() {
        // Rotation is read from the locally stored settings on every start, so a changed setting
        // takes effect at the next start.
        LocalDataEntity mLocalDataEntity = LocalDataEntity.newInstance(context);
        String videoWhirl = mLocalDataEntity.getVideoWhirl();
        setVideoRotation(videoWhirl);
        // 2 selects SCALE_TO_FILL, stretching the stream over the whole view.
        setVideoShowType(2);
    }

    /**
     * Maps "0" to "3" onto ROTATE_0 to ROTATE_270; any other string keeps ROTATE_0.
     */
    public void setVideoRotation(String whirl) {
        if (mLiveShiftView != null) {
            IPlayer.RotateMode mVideoRotate = IPlayer.RotateMode.ROTATE_0;
            if (whirl.equals("0")) {
                mVideoRotate = IPlayer.RotateMode.ROTATE_0;
            }
            if (whirl.equals("1")) {
                mVideoRotate = IPlayer.RotateMode.ROTATE_90;
            }
            if (whirl.equals("2")) {
                mVideoRotate = IPlayer.RotateMode.ROTATE_180;
            }
            if (whirl.equals("3")) {
                mVideoRotate = IPlayer.RotateMode.ROTATE_270;
            }
            mLiveShiftView.setRotateModel(mVideoRotate);
        }
    }

    public void setVideoShowType(int showType) {
        // 0 is aspect fit, 1 is aspect fill and 2 is stretch to fill; for other values mShowType
        // stays null and is passed on as it is.
        IPlayer.ScaleMode mShowType = null;
        if (showType == 0)
            mShowType = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
        if (showType == 1)
            mShowType = IPlayer.ScaleMode.SCALE_ASPECT_FILL;
        if (showType == 2)
            mShowType = IPlayer.ScaleMode.SCALE_TO_FILL;
        if (mLiveShiftView != null)
            mLiveShiftView.setScaleModel(mShowType);
    }

    @Override
    public void stopPlay() {
        // Only the player is destroyed and mZBDataBean cleared; the view and its listeners stay
        // attached for the next start.
        if (mLiveShiftView != null) {
            mLiveShiftView.destroy();
        }
        mZBDataBean = null;
    }

    @Override
    public void setDownloadService(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
        this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
    }

    /**
     * Registered by initListener; the callback has an empty body, so orientation changes have no
     * effect here.
     */
    private class MyOrientationChangeListener implements AliyunLiveShiftPlayerView.OnOrientationChangeListener {
        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
        }
    }

    private class MyOnSeekLiveCompletionListener implements AliLiveShiftPlayer.OnSeekLiveCompletionListener {
        @Override
        public void onSeekLiveCompletion(long position) {
            onSeekLiveCompletionDo(position);
        }
    }

    /**
     * Receives each seek completion position from the player and currently does nothing with it.
     */
    private void onSeekLiveCompletionDo(final long position) {
    }

    private class MyOnTimeShiftUpdaterListener implements AliLiveShiftPlayer.OnTimeShiftUpdaterListener {
        @Override
        public void onUpdater(long currentTime, long shiftStartTime, long currentRangeEndTime) {
            onUpdaterDo(currentTime, shiftStartTime, currentRangeEndTime);
        }
    }

    /**
     * Receives the current time and time-shift range on each update and currently does nothing
     * with them.
     */
    private void onUpdaterDo(final long currentTime, final long shiftStartTime, final long currentRangeEndTime) {
    }

    @Override
    public void onClick(View view) {

    }
}
