/*
 * Scales pages down by their distance from the centre, in place.
 */
package oss.photogallery.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink as they slide away from the centre.
 */
public class ZoomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (BaseTransformer.reset(page, position)) {
            // Scale falls linearly: 1 at the centre, 0.5 at ±0.5 and 0 at ±1, where the page
            // vanishes.
            float scale = 1f - Math.abs(position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
