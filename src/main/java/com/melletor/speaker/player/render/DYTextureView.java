/*
 * Sizes a TextureView for video according to the same four display modes, in two stages. doMeasure
 * first fits the video's pixel size into the measure specs while keeping its aspect ratio. Before
 * that fit, mode 2 gives the video the parent's shape, and a 90 or 270 degree rotation swaps the
 * specs. The second stage picks the final size: mode 1 scales the fitted box to cover the parent,
 * modes 0 and 2 keep the fitted box, and mode 3 keeps the video's own pixels. The mode is saved
 * through LocalDataEntity by setScaleModel and reloaded by setRotation.
 */
package com.melletor.speaker.player.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.melletor.push.entity.LocalDataEntity;

public class DYTextureView extends TextureView
{
    protected static final String TAG = "JZResizeTextureView";
    
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER = 0;
    
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT = 1;
    
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP = 2;
    
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL = 3;
    
    public int currentVideoWidth = 0;
    
    public int currentVideoHeight = 0;
    
    private int curWidthMeasureSpec = 0;
    
    private int curHeightMeasureSpec = 0;
    
    public int videoImageDisplayType = 0;
    
    public DYTextureView(Context context)
    {
        super(context);
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }
    
    public DYTextureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }
    
    public void setVideoSize(int width, int height)
    {
        // The size is stored even with a zero side; layout is requested only when something
        // changed and both sides are positive.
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
        // Reloading the saved mode here lets a mode saved elsewhere take effect on the next
        // rotation, and layout is requested even when the angle is unchanged.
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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec fields must be set before doMeasure, which reads them and may swap them.
        curWidthMeasureSpec = widthMeasureSpec;
        curHeightMeasureSpec = heightMeasureSpec;
        doMeasure();
    }
    
    protected void doMeasure()
    {
        if (curWidthMeasureSpec == 0 || curHeightMeasureSpec == 0)
        {
            return;
        }
        
        int rotatio = (int)getRotation();
        int width = currentVideoWidth;
        int height = currentVideoHeight;
        
        // The parent must be a View; a parent not yet measured gives 0, which skips the
        // mode-specific steps.
        int parentHeight = ((View)getParent()).getMeasuredHeight();
        int parentWidth = ((View)getParent()).getMeasuredWidth();
        // Gives the video box the parent's shape while keeping its width: a 1280x720 video in a
        // 1080x1920 parent becomes 1280x2275 after integer division.
        if (parentWidth != 0 && parentHeight != 0 && width != 0 && height != 0 && videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP)
        {
            if (rotatio == 90 || rotatio == 270)
            {
                // 宽高对调
                int i = parentWidth;
                parentWidth = parentHeight;
                parentHeight = i;
            }
            
            height = width * parentHeight / parentWidth;
        }
        
        // The stored spec fields themselves are swapped; onMeasure resets them before each
        // doMeasure call.
        if (rotatio == 90 || rotatio == 270)
        {
            // 宽高对调
            int i = curWidthMeasureSpec;
            curWidthMeasureSpec = curHeightMeasureSpec;
            curHeightMeasureSpec = i;
        }
        
        // These spec-derived sizes stand while the video size is still unknown.
        int widthSpecSize = getDefaultSize(width, curWidthMeasureSpec);
        int heightSpecSize = getDefaultSize(height, curHeightMeasureSpec);
        
        if (width > 0 && height > 0)
        {
            
            int widthSpecMode = MeasureSpec.getMode(curWidthMeasureSpec);
            widthSpecSize = MeasureSpec.getSize(curWidthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(curHeightMeasureSpec);
            heightSpecSize = MeasureSpec.getSize(curHeightMeasureSpec);
            
            // Shrinks one side to keep the video's ratio. A 640x480 video in an exact 1920x1080
            // gives i1 691200 < i2 921600, so the width becomes 691200 / 480 = 1440.
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY)
            {
                // the size of the parent is exactly specified
                int i1 = width * heightSpecSize;
                int i2 = widthSpecSize * height;
                if (i1 < i2)
                {
                    widthSpecSize = i1 / height;
                }
                else if (i1 > i2)
                {
                    heightSpecSize = i2 / width;
                }
                
            }
            else if (widthSpecMode == MeasureSpec.EXACTLY)
            {
                // only the width is exactly specified
                int newHeight = widthSpecSize * height / width;
                if (heightSpecMode == MeasureSpec.AT_MOST && newHeight > heightSpecSize)
                {
                    widthSpecSize = heightSpecSize * width / height;
                }
                else
                {
                    heightSpecSize = newHeight;
                }
                
            }
            else if (heightSpecMode == MeasureSpec.EXACTLY)
            {
                // only the height is exactly specified
                int newWidth = heightSpecSize * width / height;
                if (widthSpecMode == MeasureSpec.AT_MOST && newWidth > widthSpecSize)
                {
                    heightSpecSize = widthSpecSize * height / width;
                }
                else
                {
                    widthSpecSize = newWidth;
                }
                
            }
            else
            {
                // neither the width nor the height are exactly specified
                int newWidth;
                
                // for compatibility, we adjust size based on aspect ratio
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize)
                {
                    newWidth = heightSpecSize * width / height;
                }
                else
                {
                    newWidth = width;
                    heightSpecSize = height;
                }
                
                if (widthSpecMode == MeasureSpec.AT_MOST && newWidth > widthSpecSize)
                {
                    heightSpecSize = widthSpecSize * height / width;
                }
                else
                {
                    widthSpecSize = newWidth;
                }
            }
        }
        
        // else no size yet, just adopt the given spec sizes
        if (parentWidth != 0 && parentHeight != 0 && width != 0 && height != 0)
        {
            
            // Scales the fitted box, not the raw video, to cover the parent: the 1440x1080 box of
            // a 640x480 video in a 1920x1080 parent becomes 1920x1440.
            if (videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT)
            {
                if (rotatio == 90 || rotatio == 270)
                {
                    // 宽高对调
                    int i = parentWidth;
                    parentWidth = parentHeight;
                    parentHeight = i;
                }
                
                double videoRatio = (double)height / width;
                double parentRatio = (double)parentHeight / parentWidth;
                
                if (videoRatio > parentRatio)
                { // 宽铺满优先
                    height = (int)((double)parentWidth / widthSpecSize * heightSpecSize);
                    width = parentWidth;
                }
                else if (videoRatio < parentRatio)
                { // 高铺满优先
                    width = (int)((double)parentHeight / heightSpecSize * widthSpecSize);
                    height = parentHeight;
                }
                else
                {//视频比例和控件比例一模一样，不用特殊处理
                    width = widthSpecSize;
                    height = heightSpecSize;
                }
                
            }
            else
            {
                // 原始大小模式保持视频宽高
                if (videoImageDisplayType != VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL)
                {
                    // Modes 0 and 2, and any unknown value, end with the fitted box.
                    width = widthSpecSize;
                    height = heightSpecSize;
                }
            }
            
        }
        else
        {
            width = widthSpecSize;
            height = heightSpecSize;
        }
        
        setMeasuredDimension(width, height);
    }
    
}
