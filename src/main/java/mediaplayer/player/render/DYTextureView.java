/*
 * A TextureView that sizes itself from the video dimensions, its parent's measured size, its
 * rotation and one of four display modes. setVideoSize(), setScaleModel() and setRotation() store
 * inputs and request layout; onMeasure() keeps the latest measure specs and then lets doMeasure()
 * override the measured size. Any case with a zero input keeps the size from super.onMeasure().
 */
package mediaplayer.player.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class DYTextureView extends TextureView {
    protected static final String TAG = "JZResizeTextureView";

    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER = 0;//无限制，原始长宽
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT = 1;//按比例铺满父容器，超出部分裁掉
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP = 2;//铺满父容器
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL = 3;

    public int currentVideoWidth = 0;
    public int currentVideoHeight = 0;
    private int curWidthMeasureSpec = 0;
    private int curHeightMeasureSpec = 0;

    /**
     * Defaults to FILL_PARENT, unlike the SurfaceView variant, which defaults to FILL_SCROP.
     */
    public int videoImageDisplayType = VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT;

    public DYTextureView(Context context) {
        super(context);
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }

    public DYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        if (currentVideoWidth != videoWidth || currentVideoHeight != videoHeight) {
            currentVideoWidth = videoWidth;
            currentVideoHeight = videoHeight;
            if(videoWidth>0 && videoHeight>0) {
                requestLayout();
            }
        }
    }

    public void setScaleModel(int type) {
        videoImageDisplayType = type;
        requestLayout();
    }

    @Override
    public void setRotation(float rotation) {
        // Layout is requested even when the rotation is unchanged, so a repeat call still re-runs
        // doMeasure.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.curWidthMeasureSpec=widthMeasureSpec;
        this.curHeightMeasureSpec=heightMeasureSpec;
        // No API check here, since the class targets API 14, above getRotation()'s API 11.
        doMeasure();
    }

    protected void doMeasure() {
        if(curWidthMeasureSpec==0||curHeightMeasureSpec==0){
            return;
        }

        // Only exactly 90 and 270 swap axes; any other angle measures as unrotated.
        int videoRotation = (int) getRotation();//0/90/180/270
        int width = currentVideoWidth;
        int height = currentVideoHeight;
        int parentH = ((View) getParent()).getMeasuredHeight();
        int parentW = ((View) getParent()).getMeasuredWidth();
        if (parentW != 0 && parentH != 0 && width != 0 && height != 0 && videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER) {
            if (videoRotation == 90 || videoRotation == 270) {
                int temp = width;
                width = height;
                height = temp;
            }
            // The raw video size, ignoring the parent and the measure specs.
            setMeasuredDimension(width, height);
        } else if (parentW != 0 && parentH != 0 && width != 0 && height != 0 && videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP) {
            // Net result: the parent's width and height, swapped at 90 or 270 degrees.
            if (videoRotation != 90 && videoRotation != 270) {
                int temp = parentW;
                parentW = parentH;
                parentH = temp;
            }
            setMeasuredDimension(parentH, parentW);
        } else if (parentW != 0 && parentH != 0 && width != 0 && height != 0) {
            // Unlike the SurfaceView variant, ORIGINAL here uses the raw video size without
            // clamping to the measure specs.
            if (videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL) {
                if (videoRotation == 90 || videoRotation == 270) {
                    int temp = width;
                    width = height;
                    height = temp;
                }
                setMeasuredDimension(width, height);
            } else if (videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT) {
                int widthTemp, heightTemp;
                // At 90 or 270 the ratios are compared against the parent with its axes swapped.
                if (videoRotation == 90 || videoRotation == 270) {
                    int temp = parentW;
                    parentW = parentH;
                    parentH = temp;
                }
                // Both ratios are height over width. The side whose ratio decides takes the
                // parent's size, and the other is scaled by the video's aspect. Equal ratios take
                // the parent's size.
                double videoSizeRatio = height / (double) width;
                double viewRatio = parentH / (double) parentW;
                // Example: parent 1000x500 (ratio 0.5) and video 640x480 (ratio 0.75): the video
                // ratio is larger, so the width is 1000 and the height 1000/640*480 = 750,
                // overflowing the 500-high parent.
                if (videoSizeRatio > viewRatio) {//按照缩放比例较大的
                    widthTemp = parentW;
                    heightTemp = (int) (parentW / (double) width * height);
                } else if (videoSizeRatio < viewRatio) {
                    // Example: video 1920x800 (ratio about 0.42) in the same parent: the height is
                    // 500 and the width 500/800*1920 = 1200.
                    heightTemp = parentH;
                    widthTemp = (int) (parentH / (double) height * width);
                } else {
                    widthTemp = parentW;
                    heightTemp = parentH;
                }
                setMeasuredDimension(widthTemp, heightTemp);
            }
        }
    }
}
