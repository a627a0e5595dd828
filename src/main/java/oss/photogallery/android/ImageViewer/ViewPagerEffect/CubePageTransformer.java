package oss.photogallery.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages turn like the faces of a cube around their shared edge.
 */
public class CubePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (BaseTransformer.reset(page, position)) {
            page.setPivotX(position < 0f ? page.getWidth() : 0f);
            page.setRotationY(90f * position);
        }
    }
}
