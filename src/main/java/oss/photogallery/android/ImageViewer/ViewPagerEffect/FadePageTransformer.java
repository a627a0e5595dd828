/*
 * Pages within one width of the centre are held in place and faded by their distance, so
 * neighbours cross-fade.
 */
package oss.photogallery.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages stay in place and cross-fade into each other.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (BaseTransformer.reset(page, position)) {
            // Offsetting by -position × width cancels the slide: at 0.5 on a 1080 px page that is
            // -540 px.
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
