package oss.photogallery.android.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;

public class MagicTransformer {

	/**
	 * Returns a new transformer on every call, so callers never share one. A null effect throws
	 * NullPointerException, as any switch on an enum does.
	 */
	public static ViewPager.PageTransformer getPageTransformer(TransitionEffect effect) {
		ViewPager.PageTransformer mPageTransformer;
		switch (effect) {

			// Placing default ahead of case Default lets it fall through, so a constant with no
			// case of its own still gets DefaultPageTransformer.
			default:
			case Default:
				mPageTransformer = new DefaultPageTransformer();
				break;
			case Alpha:
				mPageTransformer = new AlphaPageTransformer();
				break;
			case Rotate:
				mPageTransformer = new RotatePageTransformer();
				break;
			case Cube:
				mPageTransformer = new CubePageTransformer();
				break;
			case Flip:
				mPageTransformer = new FlipPageTransformer();
				break;
			case Accordion:
				mPageTransformer = new AccordionPageTransformer();
				break;
			case ZoomFade:
				mPageTransformer = new ZoomFadePageTransformer();
				break;
			case Fade:
				mPageTransformer = new FadePageTransformer();
				break;
			case ZoomCenter:
				mPageTransformer = new ZoomCenterPageTransformer();
				break;
			case ZoomStack:
				mPageTransformer = new ZoomStackPageTransformer();
				break;
			case Stack:
				mPageTransformer = new StackPageTransformer();
				break;
			case Depth:
				mPageTransformer = new DepthPageTransformer();
				break;
			case Zoom:
				mPageTransformer = new ZoomPageTransformer();
				break;
			case InRightDown:
				mPageTransformer = new InRightDownTransformer();
				break;
			case InRightUp:
				mPageTransformer = new InRightUpTransformer();
				break;
			case SlowBackground:
				mPageTransformer = new SlowBackgroundTransformer();
				break;
		}
		return mPageTransformer;
	}
}
