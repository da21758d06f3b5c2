/*
 * Adds nothing to the base class reset, so pages simply slide.
 */
package lake.banner.transformer;

import android.view.View;

/**
 * Plain slide.
 */
public class DefaultTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
    }
}
