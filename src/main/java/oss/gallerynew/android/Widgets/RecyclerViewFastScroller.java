package oss.gallerynew.android.Widgets;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fast scroller for a RecyclerView: a handle that follows the list's scroll position and can be
 * dragged to jump through the list, with a bubble showing the adapter's text for the position
 * while dragging. The handle and bubble come from the layout passed to setViewsToUse.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    private static final int BUBBLE_HIDE_DELAY = 1000;

    private TextView bubble;
    private View handle;
    private RecyclerView recyclerView;

    /** Implemented by adapters that supply the bubble text for an adapter position. */
    public interface BubbleTextGetter {
        String getTextToShowInBubble(int pos);
    }

    private final Runnable hideBubble = new Runnable() {
        @Override
        public void run() {
            if (bubble != null) {
                bubble.setVisibility(INVISIBLE);
            }
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            updateHandleFromList();
        }
    };

    public RecyclerViewFastScroller(Context context) {
        super(context);
        init();
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /** Inflates the scroller's layout into this view and finds its bubble and handle. */
    public void setViewsToUse(@LayoutRes int layoutResId, @IdRes int bubbleResId,
                              @IdRes int handleResId) {
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        bubble = (TextView) findViewById(bubbleResId);
        if (bubble != null) {
            bubble.setVisibility(INVISIBLE);
        }
        handle = findViewById(handleResId);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateHandleFromList();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handle == null || recyclerView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches in the handle's column start a drag.
                if (event.getX() < handle.getX() - ViewCompat.getPaddingStart(handle)) {
                    return false;
                }
                removeCallbacks(hideBubble);
                handle.setSelected(true);
                // fall through: the touch point is also the first drag position
            case MotionEvent.ACTION_MOVE:
                moveHandle(event.getY() - handle.getHeight() / 2f);
                scrollListToHandle();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                postDelayed(hideBubble, BUBBLE_HIDE_DELAY);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Places the handle at the list's scroll proportion, unless the user is dragging it. */
    private void updateHandleFromList() {
        if (handle == null || recyclerView == null || handle.isSelected()) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange()
                - recyclerView.computeVerticalScrollExtent();
        float proportion = range <= 0
                ? 0f : (float) recyclerView.computeVerticalScrollOffset() / range;
        moveHandle(proportion * (getHeight() - handle.getHeight()));
    }

    /** Moves the handle's top to y (kept inside this view) and the bubble beside its middle. */
    private void moveHandle(float y) {
        int handleHeight = handle.getHeight();
        handle.setY(clamp(y, 0, getHeight() - handleHeight));
        if (bubble != null) {
            int bubbleHeight = bubble.getHeight();
            bubble.setY(clamp(handle.getY() + handleHeight / 2f - bubbleHeight, 0,
                    getHeight() - bubbleHeight));
        }
    }

    /** Scrolls the list to the adapter position matching the handle and shows its bubble text. */
    private void scrollListToHandle() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int track = getHeight() - handle.getHeight();
        float proportion = track <= 0 ? 0f : handle.getY() / track;
        int last = adapter.getItemCount() - 1;
        int position = (int) clamp(Math.round(proportion * last), 0, last);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (bubble != null && adapter instanceof BubbleTextGetter) {
            try {
                bubble.setText(((BubbleTextGetter) adapter).getTextToShowInBubble(position));
                bubble.setVisibility(VISIBLE);
            } catch (Exception e) {
                // The adapter may have no text for this position; keep the previous bubble.
            }
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
