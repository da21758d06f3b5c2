/*
 * Scales each page about its centre by 1 minus its distance from the screen, so it grows in as it
 * arrives.
 */
package lake.banner.transformer;

import android.view.View;

/**
 * Pages zoom in from the middle.
 */
public class ZoomInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // e.g. positions -0.25 and 0.25 both give scale 0.75.
        final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
