package oss.photogallery.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages flip in place like a card; the back face of each half turn is hidden.
 */
public class FlipPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (BaseTransformer.reset(page, position)) {
            page.setTranslationX(-position * page.getWidth());
            page.setRotationY(180f * position);
            page.setAlpha(Math.abs(position) <= 0.5f ? 1f : 0f);
        }
    }
}
