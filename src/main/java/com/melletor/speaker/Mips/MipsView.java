/*
 * Plays a list of display scenes inside a custom layout and rotates through them on a timer.
 * fillData stops anything playing, then after 500 ms hands the media list to MipsDataProcess,
 * whose callback stores the scenes and posts a start message. The handler then builds one
 * MipsBaseView per scene element, sorts them by order, adds them to the container and starts each.
 * A one-second Timer posts ticks back to the handler, which switches to the next scene when its
 * duration runs out. Most public playback methods just forward to the last video element built.
 */
package com.melletor.speaker.Mips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.MipsDataBean;
import com.melletor.lib.bean.ScreenSize;
import com.melletor.lib.utils.ViewUtils;
import com.melletor.speaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lake.hbanner.VideoSubView;

import service.ZNTDownloadServiceManager;

public class MipsView extends RelativeLayout {
    /**
     * Element type codes as strings; startAllPlay compares each element's type against these to
     * choose which MipsBaseView subclass to create, and unknown codes create nothing.
     */
    private final String DB_TYPE_TEXT = "1";//文本
    private final String DB_TYPE_IMAGE = "2";//图片
    private final String DB_TYPE_VIDEO = "3";//视频
    private final String DB_TYPE_DOC = "4";//文档
    private final String DB_TYPE_BLEND = "5";//blend
    private final String DB_TYPE_WEATHER = "6";//天气
    private final String DB_TYPE_TIME = "7";//时间
    private final String DB_TYPE_MUSIC = "8";//音乐
    private final String DB_TYPE_WEB = "9";//web
    private final String DB_TYPE_RTSP = "10";//RTSP
    private final String DB_TYPE_HDMI = "11";//HDMI

    private final int START_PLAY_MIPS_VIEW = 0;
    private final int CHANGE_NEXT_PLAY = 1;

    private Context mContext = null;
    private Activity activity = null;
    private ZNTDownloadServiceManager mZNTDownloadServiceManager = null;
    private View parentView = null;
    private RelativeLayout mipsContainer = null;
    private LinearLayout viewX = null;
    private LinearLayout viewY = null;
    private TextView tvPosXY = null;
    private List<MipsBaseView> mipsBaseViewList = new ArrayList<MipsBaseView>();
    private List<MipsDataBean.SceneListBean> mipsSceneBeans = new ArrayList<MipsDataBean.SceneListBean>();
    private MipsDataProcess mMipsDataProcess = null;
    /**
     * Index into mipsSceneBeans of the scene on screen; it wraps to 0 after the last scene.
     */
    private int curPlayIndex = 0;
    /**
     * Number of one-second ticks counted for the current scene; it is compared with
     * curScenePlayTime.
     */
    private int playTimeCount = 0;
    /**
     * Duration of the current scene, taken from the scene bean; 0 stops the timer on the first
     * tick, so the scene stays on screen.
     */
    private int curScenePlayTime = 0;
    private String curSecnceName = "";
    /**
     * Handler(Callback) is bound to the looper of the thread that builds the view, so Timer ticks,
     * which run on a background thread, reach the UI here through sendMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case START_PLAY_MIPS_VIEW:
                    showMipsViewAndPlay();
                    break;
                case CHANGE_NEXT_PLAY:
                    // Rotation needs at least two scenes and a positive duration. With duration
                    // 10, the first tick at time 0 raises the count from 0 to 1, and the tick at
                    // 10 s finds 10 >= 10, so the next scene starts about ten seconds in.
                    if (mipsSceneBeans.size() > 1 && curScenePlayTime > 0) {
                        if (playTimeCount >= curScenePlayTime) {
                            //切换下一个场景
                            playTimeCount = 0;
                            curPlayIndex++;
                            if (curPlayIndex >= mipsSceneBeans.size()) {
                                curPlayIndex = 0;
                            }
                            showMipsViewAndPlay();
                        } else {
                            playTimeCount++;
                        }
                    } else {
                        // With one scene or no duration there is nothing to switch to, so the
                        // timer is cancelled. A tick already queued after stopAllPlay lands here
                        // too, because the scene list is then empty.
                        stopTimer();
                    }
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });
    private float scaleW = 0;//缩放比例
    private float scaleH = 0;
    /**
     * Sorts ascending by getOrder, so orders 3, 1, 2 become 1, 2, 3. Views added later draw above
     * earlier ones in a RelativeLayout, so a higher order ends up on top.
     */
    private Comparator<MipsBaseView> ascSort = new Comparator<MipsBaseView>() {
        @Override
        public int compare(MipsBaseView arg0, MipsBaseView arg1) {
            double a = arg0.getOrder();
            double b = arg1.getOrder();
            if (b > a)
                return -1;
            else if (b < a)
                return 1;
            else
                return 0;
        }
    };
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * The most recently created video element. It is reassigned only when a new video element is
     * built, and every delegate method at the end of the class forwards to it.
     */
    private MipsVideoView mMipsVideoView = null;

