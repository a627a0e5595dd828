/*
 * Tilts each page around the middle of its bottom edge, in proportion to its distance from the
 * centre.
 */
package oss.photogallery.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages swing around their bottom centre as they slide.
 */
public class RotatePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (BaseTransformer.reset(page, position)) {
            page.setPivotY(page.getHeight());
            // At position 0.5 the page leans 10 degrees; at ±1 it reaches ±20.
            page.setRotation(20f * position);
        }
    }
}
