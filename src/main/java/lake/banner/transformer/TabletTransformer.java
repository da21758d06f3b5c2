/*
 * Tilts each page about its vertical centre line by up to 30 degrees per page of offset. It also
 * shifts the page sideways by the distance the 3D turn moves its corner inward.
 */
package lake.banner.transformer;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

/**
 * Pages tilt like a tablet turned in the hand.
 */
public class TabletTransformer extends ABaseTransformer {

    /**
     * Shared scratch objects reset on each call, so no matrix, camera or array is allocated per
     * frame.
     */
    private static final Matrix OFFSET_MATRIX = new Matrix();
    private static final Camera OFFSET_CAMERA = new Camera();
    private static final float[] OFFSET_TEMP_FLOAT = new float[2];

    @Override
    protected void onTransform(View view, float position) {
        // e.g. position -0.5 gives 15 degrees and position 0.5 gives -15.
        final float rotation = (position < 0 ? 30f : -30f) * Math.abs(position);
        view.setTranslationX(getOffsetXForRotation(rotation, view.getWidth(), view.getHeight()));
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(0);
        view.setRotationY(rotation);
    }

    /**
     * Builds the camera's Y rotation around the page centre and maps the corner (width, height)
     * through it. Returns how far that corner's x moved, with the sign of the angle.
     */
    private static float getOffsetXForRotation(float degrees, int width, int height) {
        OFFSET_MATRIX.reset();
        OFFSET_CAMERA.save();
        OFFSET_CAMERA.rotateY(Math.abs(degrees));
        OFFSET_CAMERA.getMatrix(OFFSET_MATRIX);
        OFFSET_CAMERA.restore();
        OFFSET_MATRIX.preTranslate(-width * 0.5f, -height * 0.5f);
        OFFSET_MATRIX.postTranslate(width * 0.5f, height * 0.5f);
        OFFSET_TEMP_FLOAT[0] = width;
        OFFSET_TEMP_FLOAT[1] = height;
        OFFSET_MATRIX.mapPoints(OFFSET_TEMP_FLOAT);
        return (width - OFFSET_TEMP_FLOAT[0]) * (degrees > 0.0f ? 1.0f : -1.0f);
    }
}
