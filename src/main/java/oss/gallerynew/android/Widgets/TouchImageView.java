package oss.gallerynew.android.Widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zoomable image for the full-screen pagers. The image is fit-centred until the user zooms it
 * with a pinch or a double tap; while zoomed it can be dragged. A single tap performs a click, and
 * horizontal swipes go to the ViewPager unless the zoomed image can still move that way.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    // Scale of the fit-centred image; the zoom never goes below it.
    private float fitScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    fitCenter();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        fitCenter();
    }

    /** A new image always starts fit-centred. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the fields exist.
        if (values != null) {
            fitCenter();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keep the ViewPager from taking a pinch as a swipe.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** True only while zoomed in and the image edge on that side is not yet reached. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!isZoomed()) {
            return false;
        }
        matrix.getValues(values);
        float left = values[Matrix.MTRANS_X];
        float right = left + imageWidth() * values[Matrix.MSCALE_X];
        return direction < 0 ? left < -1f : right > viewWidth() + 1f;
    }

    private boolean isZoomed() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X] > fitScale * 1.01f;
    }

    /** Resets the zoom: the whole image, scaled to fit and centred. */
    private void fitCenter() {
        matrix.reset();
        fitScale = 1f;
        float dw = imageWidth(), dh = imageHeight(), vw = viewWidth(), vh = viewHeight();
        if (dw > 0 && dh > 0 && vw > 0 && vh > 0) {
            fitScale = Math.min(vw / dw, vh / dh);
            matrix.setScale(fitScale, fitScale);
            matrix.postTranslate((vw - dw * fitScale) / 2f, (vh - dh * fitScale) / 2f);
        }
        setImageMatrix(matrix);
    }

    /** Scales around the focus point, keeping the zoom between fit and MAX_ZOOM times fit. */
    private void zoomBy(float factor, float focusX, float focusY) {
        if (imageWidth() <= 0 || imageHeight() <= 0) {
            return;
        }
        matrix.getValues(values);
        float current = values[Matrix.MSCALE_X];
        float target = Math.max(fitScale, Math.min(current * factor, fitScale * MAX_ZOOM));
        matrix.postScale(target / current, target / current, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the image on screen: centred along an axis it does not fill, edge-bound otherwise. */
    private void applyMatrix() {
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float dx = fixTranslation(values[Matrix.MTRANS_X], imageWidth() * scale, viewWidth());
        float dy = fixTranslation(values[Matrix.MTRANS_Y], imageHeight() * scale, viewHeight());
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private static float fixTranslation(float trans, float content, float view) {
        if (content <= view) {
            return (view - content) / 2f - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        return trans < view - content ? view - content - trans : 0;
    }

    private float imageWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicWidth();
    }

    private float imageHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight();
    }

    private float viewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float viewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
