package lake.banner.transformer;

import android.view.View;

/**
 * Pages fade to half while they slide.
 */
public class AlphaPageTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setAlpha(0.5f + (1 - Math.abs(position)) * 0.5f);
    }
}
