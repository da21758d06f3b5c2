package lake.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the page transitions: each page is first reset, then onTransform moves it for its
 * position (-1 left of the screen, 0 on it, 1 right of it).
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        float width = page.getWidth();
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        page.setTranslationX(0);
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        page.setEnabled(false);
        onTransform(page, position);
        if (width == 0) {
            page.setTranslationX(0);
        }
    }

    protected static float min(float val, float min) {
        return val < min ? min : val;
    }
}
