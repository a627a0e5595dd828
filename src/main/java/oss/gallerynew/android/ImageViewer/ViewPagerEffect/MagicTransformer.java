/*
 * Maps each TransitionEffect constant to a new instance of the matching ViewPager.PageTransformer.
 * Every call builds a fresh transformer, and nothing is cached or shared between calls, so two
 * pagers asking for the same effect each get their own object.
 */
package oss.gallerynew.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;

public class MagicTransformer {

    /**
     * A null effect throws NullPointerException at the switch, because a Java switch on an enum
     * reads the constant's ordinal.
     */
    public static ViewPager.PageTransformer getPageTransformer(TransitionEffect effect) {
        ViewPager.PageTransformer transformer;
        switch (effect) {
            case Default:
                transformer = new DefaultPageTransformer();
                break;
            case Alpha:
                transformer = new AlphaPageTransformer();
                break;
            case Rotate:
                transformer = new RotatePageTransformer();
                break;
            case Cube:
                transformer = new CubePageTransformer();
                break;
            case Flip:
                transformer = new FlipPageTransformer();
                break;
            case Accordion:
                transformer = new AccordionPageTransformer();
                break;
            case ZoomFade:
                transformer = new ZoomFadePageTransformer();
                break;
            case Fade:
                transformer = new FadePageTransformer();
                break;
            case ZoomCenter:
                transformer = new ZoomCenterPageTransformer();
                break;
            case ZoomStack:
                transformer = new ZoomStackPageTransformer();
                break;
            case Stack:
                transformer = new StackPageTransformer();
                break;
            case Depth:
                transformer = new DepthPageTransformer();
                break;
            case Zoom:
                transformer = new ZoomPageTransformer();
                break;
            case InRightDown:
                transformer = new InRightDownTransformer();
                break;
            case InRightUp:
                transformer = new InRightUpTransformer();
                break;
            case SlowBackground:
                transformer = new SlowBackgroundTransformer();
                break;
            // All sixteen constants declared in TransitionEffect have their own case above, so
            // this branch is reached only by a constant that lacks a case here.
            default:
                transformer = new DefaultPageTransformer();
                break;
        }

        return transformer;
    }

}
