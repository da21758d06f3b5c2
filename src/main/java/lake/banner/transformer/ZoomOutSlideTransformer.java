/*
 * For pages within one page of the screen, shrinks each about its centre to no less than 85% and
 * fades it from 1 toward 0.5 as it shrinks. The translation nudges it toward the centre.
 */
package lake.banner.transformer;

import android.view.View;

/**
 * Pages shrink a little and fade while they slide.
 */
public class ZoomOutSlideTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        if (position >= -1 && position <= 1) {
            final float height = view.getHeight();
            final float width = view.getWidth();
            final float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
            final float vertMargin = height * (1 - scaleFactor) / 2;
            final float horzMargin = width * (1 - scaleFactor) / 2;
            view.setPivotY(0.5f * height);
            view.setPivotX(0.5f * width);
            view.setTranslationX(position < 0 ? horzMargin - vertMargin / 2 : -horzMargin + vertMargin / 2);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Maps scale 0.85..1 onto alpha 0.5..1; e.g. position 0.1 gives scale 0.9 and alpha
            // 0.5 + 0.05 / 0.15 * 0.5 ≈ 0.67.
            view.setAlpha(0.5f + (scaleFactor - 0.85f) / (1 - 0.85f) * (1 - 0.5f));
        }
    }
}
