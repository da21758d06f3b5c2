/*
 * Sizes a SurfaceView for video according to one of four display modes, using the video's pixel
 * size, the parent's measured size and the view's rotation. setVideoSize and setScaleModel store
 * their inputs and request layout. onMeasure lets SurfaceView measure first, then doMeasure
 * replaces that result for the active mode. The mode is saved through LocalDataEntity and read
 * back on every setRotation call.
 */
package com.melletor.speaker.player.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.melletor.push.entity.LocalDataEntity;

public class DYSurfaceView extends SurfaceView
{
    protected static final String TAG = "JZResizeTextureView";
    
    /**
     * Mode values kept in videoImageDisplayType and saved by setScaleModel. In this view, 0 and 3
     * both measure to the video's own size, 1 covers the parent while keeping the ratio, and 2
     * takes the parent's size.
     */
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER = 0;
    
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT = 1;
    
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP = 2;
    
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL = 3;
    
    public int currentVideoWidth = 0;
    
    public int currentVideoHeight = 0;
    
    private int curWidthMeasureSpec = 0;
    
    private int curHeightMeasureSpec = 0;
    
    public int videoImageDisplayType = 0;
    
    public DYSurfaceView(Context context)
    {
        super(context);
        currentVideoWidth = 0;
        currentVideoHeight = 0;
        
    }
    
    public DYSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }
    
    public void setVideoSize(int width, int height)
    {
        // The size is stored even when a side is 0, but layout is requested only when both sides
        // are positive.
        if (this.currentVideoWidth != width || this.currentVideoHeight != height)
        {
            this.currentVideoWidth = width;
            this.currentVideoHeight = height;
            if (width > 0 && height > 0)
            {
                /* 只在宽高都大于0时才去请求layout */
                requestLayout();
            }
        }
    }
    
    public void setScaleModel(int display)
    {
        videoImageDisplayType = display;
        LocalDataEntity.newInstance(this.getContext()).setVideoShowType(display);
        requestLayout();
    }
    
    @Override
    public void setRotation(float rotation)
    {
        // Reloads the stored mode. Layout is requested, so the mode and the sides swapped at 90
        // or 270 take effect at once.
        videoImageDisplayType = LocalDataEntity.newInstance(this.getContext()).getVideoShowType();
        if (rotation != getRotation())
        {
            super.setRotation(rotation);
        }
        requestLayout();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measuring with super first leaves a valid size whenever doMeasure returns early, for
        // example before a video size is known or for an unknown mode value.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        curWidthMeasureSpec = widthMeasureSpec;
        curHeightMeasureSpec = heightMeasureSpec;
        doMeasure();
    }
    
    protected void doMeasure()
    {
        // A spec of 0 means UNSPECIFIED with size 0, which is also the fields' value before the
        // first measure.
        if (curWidthMeasureSpec == 0 || curHeightMeasureSpec == 0)
        {
            return;
        }
        
        // After the cast to int, only exactly 90 or 270 count as sideways.
        int rotation = (int)getRotation();
        
        /* parameter assignmenet */
        int videoWidth = currentVideoWidth;
        int videoHeight = currentVideoHeight;
        
        // The parent must be a View; its measured size is read as it stands at this call.
        int parentHeight = ((View)getParent()).getMeasuredHeight();
        int parentWidth = ((View)getParent()).getMeasuredWidth();
        
        if (parentWidth != 0 && parentHeight != 0 && videoWidth != 0 && videoHeight != 0
            && videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)
        {
            // A 1280x720 video rotated by 90 is measured 720x1280, so that it appears 1280x720 on
            // screen.
            if (rotation == 90 || rotation == 270)
            {
                // 宽高对调
                int i = videoWidth;
                videoWidth = videoHeight;
                videoHeight = i;
            }
            setMeasuredDimension(videoWidth, videoHeight);
            return;
        }
        
        if (parentWidth != 0 && parentHeight != 0 && videoWidth != 0 && videoHeight != 0
            && videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP)
        {
            // Here the parent's sides are swapped instead, so a view measured 1080x1920 inside a
            // 1920x1080 parent covers that parent after a 90 degree turn.
            if (rotation == 90 || rotation == 270)
            {
                // 宽高对调
                int i = parentWidth;
                parentWidth = parentHeight;
                parentHeight = i;
            }
            setMeasuredDimension(parentWidth, parentHeight);
            return;
        }
        
        // Modes 1 and 3 need both sizes; with either unknown, super's measurement stands.
        if (parentWidth == 0 || parentHeight == 0 || videoWidth == 0 || videoHeight == 0)
        {
            return;
        }
        
        if (videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL)
        {
            if (rotation == 90 || rotation == 270)
            {
                // 宽高对调
                int i = videoWidth;
                videoWidth = videoHeight;
                videoHeight = i;
            }
            
            setMeasuredDimension(videoWidth, videoHeight);
            return;
        }
        
        // Scales the video to cover the parent, overflowing on one axis. A 640x480 video in a
        // 1920x1080 parent becomes 1920x1440. Equal ratios take the parent's size.
        if (videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT)
        {
            if (rotation == 90 || rotation == 270)
            {
                // 宽高对调
                int i = parentWidth;
                parentWidth = parentHeight;
                parentHeight = i;
            }
            
            double videoRatio = (double)videoHeight / videoWidth;
            double parentRatio = (double)parentHeight / parentWidth;
            
            if (videoRatio > parentRatio)
            { // 宽铺满优先
                videoHeight = (int)((double)parentWidth / videoWidth * videoHeight);
                videoWidth = parentWidth;
            }
            else if (videoRatio < parentRatio)
            { // 高铺满优先
                // Example: a 1920x800 video in a 1920x1080 parent has a ratio of 0.417, below
                // 0.5625, so the width becomes 1080 / 800 * 1920 = 2592 and the height 1080.
                videoWidth = (int)((double)parentHeight / videoHeight * videoWidth);
                videoHeight = parentHeight;
            }
            else
            {//视频比例和控件比例一模一样，不用特殊处理
                videoWidth = parentWidth;
                videoHeight = parentHeight;
            }
            setMeasuredDimension(videoWidth, videoHeight);
            
        }
        
    }
    
}
