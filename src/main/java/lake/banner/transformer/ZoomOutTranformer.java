/*
 * Enlarges each page about its centre by its distance from the screen and fades it as it grows,
 * e.g. position 0.3 gives scale 1.3 and alpha 0.7.
 */
package lake.banner.transformer;

import android.view.View;

/**
 * Pages zoom out as they slide.
 */
public class ZoomOutTranformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float scale = 1f + Math.abs(position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
        // Only a page exactly one page to the left is shifted a further width left.
        if (position == -1) {
            view.setTranslationX(view.getWidth() * -1);
        }
    }
}