    public MipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public MipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MipsView(Context context) {
        super(context);
        initViews(context);
    }

    public void setZNTDownloadServiceManager(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
        this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 启动场景播放计时
     */
    private void updateMipsPlayTime() {
        startTimer();
    }

    private void initViews(Context context) {
        this.mContext = context;
        // Inflating with attachToRoot true puts the layout's views inside this MipsView, so the
        // findViewById calls below look them up among its children.
        parentView = LayoutInflater.from(mContext).inflate(R.layout.mips_view, this, true);
        mipsContainer = findViewById(R.id.view_mips);
        viewX = findViewById(R.id.view_pos_x);
        viewY = findViewById(R.id.view_pos_y);
        tvPosXY = findViewById(R.id.tv_pos_xy);

        // The callback appends the parsed scenes and posts START_PLAY_MIPS_VIEW, so the scene is
        // built on the handler's thread. An empty or null result posts nothing and leaves the view
        // hidden.
        mMipsDataProcess = new MipsDataProcess(mContext, new MipsDataProcess.OnMipsTxtDownload() {
            @Override
            public void OnMipsTxtDownloadFinish(List<MipsDataBean.SceneListBean> sceneListBeans) {
                if (sceneListBeans != null && sceneListBeans.size() > 0) {
                    mipsSceneBeans.addAll(sceneListBeans);
                    ViewUtils.sendMessage(mHandler, START_PLAY_MIPS_VIEW);
                }
            }
        });
    }

    public void fillData(final List<MediaInfor> tempList) {
        // stopAllPlay clears the old scenes first, so the scenes added by the download callback
        // are the only ones in the list.
        stopAllPlay();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMipsDataProcess.fillData(tempList);
            }
        }, 500);

    }

    /**
     * 显示MIPS View并且开始播放
     */
    private void showMipsViewAndPlay() {
        // Shows the scene at curPlayIndex. Both the first start and each timed switch come through
        // here.
        if (mipsSceneBeans != null && mipsSceneBeans.size() > 0) {
            setVisibility(VISIBLE);
            if (mipsContainer == null) {
                mipsContainer = findViewById(R.id.view_mips);
            }
            MipsDataBean.SceneListBean sceneListBean = mipsSceneBeans.get(curPlayIndex);
            startAllPlay(sceneListBean);
        }
    }

    public String getCurSecnceName() {
        return curSecnceName;
    }

    /**
     * 背景颜色
     *
     * @param backgroundcolor
     */
    private void setMipsBackgroundColor(String backgroundcolor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing here catches it.
        mipsContainer.setBackgroundColor(Color.parseColor(backgroundcolor));
    }

    /**
     * 播放所有元素
     *
     * @param sceneListBean
     */
    private void startAllPlay(MipsDataBean.SceneListBean sceneListBean) {
        // Tearing down the previous scene's views and timer comes first, so elements from two
        // scenes never share the container and only one timer runs.
        resetLastScenePlay();
        curScenePlayTime = sceneListBean.getDuration();
        String backgroundcolor = sceneListBean.getBackgroundcolor();
        if (!TextUtils.isEmpty(backgroundcolor)) {
            setMipsBackgroundColor(backgroundcolor);
        }
        if (mipsContainer != null) {
            // The container is reset to fill this view before each scene, because a fullscreen
            // element in the previous scene may have changed its layout params.
            setFillScreen(mipsContainer);
            ScreenSize screenSize = ViewUtils.getScreenSize(activity);
            int screen_w = screenSize.getW();
            int screen_h = screenSize.getH();
            int resolution_w = sceneListBean.getResolution_w();
            int resolution_h = sceneListBean.getResolution_h();
            // Scaling factors are set only when the design resolution differs from the screen, and
            // are 0 (no scaling) otherwise. For example, a 1920x1080 design on a 1280x720 screen
            // gives 0.667 on both axes.
            scaleW = 0;
            // The scale factors are worked out per scene, so scenes designed at different
            // resolutions each get their own factors.
            scaleH = 0;
            if (resolution_w != screen_w || resolution_h != screen_h) {
                scaleW = (float) screen_w / (float) resolution_w;
                scaleH = (float) screen_h / (float) resolution_h;
            }
        }
        // After the next layout pass, shows the width of one marker layout and the height of the
        // other as "x,y" in the position text view.
        if (viewX != null && activity != null) {
            viewX.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int x = viewX.getWidth();
                        int y = viewY.getHeight();
                        tvPosXY.setText(x + "," + y);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        curSecnceName = sceneListBean.getName();
        MipsBaseView mMipsBaseView = null;
        MipsDataBean.SceneListBean.ElementlistBean mElementlistInfoBean = null;
        String DBType = "";
        // Each element with a non-empty type code becomes a view. It gets the scene's design
        // resolution, its element bean, the fullscreen flag, the download service and the activity
        // before it is added to the list.
        for (int i = 0; i < sceneListBean.getElementlist().size(); i++) {
            mElementlistInfoBean = sceneListBean.getElementlist().get(i);
            DBType = mElementlistInfoBean.getType();
            if (TextUtils.isEmpty(DBType)) {
                continue;
            }
            mMipsBaseView = null;
            if (DBType.equals(DB_TYPE_TEXT)) {
                mMipsBaseView = new MipsTextView(mContext);
            }
            if (DBType.equals(DB_TYPE_IMAGE)) {
                mMipsBaseView = new MipsImageView(mContext);
            }
            if (DBType.equals(DB_TYPE_VIDEO)) {
                // The field is kept as well as the local so that the playback methods at the end
                // of the class can reach this element.
                mMipsVideoView = new MipsVideoView(mContext);
                mMipsBaseView = mMipsVideoView;
            }
            if (DBType.equals(DB_TYPE_DOC)) {
                mMipsBaseView = new MipsDocView(mContext);
            }
            if (DBType.equals(DB_TYPE_BLEND)) {
                mMipsBaseView = new MipsBlendView(mContext);
            }
            if (DBType.equals(DB_TYPE_WEATHER)) {
                mMipsBaseView = new MipsWeatherView(mContext);
            }
            if (DBType.equals(DB_TYPE_TIME)) {
                mMipsBaseView = new MipsTimeView(mContext);
            }
            if (DBType.equals(DB_TYPE_MUSIC)) {
                mMipsBaseView = new MipsMusicView(mContext);
            }
            if (DBType.equals(DB_TYPE_WEB)) {
                mMipsBaseView = new MipsWebView(mContext);
            }
            if (DBType.equals(DB_TYPE_RTSP)) {
                mMipsBaseView = new MipsRTSPView(mContext);
            }
            if (DBType.equals(DB_TYPE_HDMI)) {
                mMipsBaseView = new MipsHDMIView(mContext);
            }
            if (mMipsBaseView != null) {
                mMipsBaseView.setResolution_w(sceneListBean.getResolution_w());
                mMipsBaseView.setResolution_h(sceneListBean.getResolution_h());
                mMipsBaseView.setmElementlistBean(mElementlistInfoBean);
                mMipsBaseView.setFullscreen(mElementlistInfoBean.isFullscreen());
                mMipsBaseView.setDownloadService(mZNTDownloadServiceManager);
                mMipsBaseView.setActivity(activity);
                mipsBaseViewList.add(mMipsBaseView);
            }
        }
        //按z轴排序
        Collections.sort(mipsBaseViewList, ascSort);

        // Views are added in sorted order and each starts playing right after it is placed. The
        // private addView(MipsBaseView) overload is the one called here, because it is more
        // specific than the inherited addView(View).
        for (int i = 0; i < mipsBaseViewList.size(); i++) {
            mMipsBaseView = mipsBaseViewList.get(i);
            addView(mMipsBaseView);
            mMipsBaseView.startPlay(mContext);
        }
        // The scene timer starts only after every element has been started, and startTimer cancels
        // any timer left over.
        updateMipsPlayTime();
    }

    /**
     * 设置视频旋转角度
     *
     * @param videoRotation
     */
    public void setVideoRotation(String videoRotation) {
        MipsBaseView mipsBaseView = null;
        for (int i = 0; i < mipsBaseViewList.size(); i++) {
            mipsBaseView = mipsBaseViewList.get(i);
            if (mipsBaseView == null) {
                continue;
            }
            if (mipsBaseView instanceof MipsImageView) {
                MipsImageView mipsImageView = (MipsImageView) mipsBaseView;
                mipsImageView.setVideoRotation(videoRotation);
            }
            if (mipsBaseView instanceof MipsVideoView) {
                MipsVideoView mipsVideoView = (MipsVideoView) mipsBaseView;
                mipsVideoView.setVideoRotation(videoRotation);
            }
            if (mipsBaseView instanceof MipsRTSPView) {
                MipsRTSPView mipsRTSPView = (MipsRTSPView) mipsBaseView;
                mipsRTSPView.setVideoRotation(videoRotation);
            }
            if (mipsBaseView instanceof MipsDocView) {
                MipsDocView mipsDocView = (MipsDocView) mipsBaseView;
                mipsDocView.setVideoRotation(videoRotation);
            }
        }
    }

    /**
     * 设置视频显示方式
     *
     * @param videoShowType
     */
    public void setVideoShowType(int videoShowType) {
        MipsBaseView mipsBaseView = null;
        for (int i = 0; i < mipsBaseViewList.size(); i++) {
            mipsBaseView = mipsBaseViewList.get(i);
            if (mipsBaseView == null) {
                continue;
            }
            if (mipsBaseView instanceof MipsImageView) {
                MipsImageView mipsImageView = (MipsImageView) mipsBaseView;
                mipsImageView.setVideoShowType(videoShowType);
            }
            if (mipsBaseView instanceof MipsVideoView) {
                MipsVideoView mipsVideoView = (MipsVideoView) mipsBaseView;
                mipsVideoView.setVideoShowType(videoShowType);
            }
            if (mipsBaseView instanceof MipsRTSPView) {
                MipsRTSPView mipsRTSPView = (MipsRTSPView) mipsBaseView;
                mipsRTSPView.setVideoShowType(videoShowType);
            }
        }
    }

    /**
     * 重置上一个场景
     */
    public void resetLastScenePlay() {
        MipsBaseView mMipsBaseView = null;
        for (int i = 0; i < mipsBaseViewList.size(); i++) {
            mMipsBaseView = mipsBaseViewList.get(i);
            mMipsBaseView.stopPlay();
            mMipsBaseView.setmElementlistBean(null);
            mMipsBaseView.setDownloadService(null);
        }
        if (mipsBaseViewList != null && mipsBaseViewList.size() > 0) {
            mipsBaseViewList.clear();
        }
        removeAllView();
        stopTimer();
    }

    public void stopAllPlay() {
        // Unlike resetLastScenePlay, this also forgets the scene list and the position in it,
        // clears Glide's memory cache and hides the view. The view only shows again when the
        // download callback posts a new start.
        resetLastScenePlay();
        try {
            if (mContext != null) {
                Glide.get(mContext).clearMemory();//清内存缓存
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        curPlayIndex = 0;
        if (mipsSceneBeans != null && mipsSceneBeans.size() > 0) {
            mipsSceneBeans.clear();
        }
        curSecnceName = "";
        curPlayIndex = 0;
        playTimeCount = 0;
        curScenePlayTime = 0;
        // A start message posted by an earlier download callback but not yet handled is dropped
        // here, so it cannot show scenes after the stop.
        mHandler.removeMessages(START_PLAY_MIPS_VIEW);
        setVisibility(GONE);
    }

    private void addView(MipsBaseView childView) {
        if (mipsContainer != null) {
            // The child must be added before its params are changed. Adding it gives it the
            // container's RelativeLayout params, which the casts in setViewSize and
            // setViewPosition rely on.
            mipsContainer.addView(childView);
        }
        MipsDataBean.SceneListBean.ElementlistBean elementlistBean = childView.getmElementlistBean();
        if (childView.isFullscreen()) {
            setFillScreen(childView);
            setFillScreen(mipsContainer);
        } else {
            int w = elementlistBean.getW();
            int h = elementlistBean.getH();
            int x = elementlistBean.getX();
            int y = elementlistBean.getY();
            // Uses the factors set in startAllPlay. For example, with 0.667 on both axes, an
            // element at 300,150 sized 600x300 is placed at 200,100 with size 400x200.
            if (scaleW > 0 || scaleH > 0) {//需要缩放
                int scale_w = Math.round(w * scaleW);
                int scale_h = Math.round(h * scaleH);
                int scale_x = Math.round(x * scaleW);
                int scale_y = Math.round(y * scaleH);
                // The argument order is width, height, top, left, so y goes in before x.
                setViewPositionAndSize(childView, scale_w, scale_h, scale_y, scale_x);
            } else {
                setViewPositionAndSize(childView, w, h, y, x);
            }
        }
    }

    @Override
    public void removeView(View childView) {
        if (childView != null) {
            // The child is removed from whatever parent it actually has, not from this view.
            ViewGroup parentViewGroup = (ViewGroup) childView.getParent();
            parentViewGroup.removeView(childView);
        }
    }

    public void removeAllView() {
        if (mipsContainer != null) {
            mipsContainer.removeAllViews();
        }
    }

    private void setFillScreen(View view) {
        // FILL_PARENT together with rules for all four parent edges makes the view cover its
        // parent completely.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置View的大小和位置
     *
     * @param view
     * @param width
     * @param height
     * @param top
     * @param left
     */
    private void setViewPositionAndSize(final View view, int width, int height, int top, int left) {
        setViewSize(view, width, height);
        setViewPosition(view, top, left);
        // Once the first layout pass after the resize is done, the listener logs the view's real
        // width and height and then removes itself, so it fires only once.
        final ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = view.getWidth();
                int height = view.getHeight();
                vto.removeOnGlobalLayoutListener(this);
                Log.w("tv_width", width + "");
                Log.w("tv_height", height + "");
            }
        });
    }

    /**
     * 设置View的大小
     *
     * @param view
     * @param width
     * @param height
     */
    private void setViewSize(View view, int width, int height) {
        // The existing params object is changed and applied again, which keeps the margins and
        // rules already set on it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置View的位置
     *
     * @param view
     * @param top
     * @param left
     */
    private void setViewPosition(View view, int top, int left) {
        // This changes the same params object that setViewSize just applied. The new margins are
        // used in the layout that setLayoutParams already asked for.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    private void startTimer() {
        // A cancelled Timer cannot be used again, and a TimerTask can be scheduled only once.
        // Stopping first therefore makes both null checks below create new objects on every start.
        stopTimer();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's thread. It only posts a message, so scene changes happen
                    // on the handler's thread.
                    sendMessage(CHANGE_NEXT_PLAY);
                }
            };
        }
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 0, 1000);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public void sendMessage(int msgType) {
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, msgType);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * This and the methods below forward to the last video element built. Without one, they return
     * 0, false or null, or do nothing.
     */
    public int getCurPos() {
        if (mMipsVideoView != null) {
            return mMipsVideoView.getCurPos();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (mMipsVideoView != null) {
            return mMipsVideoView.isPlaying();
        }
        return false;
    }

    public int getCurSeek() {
        if (mMipsVideoView != null) {
            return mMipsVideoView.getCurSeek();
        }
        return 0;
    }


    public void restartAllPlay(int position) {
        if (mMipsVideoView != null) {
            mMipsVideoView.restartAllPlay(position);
        }
    }

    public int getCurDuration() {
        if (mMipsVideoView != null) {
            return mMipsVideoView.getCurDuration();
        }
        return 0;
    }

    public MediaInfor getCurPlayMedia() {
        if (mMipsVideoView != null) {
            return mMipsVideoView.getCurPlayMedia();
        }
        return null;
    }

    public void pause() {
        if (mMipsVideoView != null) {
            mMipsVideoView.pause();
        }
    }

    /**
     * Only the position, the seek value and the listener are passed on to the video element.
     */
    public void synPlay(int position, String path, int seek, VideoSubView.OnSeekFinishListener finishListener) {
        if (mMipsVideoView != null) {
            mMipsVideoView.synPlay(position, seek, finishListener);
        }
    }

    public void startWhenSeek() {
        if (mMipsVideoView != null) {
            mMipsVideoView.startWhenSeek();
        }
    }

    public void playNext(int location) {
        if (mMipsVideoView != null) {
            mMipsVideoView.playNext(location);
        }
    }
}
