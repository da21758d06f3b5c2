/*
 * Abstract FrameLayout for a video player's overlay, whose subclasses build their views in init.
 * They keep the player and the video info handed to them, and receive play state and mode changes,
 * brightness, volume and position values, and show or hide requests for loading and gesture
 * dialogs.
 */
package heart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The control layer a SurfaceViewVideoPlayer lays over its video: it holds the video info the
 * player opens and hears the player's state, mode, touch and dialog events.
 */
public abstract class HeartVideoParentControl extends FrameLayout {

    public HeartVideoParentControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs inside the superclass constructor, before a subclass's own field initializers,
        // so a subclass's init cannot rely on those fields being set yet.
        init(context);
    }

    public abstract void init(Context context);

    public abstract void setVideoPlayer(SurfaceViewVideoPlayer player);

    public abstract SurfaceViewVideoPlayer getVideoPlayer();

    public abstract void setInfo(HeartVideoInfo info);

    public abstract HeartVideoInfo getInfo();

    public abstract void onPlayStateChanged(int PlayState);

    public abstract void onPlayModeChanged(int PlayMode);

    public abstract void reset();

    public abstract void setTitle();

    public abstract void invokeTopAndBottomLayout(boolean TopAndBottomLayoutStatus);

    public abstract void handlerUpTopAndBottom();

    public abstract void handlerCancleUpTopAndBottom();

    public abstract void invokeLineShowTv();

    public abstract void brightnessTouchData(int Brightness);

    public abstract void volumeTouchData(int Volume);

    public abstract void positionTouchData(String progress, int currentDuration);

    public abstract void LoadingDialogShow(boolean LoadingDialogStatus);

    public abstract void volumeDialogShow(boolean volumeDialogStatus);

    public abstract void brightnessDialogShow(boolean brightnessDialogStatus);

    public abstract void positionDialogShow(boolean positionDialogStatus);

    public abstract void handlerUpProgress();

    public abstract void handlerCancleUpProgress();
}
