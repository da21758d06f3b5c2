package lake.banner.transformer;

import android.view.View;

/**
 * The next page slides over the one on screen, which stays.
 */
public class StackTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
