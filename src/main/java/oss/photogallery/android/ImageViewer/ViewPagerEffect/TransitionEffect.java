/*
 * Names the page-swipe animations that MagicTransformer turns into ViewPager page transformers.
 */
package oss.photogallery.android.ImageViewer.ViewPagerEffect;

public enum TransitionEffect {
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
