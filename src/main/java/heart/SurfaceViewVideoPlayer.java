/*
 * Wraps a MediaPlayer that renders into a DYSurfaceView inside a black container, with a control
 * view layered over it, and tracks playback in the integer currStatus machine described below.
 * start() builds the player and the surface view. When the surface is created, the player gets the
 * media path from the control's info, prepares asynchronously and starts when prepared. It is
 * marked playing on the first rendered frame, and each status change is pushed to
 * mControl.onPlayStateChanged. Pause, restart, seek and the MediaPlayer callbacks move the status
 * between those values, and full screen moves the container into the activity's content view.
 * While playback runs, a once-a-second handler loop compares positions and reports stalls through
 * OnPlayListener.onError.
 */
package heart;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.player.render.DYSurfaceView;
import com.melletor.speaker.player.render.DYTextureView;

import lake.hbanner.VideoSubView;

/**
 * setHeartVideoContent must be called before start(), because openMediaPlayer reads the media path
 * from the control and most callbacks report to it. Seek completion goes to seekCompleteListener;
 * the other player events come to this class.
 */
public class SurfaceViewVideoPlayer extends FrameLayout
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener {

    private AudioManager mAudioManager;
    /**
     * Created in initMediaPlayer, and released and nulled in releasePlayer; between those points
     * the null-guarded methods return 0 or false, or do nothing.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Kept across releasePlayer, which only detaches it, so its surface callback and display
     * settings are set up once and reused by later starts.
     */
    private DYSurfaceView mSurfaceView;
    /**
     * Holds the surface view and sits inside mContainer, beneath the control view that is added
     * later.
     */
    private FrameLayout textureViewLayout;
    /**
     * This is the part that moves between this view and the activity's content view when full
     * screen changes; this view itself keeps only its own background.
     */
    private FrameLayout mContainer;
    /**
     * Taken from the holder in surfaceCreated and released in releasePlayer.
     */
    private Surface mSurface;
    private HeartVideoParentControl mControl;//播放器控制栏设置

    private int mBufferPercentage; //缓冲进度
    /*
     * 播放状态：-1 出错，0 空闲，1 准备中，2 准备完毕，3 正在播放，4 暂停，
     * 5 缓冲中(播放)，6 缓冲中(暂停)，7 播放完成，10 完成或出错后重新播放，11 其他状态下重新播放
     */
    private int currStatus = 0;
    //显示模式：8 正常，9 全屏
    private int mCurrentMode = 8;
    /**
     * The delay is in milliseconds and is passed to postDelayed in onInfo; 0 clears the background
     * as soon as the posted task runs.
     */
    private long playOffset = 0;    //播放后底图消失时间
    private static final int CHECK_DELAY_TIME = 20;	//判断播放卡死的循环次数(一次循环一秒)
    /**
     * Applied to the player again in initMediaPlayer, so the setting survives releasePlayer.
     */
    private boolean isLoop = false;//播放是否循环

    private OnPlayListener mOnPlayListener;
    private VideoSubView.OnSeekFinishListener mOnSeekFinishListener = null;	//seekTo后finish监听

    //seek完成后隐藏加载框并回调
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Undoes the LoadingDialogShow(true) from seekTo. The listener gets the position read
            // from the player, not the position that was requested.
            mControl.LoadingDialogShow(false);
            if (mOnSeekFinishListener != null) {
                mOnSeekFinishListener.onSeekFinish(mp.getCurrentPosition());
            }
        }
    };

    private Context context;

    public SurfaceViewVideoPlayer(Context context) {
        this(context, null);
    }

    public SurfaceViewVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceViewVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initVideo runs here, so mContainer and textureViewLayout exist before any setter such as
        // setHeartVideoContent is called.
        initVideo();
    }

    /**
     * 设置播放后底图消失的延迟时间
     *
     * @param playOffset
     */
    public void setPlayOffset(long playOffset) {
        this.playOffset = playOffset;
    }

    /**
     * 设置SurfaceView视频大小和控件大小一致
     */
    public void setVideoSize() {
        if (mSurfaceView != null) {
            // Passes the decoded frame size to the view. Before the size is known, MediaPlayer
            // reports 0 for both values.
            mSurfaceView.setVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
    }

    /**
     * 设置循环模式
     *
     * @param isLoop
     */
    public void setLoopPlay(boolean isLoop) {
        this.isLoop = isLoop;
        // Applied at once when a player exists; otherwise initMediaPlayer applies it on the next
        // start.
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(isLoop);
        }
    }

    /**
     * 初始化一些变量
     */
    private void initVideo() {
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Both layers fill this view and are black, so black shows until the first frame renders.
        addView(mContainer, params);

        textureViewLayout = new FrameLayout(context);
        textureViewLayout.setBackgroundColor(Color.BLACK);
        mContainer.addView(textureViewLayout, params);
    }

    /**
     * 控制栏设置
     *
     * @param mControl
     */
    public void setHeartVideoContent(HeartVideoParentControl mControl) {
        // Removing the previous control first keeps only one control in the container.
        mContainer.removeView(this.mControl);
        this.mControl = mControl;
        this.mControl.reset();
        this.mControl.setVideoPlayer(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added after textureViewLayout, so it is drawn above the video layer.
        mContainer.addView(this.mControl, params);
    }

    public HeartVideoParentControl getHeartVideoControl() {
        return mControl;
    }

    /**
     * 开始播放
     */
    public void start() {
        // Acts only from idle (0); in any other status the call does nothing, so restart or pause
        // must be used instead. The order matters: the player must exist before the surface view
        // is attached, because attaching it fires surfaceCreated, which opens the player.
        if (currStatus == 0) {
            releasePlayer();
            initMediaPlayer();
            initSurfaceView();
            addSurfaceView();
            startLoop();
        }
    }

    /**
     * 是否处于暂停状态
     */
    public boolean isPaused() {
        return currStatus == 4;
    }

    /**
     * 播放状态的恢复
     */
    public void restart() {
        // Each branch picks how to resume. Paused (4) and buffering-paused (6) continue the same
        // player and move to 3 and 5. Completed (7), error (-1) and any other status reset the
        // player and prepare the same path again.
        if (currStatus == 4) {
            mMediaPlayer.start();
            startLoop();
            currStatus = 3;
            mControl.onPlayStateChanged(currStatus);
        } else if (currStatus == 6) {
            mMediaPlayer.start();
            startLoop();
            currStatus = 5;
            mControl.onPlayStateChanged(currStatus);
        } else if (currStatus == 7) {
            // After reset the player needs its data source again, which openMediaPlayer sets. That
            // call sets status 1; this branch then overrides it with 10, so the control sees a
            // replay.
            mMediaPlayer.reset();
            openMediaPlayer(mSurface);
            startLoop();
            currStatus = 10;
            mControl.onPlayStateChanged(currStatus);
        } else if (currStatus == -1) {
            mMediaPlayer.reset();
            openMediaPlayer(mSurface);
            currStatus = 10;
            mControl.onPlayStateChanged(currStatus);
        } else {
            mMediaPlayer.reset();
            openMediaPlayer(mSurface);
            // Status 11 keeps onError from turning a failure during this reopen into status -1.
            currStatus = 11;
            mControl.onPlayStateChanged(currStatus);
        }
    }

    /**
     * 开始播放(暂停之后)
     */
    public void startPlayWhenPause() {
        // Starts without checking the status and does not notify mControl, unlike restart; the
        // status becomes 3 directly.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            startLoop();
            currStatus = 3;
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Prepared (2) and completed (7) also count as pausable and become 4. The check for 5
        // below cannot match after this branch, because this branch leaves the status at 4.
        if (currStatus == 3 || currStatus == 2 || currStatus == 7) {
            mMediaPlayer.pause();
            // Stops the stall watchdog, because a paused position never changes and would be
            // reported as a stall.
            stopLoop();
            currStatus = 4;
            mControl.onPlayStateChanged(currStatus);
        }
        if (currStatus == 5) {
            mMediaPlayer.pause();
            stopLoop();
            currStatus = 6;
            mControl.onPlayStateChanged(currStatus);
        }
    }

    /**
     * 销毁播放器
     */
    public void releasePlayer() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        stopLoop();
        // Only detaches the surface view; mSurfaceView stays non-null, so initSurfaceView skips
        // building it again.
        textureViewLayout.removeView(mSurfaceView);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returns to idle and normal mode, which is what lets start() run again.
        currStatus = 0;
        mCurrentMode = 8;
        if (mControl != null) {
            mControl.reset();
        }
    }

    /**
     * 初始化DYSurfaceView
     */
    private void initSurfaceView() {
        if (mSurfaceView == null) {
            mSurfaceView = new DYSurfaceView(context);

            // Scale mode and rotation are read once, when the view is first created; later changes
            // to the stored values take effect only on a new view.
            setVideoShowType(mSurfaceView, LocalDataEntity.newInstance(getContext()).getVideoShowType());
            setVideoRotation(mSurfaceView, LocalDataEntity.newInstance(getContext()).getRotation());
            mSurfaceView.setZOrderOnTop(true);
            mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

            // Only one callback is ever added, because this block runs only while mSurfaceView is
            // null.
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Runs each time the view is attached: a start (idle, 0) opens the player on
                    // the new surface; a player already opened, as when full screen moves the
                    // view, only renders into it.
                    mSurface = holder.getSurface();
                    if (currStatus != 0) {
                        mMediaPlayer.setSurface(mSurface);
                    } else {
                        openMediaPlayer(mSurface);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
        }
    }

    /**
     * SurfaceView布局
     */
    private void addSurfaceView() {
        // A view can have only one parent, so removing it first avoids the exception addView
        // throws when the view is still attached.
        textureViewLayout.removeView(mSurfaceView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        textureViewLayout.addView(mSurfaceView, params);
    }

    /**
     * 初始化MediaPlayer
     */
    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        }
        // Outside the null check, so a reused player also picks up the latest loop setting.
        mMediaPlayer.setLooping(isLoop);
    }

    /**
     * 初始化AudioManager
     */
    private void initAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * 开启播放器
     */
    private void openMediaPlayer(Surface surface) {
        try {
            // The path comes from the control's info, so setInfo must be called on the control
            // before the surface is created. Any failure here, including a null info, is only
            // printed, and the status stays where it was.
            mMediaPlayer.setDataSource(mControl.getInfo().getPath());
            mMediaPlayer.setSurface(mSurface);
            // Preparation finishes in onPrepared, which starts playback.
            mMediaPlayer.prepareAsync();
            currStatus = 1;
            mControl.onPlayStateChanged(currStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出全屏
     *
     * @return true success
     */
    public boolean exitFullScreen() {
        // The casts require the view's context to be an Activity.
        if (mCurrentMode == 9) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            // Moves the container back under this view and restores portrait orientation and the
            // window without the full-screen flag.
            content.removeView(mContainer);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mContainer, params);
            mCurrentMode = 8;
            mControl.onPlayModeChanged(mCurrentMode);
            return true;
        }
        return false;
    }

    /**
     * 播放器全屏
     *
     * @return true success
     */
    public boolean enterFullScreen() {
        // If the view is already full screen, nothing changes and false is returned.
        if (mCurrentMode == 9) return false;
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The container must leave this view before it can be added to the content view.
        removeView(mContainer);
        ViewGroup contentView = ((Activity) getContext()).findViewById(android.R.id.content);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(mContainer, params);
        mCurrentMode = 9;
        mControl.onPlayModeChanged(mCurrentMode);
        return true;
    }

    public int getCurrModeStatus() {
        return mCurrentMode;
    }

    public int getCurrStatus() {
        return currStatus;
    }

    public int getDuration() {
        // Returns a value only in status 3; while prepared, paused, buffering or completed it
        // returns 0. For example, a video paused at 5000 ms reports 0.
        if (mMediaPlayer != null && currStatus == 3) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (mMediaPlayer != null && currStatus == 3) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int keyTime) {
        if (mMediaPlayer != null) {
            // Hidden again by seekCompleteListener when the player reports that the seek is done.
            mControl.LoadingDialogShow(true);
            // SEEK_CLOSEST needs API 26 (O) and lands on the requested time rather than a sync
            // frame; older versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(keyTime, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo(keyTime);
            }
        }
    }

    /**
     * 开始播放
     */
    public void startWhenSeek() {
        // Starts the player without changing currStatus or restarting the watchdog.
        if (mMediaPlayer != null) mMediaPlayer.start();
    }

    /**
     * seek后finish监听
     *
     * @param mOnSeekFinishListener
     */
    public void setOnSeekFinishListener(VideoSubView.OnSeekFinishListener mOnSeekFinishListener) {
        this.mOnSeekFinishListener = mOnSeekFinishListener;
    }

    /**
     * 是否正在播放
     *
     * @return bool
     */
    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    /**
     * 获取Stream type音频最大值
     *
     * @return int
     */
    public int getMaxVolume() {
        // Returns 0 while mAudioManager is null; setVolume likewise does nothing then.
        if (mAudioManager != null)
            return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return 0;
    }

    /**
     * 设置当前音量
     *
     * @param volume
     */
    public void setVolume(int volume) {
        if (mAudioManager != null)
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * 获取当前音量
     *
     * @return
     */
    public int getVolume() {
        if (mAudioManager != null)
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return 0;
    }

    /**
     * 保存播放进度
     *
     * @param url      视频地址
     * @param progress 进度
     */
    public void savePlayProgress(String url, long progress) {
        // Keyed by the video URL in a private preferences file named progress; apply writes in the
        // background.
        getContext().getSharedPreferences("progress", Context.MODE_PRIVATE)
                .edit()
                .putLong(url, progress)
                .apply();
    }

    /**
     * 获取播放进度
     *
     * @param url 视频地址
     * @return
     */
    public long getPlayProgress(String url) {
        // Returns 0 when no progress was saved for the URL.
        return getContext().getSharedPreferences("progress", Context.MODE_PRIVATE)
                .getLong(url, 0);
    }

    /**
     * 返回按键拦截
     *
     * @return
     */
    public boolean onBackPressd() {
        // Returns true only when the back press was used to leave full screen, so the caller can
        // skip its own handling.
        if (mMediaPlayer != null && getCurrModeStatus() == 9) {
            return exitFullScreen();
        }
        return false;
    }

    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Percent of the media buffered, from 0 to 100, as read by getBufferPercentage.
        mBufferPercentage = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The watchdog stops, so the unchanged position at the end is not taken for a stall;
        // restart starts it again.
        stopLoop();
        currStatus = 7;
        mControl.onPlayStateChanged(currStatus);
        if (mOnPlayListener != null) {
            mOnPlayListener.onCompletion();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            // The status stays 2 until the first frame renders, when onInfo sets 3. Playback
            // starts right here, so no start() call is needed after preparation.
            currStatus = 2;
            mControl.onPlayStateChanged(currStatus);
            mediaPlayer.start();
            if (mOnPlayListener != null)
                mOnPlayListener.onPrepared();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        //状态11(其他状态下重新播放)时不改为出错状态
        if (currStatus != 11) {
            currStatus = -1;
            if (mControl != null) {
                mControl.onPlayStateChanged(currStatus);
            }
        }
        // The listener is told of every error, including errors during a status-11 reopen.
        if (mOnPlayListener != null) {
            mOnPlayListener.onError();
        }
        // Returning true tells MediaPlayer the error is handled, so onCompletion is not called
        // afterwards.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {//3
            //底图延迟消失
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    SurfaceViewVideoPlayer.this.setBackgroundColor(Color.TRANSPARENT);
                }
            }, playOffset);

            // The posted task clears this view's own background after playOffset ms. The status
            // becomes playing on the first rendered frame, including after restart's 10 or 11.
            currStatus = 3;
            mControl.onPlayStateChanged(currStatus);
            Log.d("ttt", "onInfo ——> MEDIA_INFO_VIDEO_RENDERING_START：STATE_PLAYING");
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {//701
            // Buffering while paused (4) or already buffering-paused (6) becomes 6, and buffering
            // in any other status becomes 5, so the difference between paused and playing survives
            // buffering.
            if (currStatus == 4 || currStatus == 6) {
                currStatus = 6;
                Log.d("ttt", "onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PAUSED");
            } else {
                currStatus = 5;
                Log.d("ttt", "onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PLAYING");
            }
            mControl.onPlayStateChanged(currStatus);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {//702
            // The end of buffering restores the matching state, 5 to 3 and 6 to 4, and leaves
            // other statuses as they are. The second check cannot follow the first, because the
            // first leaves the status at 3.
            if (currStatus == 5) {
                currStatus = 3;
                mControl.onPlayStateChanged(currStatus);
                Log.d("ttt", "onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PLAYING");
            }
            if (currStatus == 6) {
                currStatus = 4;
                mControl.onPlayStateChanged(currStatus);
                Log.d("ttt", "onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PAUSED");
            }
        } else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
            Log.d("ttt", "视频不能seekTo，为直播视频");
        } else {
            Log.d("ttt", "onInfo ——> what：" + what);
        }
        // Returns true, marking every info code as handled.
        return true;
    }

    /**
     * 播放器各种状态的监听
     */
    public interface OnPlayListener {
        /**
         * onError is also called by checkDelay on a stall, without a MediaPlayer error and without
         * a status change.
         */
        public void onPrepared();

        public void onCompletion();

        public void onError();
    }

    /**
     * 播放器各种状态的监听器
     *
     * @param l
     */
    public void setOnPlayListener(OnPlayListener l) {
        mOnPlayListener = l;
    }

    /**
     * 设置视频旋转角度
     *
     * @param view
     * @param rotation
     */
    public void setVideoRotation(View view, int rotation) {
        // Applies to either view type; null and other views are ignored.
        if (null != view) {
            if (view instanceof DYTextureView) {
                ((DYTextureView) view).setRotation(rotation);
            }

            if (view instanceof DYSurfaceView) {
                ((DYSurfaceView) view).setRotation(rotation);
            }
        }
    }

    /**
     * 设置尺寸显示类型
     *
     * @param view
     * @param scaleModel scaleModel
     */
    public void setVideoShowType(View view, int scaleModel) {
        if (null != view) {
            if (view instanceof DYTextureView) {
                ((DYTextureView) view).setScaleModel(scaleModel);
            }

            if (view instanceof DYSurfaceView) {
                ((DYSurfaceView) view).setScaleModel(scaleModel);
            }
        }
    }

    /**
     * 线程检测播放过程卡死
     */
    public void startLoop() {
        // Stopping first drops any pending tick, so repeated calls leave one loop running, not
        // several.
        stopLoop();
        if (!isLoopRunning) {
            if (handler == null) {
                handler = new Handler();
            }

            // The first tick runs at once, and later ticks every 1000 ms while isLoopRunning is
            // set.
            handler.post(runnable);
            isLoopRunning = true;
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isLoopRunning) {
                checkDelay();
                handler.postDelayed(this, 1000);
            }
        }
    };
    private Handler handler = new Handler();
    private boolean isLoopRunning = false;
    private void stopLoop() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            isLoopRunning = false;
        }
    }

    /**
     * Set to false on the very first tick and never reset, so only the first tick in the object's
     * life is skipped.
     */
    private boolean isFirstCheckDelay = true;
    /**
     * stopLoop does not clear this count, so counting resumes where it left off after a pause.
     */
    private int checkDelayCount = 0;
    /**
     * 每隔CHECK_DELAY_TIME次循环比较一次播放位置，位置未变化则视为卡顿
     */
    public void checkDelay() {
        try {
            if (isFirstCheckDelay) {
                //第一次循环进来不做处理
                isFirstCheckDelay = false;
                return;
            }

            if (mMediaPlayer == null) {
                return;
            }

            // With CHECK_DELAY_TIME at 20, twenty ticks raise the count from 0 to 20, and the next
            // tick checks and resets it. Positions are therefore compared about every 21 seconds.
            if (checkDelayCount >= CHECK_DELAY_TIME) {
                checkDelayCount = 0;
                //检测播放卡死
                int pos = mMediaPlayer.getCurrentPosition();
                // A stall is a position equal to the one saved at the previous check. lastPos
                // starts at 0, so a player still at 0 at its first check is also reported.
                boolean isDelay = isDelay(pos);
                // Saved before reporting, so the next comparison uses this check's position.
                setPos(pos);
                if (isDelay) {
                    if(mOnPlayListener != null){
                        mOnPlayListener.onError();
                    }
                }
            } else {
                checkDelayCount++;
            }

        } catch (Exception e) {
            // Exceptions from the player are printed, and the runnable still schedules the next
            // tick.
            e.printStackTrace();
        }
    }

    /**
     * Position in ms at the previous stall check.
     */
    private int lastPos = 0;

    public void setPos(int pos) {
        lastPos = pos;
    }

    public boolean isDelay(int pos) {
        return pos == lastPos;
    }
}
