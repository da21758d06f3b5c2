/*
 * Rotates each page about its horizontal centre line by -180 degrees per page of offset while
 * cancelling its slide, and hides it once it has turned past 90 degrees.
 */
package lake.banner.transformer;

import android.view.View;

/**
 * Pages flip round their horizontal axis.
 */
public class FlipVerticalTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float rotation = -180f * position;
        view.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationX(rotation);
        view.setTranslationX(-view.getWidth() * position);
    }
}
