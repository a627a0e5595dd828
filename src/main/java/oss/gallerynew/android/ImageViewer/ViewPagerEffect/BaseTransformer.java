package oss.gallerynew.android.ImageViewer.ViewPagerEffect;

import android.view.View;

/**
 * Shared reset for the page transformers. Every transformer calls {@link #reset} first, so a
 * page never keeps a property from an earlier frame or from a previously selected effect.
 */
final class BaseTransformer {

    private BaseTransformer() {
    }

    /**
     * Puts back every property the effects change (alpha, translation, scale, rotation, pivot)
     * and returns true only when the page is within [-1, 1], where an effect may be applied.
     */
    static boolean reset(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setTranslationY(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setRotation(0f);
        page.setRotationY(0f);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        return position >= -1f && position <= 1f;
    }
}
