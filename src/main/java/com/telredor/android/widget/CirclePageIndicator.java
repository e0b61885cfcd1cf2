/*
 * Draws one outlined circle per adapter page of the attached ViewPager in a row, at the left or
 * centred, plus a filled circle placed at currentPage plus pageOffset. setViewPager registers the
 * view as a page-change listener, and onPageScrolled and onPageSelected update the shared position
 * fields and redraw. onDraw and onMeasure both get the page count from getPageCount, so with no
 * pager or adapter they draw nothing and measure only the padding. All sizes derive from radius
 * and getStep.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles, one per page of a ViewPager, with a filled circle that follows the current
 * page while the user swipes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float radius;
    private float extraSpacing;
    private boolean centered;

    private ViewPager viewPager;
    private int currentPage;
    /**
     * Fraction from 0 to 1 of the swipe from currentPage toward the next page, as reported by
     * onPageScrolled.
     */
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        super(context);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // 4 dp in pixels; at density 2 the radius is 8 px.
        radius = 4 * density;

        pagePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The indicator is added as one more page listener, so listeners set on the pager by others
     * keep working.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager first stops one indicator from following two pagers.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        // The measured width depends on the new pager's page count, so layout is redone, not only
        // drawing.
        requestLayout();
        invalidate();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    /**
     * Extra space in pixels added between two neighbouring circles.
     */
    public void setExtraSpacing(float extraSpacing) {
        this.extraSpacing = extraSpacing;
        requestLayout();
        invalidate();
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    /**
     * A colour of 0 is fully transparent, so the page circles get no visible outline.
     */
    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Distance between the centres of two neighbouring circles.
     */
    private float getStep() {
        // With radius 8 and no extra spacing the step is 24, leaving a gap of 8 px, one radius,
        // between neighbouring circles.
        return radius * 3 + extraSpacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = getPageCount();
        if (count == 0) {
            return;
        }

        float step = getStep();
        float centerY = getPaddingTop() + radius;
        float firstX = getPaddingLeft() + radius;
        if (centered) {
            float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // Row width runs from the left edge of the first circle to the right edge of the last;
            // 3 pages with radius 8 and step 24 give 2 * 24 + 16 = 64.
            float rowWidth = (count - 1) * step + 2 * radius;
            // Shifts the first centre by half the leftover width; when the content is narrower
            // than the row the shift is negative and the row extends past both sides.
            firstX += (contentWidth - rowWidth) / 2f;
        }

        for (int i = 0; i < count; i++) {
            float x = firstX + i * step;
            canvas.drawCircle(x, centerY, radius, pagePaint);
            // The stroke is drawn after the fill at the same centre, so the outline sits on top of
            // the page colour.
            canvas.drawCircle(x, centerY, radius, strokePaint);
        }

        // The filled circle moves with the swipe, between the current page and the next one.
        float fillX = firstX + (currentPage + pageOffset) * step;
        // With currentPage 1 and pageOffset 0.5 the fill sits at firstX + 1.5 * step, halfway
        // between the second and third circles.
        canvas.drawCircle(fillX, centerY, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The +1 makes up for the cast cutting off the fraction; 3 pages with radius 8 and no
        // padding want 64 + 1 = 65 px. With no pages only the padding and the 1 remain.
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight()
                + (count > 0 ? (count - 1) * getStep() + 2 * radius : 0) + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        // resolveSize keeps the wanted size unless the parent's spec fixes or caps it.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left of the swipe, and positionOffset is how far the swipe
        // has moved toward position + 1.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Resetting the offset snaps the fill onto the selected circle.
        currentPage = position;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
