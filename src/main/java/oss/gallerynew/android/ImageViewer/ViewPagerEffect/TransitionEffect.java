/*
 * Names the page transition styles that MagicTransformer turns into ViewPager page transformers.
 */
package oss.gallerynew.android.ImageViewer.ViewPagerEffect;

public enum TransitionEffect
{
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    Fade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom,
    InRightDown,
    InRightUp,
    SlowBackground
}
