/*
 * Maps a TransitionEffect to a newly built ViewPager.PageTransformer for animating page swipes, so
 * no two callers share one transformer instance.
 */
package oss.photogallery.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;

public class MagicTransformer {

	public static ViewPager.PageTransformer getPageTransformer(TransitionEffect effect) {
		ViewPager.PageTransformer transformer;
		switch (effect) {

			// The default label shares the Default branch, which also lets the compiler treat
			// transformer as always assigned; a null effect throws NullPointerException at the
			// switch before any branch runs.
			default:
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
		}
		return transformer;
	}
}
