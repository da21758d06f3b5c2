/*
 * A SurfaceView that sizes itself from the video dimensions, its parent's measured size, its
 * rotation and one of four display modes. setVideoSize() and setScaleModel() store inputs and
 * request layout, and onMeasure() keeps the latest measure specs and then lets doMeasure()
 * override the measured size. Any case with a zero input keeps the size from super.onMeasure().
 */
package mediaplayer.player.render;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class DYSurfaceView extends SurfaceView {
	protected static final String TAG = "JZResizeTextureView";

	// 以视频的长宽作为显示比例
	public static final int VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER = 0;

	// 以控件的长宽作为显示比例
	public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT = 1;

	// 以控件的长宽作为显示尺寸
	public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP = 2;

	// 以视频的长宽作为显示比例
	public static final int VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL = 3;

	/**
	 * Video size last given to setVideoSize(); 0 means unknown and makes doMeasure keep the
	 * default size.
	 */
	public int currentVideoWidth = 0;
	public int currentVideoHeight = 0;
	private int curWidthMeasureSpec = 0;
	private int curHeightMeasureSpec = 0;
	public int videoImageDisplayType = VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP;

	public DYSurfaceView(Context context) {
		super(context);
		currentVideoWidth = 0;
		currentVideoHeight = 0;
	}

	public DYSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentVideoWidth = 0;
		currentVideoHeight = 0;
	}

	public void setVideoSize(int videoWidth, int videoHeight) {
		if (this.currentVideoWidth != videoWidth || this.currentVideoHeight != videoHeight) {
			this.currentVideoWidth = videoWidth;
			this.currentVideoHeight = videoHeight;
			// A zero size is stored without requesting a new layout.
			if (videoWidth > 0 && videoHeight > 0) {
				requestLayout();
			}
		}
	}

	public void setScaleModel(int type) {
		videoImageDisplayType = type;
		requestLayout();
	}

	// 旋转被忽略
	@Override
	public void setRotation(float rotation) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.curWidthMeasureSpec = widthMeasureSpec;
		this.curHeightMeasureSpec = heightMeasureSpec;
		// doMeasure relies on getRotation(), which needs API 11; below that the default measure
		// stands.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			doMeasure();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	protected void doMeasure() {
		// No measure pass has run yet, so there are no specs to size against.
		if (curWidthMeasureSpec == 0 || curHeightMeasureSpec == 0) {
			return;
		}
		int videoRotation = (int) getRotation();
		int width = currentVideoWidth;
		int height = currentVideoHeight;
		// Expects the parent to be a View that has already been measured.
		int parentH = ((View) getParent()).getMeasuredHeight();
		int parentW = ((View) getParent()).getMeasuredWidth();

		// 以视频的长宽作为显示比例
		if (parentW != 0 && parentH != 0 && width != 0 && height != 0 && videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER) {
			if (videoRotation == 90 || videoRotation == 270) {
				int temp = height;
				height = width;
				width = temp;
			}
			// The raw video size, with width and height swapped at 90 or 270 degrees.
			setMeasuredDimension(width, height);
		} else if (parentW != 0 && parentH != 0 && width != 0 && height != 0
				&& videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP) {
			// Net result: unrotated, the view takes the parent's width and height; at 90 or 270 it
			// takes them swapped, so a 1080x600 parent gives 600x1080.
			if (videoRotation != 90 && videoRotation != 270) {
				int temp = parentW;
				parentW = parentH;
				parentH = temp;
			}
			setMeasuredDimension(parentH, parentW);
		} else if (parentW != 0 && parentH != 0 && width != 0 && height != 0) {
			// getDefaultSize keeps the video size only under UNSPECIFIED; AT_MOST and EXACTLY take
			// the spec size.
			width = getDefaultSize(width, curWidthMeasureSpec);
			height = getDefaultSize(height, curHeightMeasureSpec);
			if (videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL) {// 以视频的长宽作为显示比例
				if (videoRotation == 90 || videoRotation == 270) {
					int temp = height;
					height = width;
					width = temp;
				}
				setMeasuredDimension(width, height);
			} else if (videoImageDisplayType == VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT) {
				int widthTemp, heightTemp;
				if (videoRotation == 90 || videoRotation == 270) {
					int temp = parentW;
					parentW = parentH;
					parentH = temp;
				}
				// The ratios use the raw video size, but the scaled side and the equal case use
				// the spec-clamped width and height.
				double viewRatio = parentH / (double) parentW;
				double videoSizeRatio = currentVideoHeight / (double) currentVideoWidth;
				// The axis with the smaller relative scale takes the parent's size, so the other
				// axis reaches or exceeds the parent.
				if (videoSizeRatio > viewRatio) {
					widthTemp = parentW;
					heightTemp = (int) (parentW / (double) width * height);
				} else if (videoSizeRatio < viewRatio) {
					heightTemp = parentH;
					widthTemp = (int) (parentH / (double) height * width);
				} else {
					widthTemp = width;
					heightTemp = height;
				}
				setMeasuredDimension(widthTemp, heightTemp);
			}
		}
	}
}
