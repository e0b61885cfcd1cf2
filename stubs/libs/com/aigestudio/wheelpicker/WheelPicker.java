// Stand-in for WheelPicker (com.aigestudio.wheelpicker), written from this app's calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items. The item at the centre is the selected one. It scrolls by drag and
 * fling, settles on the nearest item and reports the selected position and the scroll state
 * (0 idle, 1 dragging, 2 settling) to its listener.
 */
public class WheelPicker extends View {

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SCROLLING = 2;
    private static final int SETTLE_DURATION = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private final int minimumFlingVelocity;
    private final int maximumFlingVelocity;
    private VelocityTracker velocityTracker;

    private List<?> data = new ArrayList<>();
    private OnWheelChangeListener onWheelChangeListener;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private int visibleItemCount = 5;
    private boolean cyclic;
    private boolean curved;
    private boolean curtain;
    private boolean atmospheric;

    private int selectedItemPosition;
    /**
     * The scroll distance in pixels; the item at position p is centred at p * item height.
     */
    private int scrollOffset;
    private int scrollState = SCROLL_STATE_IDLE;
    private float downY;
    private float lastY;
    private boolean dragging;

    /**
     * Moves the wheel along the running fling or settle, one step per animation frame.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!scroller.computeScrollOffset()) {
                return;
            }
            scrollTo(scroller.getCurrY());
            if (scroller.isFinished()) {
                settle();
            } else {
                postOnAnimation(this);
            }
        }
    };

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                getResources().getDisplayMetrics()));
    }

    public interface OnWheelChangeListener {

        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        onWheelChangeListener = listener;
    }

    public void setData(List<?> data) {
        this.data = data;
        if (selectedItemPosition >= data.size()) {
            selectedItemPosition = 0;
        }
        stopScrolling();
        setScrollState(SCROLL_STATE_IDLE);
        scrollOffset = selectedItemPosition * getItemHeight();
        requestLayout();
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    public int getCurrentItemPosition() {
        return selectedItemPosition;
    }

    /**
     * Moves to the position at once, stopping any scroll, without reporting a selection.
     */
    public void setSelectedItemPosition(int position) {
        selectedItemPosition = Math.max(0, Math.min(position, data.size() - 1));
        stopScrolling();
        setScrollState(SCROLL_STATE_IDLE);
        scrollOffset = selectedItemPosition * getItemHeight();
        invalidate();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        scrollOffset = selectedItemPosition * getItemHeight();
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
        invalidate();
    }

    /**
     * A cyclic wheel goes round from the last item back to the first.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * A curved wheel squeezes the items away from the centre, like the face of a drum.
     */
    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    /**
     * A curtain is a light band behind the selected item.
     */
    public void setCurtain(boolean curtain) {
        this.curtain = curtain;
        invalidate();
    }

    /**
     * An atmospheric wheel fades the items away from the centre.
     */
    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    private static int floorDiv(int value, int divisor) {
        int quotient = value / divisor;
        return value % divisor < 0 ? quotient - 1 : quotient;
    }

    private static int floorMod(int value, int divisor) {
        int remainder = value % divisor;
        return remainder < 0 ? remainder + divisor : remainder;
    }

    private int getItemHeight() {
        return Math.max(1, (int) (paint.getTextSize() * 1.4f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : data) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        }
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        if (size == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float halfSpan = itemHeight * (visibleItemCount / 2f + 0.5f);

        if (curtain) {
            paint.setColor(selectedItemTextColor);
            // This stub tints the curtain with the selected text colour at a fixed alpha of 0x22;
            // the library draws the curtain in a curtain colour of its own, set apart from the
            // text colours.
            paint.setAlpha(0x22);
            canvas.drawRect(getPaddingLeft(), centerY - itemHeight / 2f,
                    getWidth() - getPaddingRight(), centerY + itemHeight / 2f, paint);
        }

        int firstIndex = floorDiv(scrollOffset, itemHeight);
        int shift = scrollOffset - firstIndex * itemHeight;
        int reach = visibleItemCount / 2 + 1;
        for (int i = -reach; i <= reach + 1; i++) {
            int index = firstIndex + i;
            if (!cyclic && (index < 0 || index >= size)) {
                continue;
            }
            float y = centerY + i * itemHeight - shift;
            float distance = Math.abs(y - centerY);
            if (distance > halfSpan) {
                continue;
            }
            float fraction = distance / halfSpan;
            paint.setColor(distance < itemHeight / 2f ? selectedItemTextColor : itemTextColor);
            if (atmospheric) {
                paint.setAlpha((int) (Color.alpha(paint.getColor()) * (1f - fraction)));
            }
            canvas.save();
            if (curved) {
                // In this stub a curved wheel is only squeezed vertically by the cosine of each
                // item's distance from the centre; the library tilts each item in 3D with a Camera
                // rotation.
                canvas.scale(1f, (float) Math.cos(fraction * Math.PI / 2), centerX, y);
            }
            String text = String.valueOf(data.get(floorMod(index, size)));
            canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2f, paint);
            canvas.restore();
        }
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (onWheelChangeListener != null) {
            onWheelChangeListener.onWheelScrollStateChanged(state);
        }
    }

    private void scrollTo(int offset) {
        if (!cyclic) {
            offset = Math.max(0, Math.min(offset, (data.size() - 1) * getItemHeight()));
        }
        scrollOffset = offset;
        if (onWheelChangeListener != null) {
            onWheelChangeListener.onWheelScrolled(offset);
        }
        invalidate();
    }

    private int nearestItemOffset(int offset) {
        int itemHeight = getItemHeight();
        return Math.round(offset / (float) itemHeight) * itemHeight;
    }

    private void settle() {
        int target = nearestItemOffset(scrollOffset);
        if (!cyclic) {
            target = Math.max(0, Math.min(target, (data.size() - 1) * getItemHeight()));
        }
        if (target == scrollOffset) {
            onSettled();
            return;
        }
        scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, SETTLE_DURATION);
        setScrollState(SCROLL_STATE_SCROLLING);
        postOnAnimation(scrollRunnable);
    }

    private void onSettled() {
        int size = data.size();
        if (size > 0) {
            selectedItemPosition = floorMod(Math.round(scrollOffset / (float) getItemHeight()), size);
            scrollOffset = selectedItemPosition * getItemHeight();
            invalidate();
            if (onWheelChangeListener != null) {
                onWheelChangeListener.onWheelSelected(selectedItemPosition);
            }
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        removeCallbacks(scrollRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A disabled wheel takes no new gesture; one already under way goes on.
                if (!isEnabled()) {
                    return false;
                }
                stopScrolling();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                downY = event.getY();
                lastY = downY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    scrollTo(scrollOffset + (int) (lastY - event.getY()));
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.addMovement(event);
                if (dragging) {
                    dragging = false;
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minimumFlingVelocity) {
                        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                        int max = cyclic ? Integer.MAX_VALUE / 2 : (data.size() - 1) * getItemHeight();
                        scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, min, max);
                        scroller.setFinalY(nearestItemOffset(scroller.getFinalY()));
                        setScrollState(SCROLL_STATE_SCROLLING);
                        postOnAnimation(scrollRunnable);
                    } else {
                        settle();
                    }
                } else {
                    // A tap that stopped a fling leaves the wheel between items.
                    if (scrollState != SCROLL_STATE_IDLE) {
                        settle();
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }
}
