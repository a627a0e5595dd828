package oss.photogallery.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The incoming page waits in place underneath while the outgoing one slides off it.
 */
public class StackPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (BaseTransformer.reset(page, position) && position > 0f) {
            page.setTranslationX(-position * page.getWidth());
        }
    }
}
