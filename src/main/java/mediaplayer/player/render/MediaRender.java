/*
 * Abstract contract for a video output surface: subclasses supply the view, report creation and
 * validity, and bind a MediaPlayer when it is prepared or when the surface changes. Validity is
 * held in mIsRenderValid, which the base class never writes.
 */
package mediaplayer.player.render;

import android.media.MediaPlayer;
import android.view.View;

public abstract class MediaRender
{
    /**
     * Callback through which a render announces surface creation and destruction.
     */
    public interface Listener
    {
        void onRenderCreated();//(渲染器创建好了)

        void onRenderDestroyed();
    }

    protected boolean mIsRenderValid;
    protected Listener mListener;

    public boolean isRenderValid()
    {
        return mIsRenderValid;
    }

     public void setListener(Listener listener)
    {
        mListener = listener;
    }

    public abstract View getRenderView();

    /**
     * 是否正在渲染，当使用SurfaceView的时候，一般在SurfaceHolder创建和摧毁时会出现此状态 定义为正在渲染，其他情况下为非渲染状态。
     */
    public abstract boolean isRenderCreating();

    /**
     * 初始化操作
     */
    public abstract void initRender();

    /**
     * media 准备好后
     *
     * @param mMediaPlayer
     */
    public abstract void prepareMediaRender(MediaPlayer mMediaPlayer);


    /**
     * 当渲染发生变化 (diff:SurfaceHolder.Callback=change)
     *
     * @param mMediaPlayer
     */
    public abstract void mediaRenderChanged(MediaPlayer mMediaPlayer);
}
