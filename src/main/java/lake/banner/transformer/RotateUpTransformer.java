/*
 * Turns each page about its top centre by -15 degrees per page of offset, e.g. -7.5 degrees at
 * position 0.5.
 */
package lake.banner.transformer;

import android.view.View;

/**
 * Pages swing round a point above the screen.
 */
public class RotateUpTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        view.setPivotX(width * 0.5f);
        view.setPivotY(0f);
        view.setTranslationX(0f);
        view.setRotation(-15f * position);
    }
}
