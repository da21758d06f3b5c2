/*
 * Turns each page about its bottom centre; the two factors multiply to 18.75 degrees per page of
 * offset, so position 1 gives 18.75.
 */
package lake.banner.transformer;

import android.view.View;

/**
 * Pages swing round a point below the screen.
 */
public class RotateDownTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        view.setPivotX(width * 0.5f);
        view.setPivotY(height);
        view.setRotation(-15f * position * -1.25f);
    }
}
