// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), written from this app's calls.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the surface) slides left to reveal the first child (the bottom view),
 * which is kept at the right edge. It opens and closes by a horizontal drag or by open()/close(),
 * and tells its SwipeListeners.
 */
public class SwipeLayout extends FrameLayout {

    private static final int ANIMATION_DURATION = 200;

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;

    private boolean swipeEnabled = true;
    private boolean clickToClose;
    /**
     * The resting state. It changes only when a move reaches its end.
     */
    private boolean opened;
    private boolean dragging;
    private boolean settling;
    private float downX;
    private float downY;
    private float downOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * When set, a tap on the surface of an open row closes it instead of reaching the surface.
     */
    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public void open(boolean smooth) {
        if (!opened) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartOpen(this);
            }
        }
        moveTo(-getDragRange(), smooth, true);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth, false);
    }

    private View getSurfaceView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragRange() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    private void moveTo(float target, boolean smooth, final boolean open) {
        View surface = getSurfaceView();
        if (surface == null) {
            setOpened(open);
            return;
        }
        surface.animate().cancel();
        if (smooth && surface.getTranslationX() != target) {
            settling = true;
            surface.animate()
                    .translationX(target)
                    .setDuration(ANIMATION_DURATION)
                    .withEndAction(() -> {
                        settling = false;
                        setOpened(open);
                    });
        } else {
            settling = false;
            surface.setTranslationX(target);
            setOpened(open);
        }
    }

    private void setOpened(boolean open) {
        if (opened == open) {
            return;
        }
        opened = open;
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            if (open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView == null) {
            return;
        }
        // The bottom view sits at the right edge, under the surface.
        int end = getWidth() - getPaddingRight();
        bottomView.layout(end - bottomView.getMeasuredWidth(), bottomView.getTop(), end,
                bottomView.getBottom());
        // open(false) may have run before the first layout, when the range was still 0.
        if (!dragging && !settling) {
            getSurfaceView().setTranslationX(opened ? -getDragRange() : 0);
        }
    }

    private boolean isOnSurface(MotionEvent event) {
        View surface = getSurfaceView();
        float x = event.getX() - surface.getTranslationX();
        return x >= surface.getLeft() && x < surface.getRight()
                && event.getY() >= surface.getTop() && event.getY() < surface.getBottom();
    }

    /**
     * A drag starts on a mostly horizontal move past the touch slop, leftwards on a closed row and
     * rightwards on an open one.
     */
    private boolean shouldStartDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        return opened ? dx > 0 : dx < 0;
    }

    private void startDrag() {
        dragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (!opened) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartOpen(this);
            }
        }
    }

    private void onDown(MotionEvent event) {
        View surface = getSurfaceView();
        surface.animate().cancel();
        settling = false;
        downX = event.getX();
        downY = event.getY();
        downOffset = surface.getTranslationX();
        dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getSurfaceView() == null) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                // An open row with click-to-close keeps the tap for itself.
                return clickToClose && opened && isOnSurface(event);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(event)) {
                    startDrag();
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getSurfaceView() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(event)) {
                    startDrag();
                }
                if (dragging) {
                    float offset = downOffset + event.getX() - downX;
                    offset = Math.max(-getDragRange(), Math.min(0, offset));
                    getSurfaceView().setTranslationX(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Past half of the range the row opens, otherwise it falls back closed.
                    if (getSurfaceView().getTranslationX() < -getDragRange() / 2f) {
                        open(true);
                    } else {
                        close(true);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && clickToClose && opened) {
                    close(true);
                }
                return true;
            default:
                return true;
        }
    }

    public interface SwipeListener {

        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }
}
