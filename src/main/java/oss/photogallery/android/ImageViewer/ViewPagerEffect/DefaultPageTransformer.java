package oss.photogallery.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * No effect: the plain slide of the ViewPager.
 */
public class DefaultPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        BaseTransformer.reset(page, position);
    }
}
