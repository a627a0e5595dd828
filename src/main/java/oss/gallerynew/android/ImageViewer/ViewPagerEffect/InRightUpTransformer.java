package oss.gallerynew.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages enter from the lower right moving up and leave toward the upper left.
 */
public class InRightUpTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (BaseTransformer.reset(page, position)) {
            page.setTranslationY(position * page.getHeight());
        }
    }
}
