/*
 * A minimal control layer for SurfaceViewVideoPlayer. It inflates layout_control into itself and
 * keeps the player and video info references that the player reads. Every state, gesture and
 * dialog callback is left empty. Its info must be set before playback starts, because the player
 * takes the media path from getInfo().
 */
package heart;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.RotateAnimation;

import com.melletor.speaker.R;

public class VideoControl extends HeartVideoParentControl {

    private Handler upHandler = new Handler();
    private RotateAnimation rotate;

    private HeartVideoInfo info;
    private SurfaceViewVideoPlayer player;

    private Context context;

    public VideoControl(Context context) {
        this(context, null);
    }

    public VideoControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // Inflates the layout and attaches it directly to this view (attachToRoot is true).
        LayoutInflater.from(context).inflate(R.layout.layout_control, this, true);
    }

    @Override
    public void setVideoPlayer(SurfaceViewVideoPlayer player) {
        // Set by SurfaceViewVideoPlayer.setHeartVideoContent, which also adds this view over the
        // video.
        this.player = player;
    }

    @Override
    public SurfaceViewVideoPlayer getVideoPlayer() {
        return player;
    }

    @Override
    public void setInfo(HeartVideoInfo info) {
        this.info = info;
    }

    @Override
    public HeartVideoInfo getInfo() {
        // The player calls getPath() on this value in openMediaPlayer; if it is null, that open
        // fails and the exception is only printed.
        return info;
    }

    /**
     * Left empty, so the status codes pushed by the player, such as 3 for playing, change nothing
     * on screen.
     */
    @Override
    public void onPlayStateChanged(int PlayState) {

    }

    @Override
    public void onPlayModeChanged(int PlayMode) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setTitle() {

    }

    @Override
    public void invokeTopAndBottomLayout(boolean TopAndBottomLayoutStatus) {

    }

    @Override
    public void handlerUpTopAndBottom() {

    }

    @Override
    public void handlerCancleUpTopAndBottom() {

    }

    @Override
    public void invokeLineShowTv() {

    }

    @Override
    public void brightnessTouchData(int Brightness) {

    }

    @Override
    public void volumeTouchData(int Volume) {

    }

    @Override
    public void positionTouchData(String progress, int currentDuration) {

    }

    /**
     * Left empty, so the loading state switched on and off around seekTo shows nothing.
     */
    @Override
    public void LoadingDialogShow(boolean LoadingDialogStatus) {

    }

    @Override
    public void volumeDialogShow(boolean volumeDialogStatus) {

    }

    @Override
    public void brightnessDialogShow(boolean brightnessDialogStatus) {

    }

    @Override
    public void positionDialogShow(boolean positionDialogStatus) {

    }

    @Override
    public void handlerUpProgress() {

    }

    @Override
    public void handlerCancleUpProgress() {

    }
}
