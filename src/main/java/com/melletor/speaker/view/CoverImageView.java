/*
 * Image view that records bitmaps instead of drawing them: setImageBitmap only stores the bitmap
 * without passing it to the parent class, so a bitmap given this way is not displayed, and recycle
 * frees the stored one.
 */
package com.melletor.speaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CoverImageView extends AppCompatImageView {
    private Bitmap lastBitmap = null;
    public CoverImageView(Context context) {
        super(context);
    }

    public CoverImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Bitmap getLastBitmap() {
        return lastBitmap;
    }

    public void setLastBitmap(Bitmap lastBitmap) {
        this.lastBitmap = lastBitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        lastBitmap = bm;
    }

    /**
     * Recycles the stored bitmap unless it is already recycled, then drops the reference; nothing
     * may draw that bitmap afterwards.
     */
    public void recycle(){
        if (lastBitmap!=null && !lastBitmap.isRecycled()){
            lastBitmap.recycle();
        }
        lastBitmap = null;
    }
}
