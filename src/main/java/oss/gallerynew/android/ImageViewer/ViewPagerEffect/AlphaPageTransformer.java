package oss.gallerynew.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages fade out as they slide away from the centre.
 */
public class AlphaPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (BaseTransformer.reset(page, position)) {
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
