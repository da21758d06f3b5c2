/*
 * Leaves pages at or left of the screen at full size. A page coming from the right has its slide
 * cancelled so it stays in place, and it shrinks toward 75% and fades with distance.
 */
package lake.banner.transformer;

import android.view.View;

/**
 * The leaving page sinks and fades while the next slides over it.
 */
public class DepthPageTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        if (position <= 0f) {
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1f) {
            // e.g. position 0.5 gives 0.75 + 0.25 * 0.5 = 0.875.
            final float scaleFactor = 0.75f + (1 - 0.75f) * (1 - Math.abs(position));
            view.setAlpha(1 - position);
            view.setPivotY(0.5f * view.getHeight());
            view.setTranslationX(view.getWidth() * -position);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
