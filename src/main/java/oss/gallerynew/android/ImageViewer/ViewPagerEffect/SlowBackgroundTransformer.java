package oss.gallerynew.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Parallax: the page underneath (on the right) moves at half the speed of the page sliding over it.
 */
public class SlowBackgroundTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (BaseTransformer.reset(page, position) && position > 0f) {
            page.setTranslationX(-position * page.getWidth() * 0.5f);
        }
    }
}
