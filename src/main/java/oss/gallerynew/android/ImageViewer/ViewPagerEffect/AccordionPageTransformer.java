/*
 * Squeezes each page horizontally toward its outer edge. At position -0.25, the left page keeps
 * 75% of its width, pinned at its left side.
 */
package oss.gallerynew.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages fold up horizontally toward their outer edge.
 */
public class AccordionPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (BaseTransformer.reset(page, position)) {
            page.setPivotX(position < 0f ? 0f : page.getWidth());
            page.setScaleX(1f - Math.abs(position));
        }
    }
}
