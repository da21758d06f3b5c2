/*
 * Cancels each page's slide with an opposite translation and sets alpha to 1 minus its distance
 * from the screen.
 */
package lake.banner.transformer;

import android.view.View;

/**
 * Pages stay in place and cross-fade.
 */
public class FadeOutTransformation extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(-position * view.getWidth());
        view.setAlpha(1 - Math.abs(position));
    }
}
