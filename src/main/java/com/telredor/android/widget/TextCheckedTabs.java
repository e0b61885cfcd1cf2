/*
 * Draws a horizontal row of equal-width, bold, centred TextView tabs inside a rounded outline with
 * vertical dividers, and fills the selected tab's cell with a highlight. Construction builds
 * mTabCount tabs. setTextCheckedTitles rebuilds them when the title count differs, and addTab
 * appends one. A click reads the tab's integer tag as its position, recolours the texts, stores
 * the position, invalidates and notifies the listener. dispatchDraw paints outline, dividers and
 * highlight before calling super, so the tab texts end up on top. When the view is disabled,
 * clicks are ignored and the highlight uses the disabled colour.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.utils.DisplayUtils;
import com.telredor.android.utils.callbacks.OnTabSelectedListener;

import java.util.List;

public class TextCheckedTabs extends LinearLayout implements View.OnClickListener {

    /**
     * Used directly as pixels, not converted from dp, both for the outline corners and for the
     * rounded end-tab highlight paths.
     */
    @Dimension
    private int mCornerRadius = 20;
    @Dimension
    private int mMaxStrokeWidth = mCornerRadius + 2;
    private RectF mBgRectF;
    private Paint mPaint;
    /**
     * Width of one tab column in pixels, recomputed on every draw from the canvas width.
     */
    private int mVertDividerX;
    /**
     * Cached child count, refreshed after each rebuild and each addTab. The divider loop and the
     * end-tab test in calculateCurrRect rely on it.
     */
    private int mCountChild;
    @Dimension
    private int mDp20;
    @Dimension
    private int mDp1;
    @Dimension
    private int mDp2;
    @ColorInt
    private int COLOR_SELECTED;
    @ColorInt
    private int COLOR_DISABLED;
    @ColorInt
    private int COLOR_NORMAL;
    private int COLOR_BORDER;
    private RectF mCurrentRect;
    /**
     * Index of the highlighted tab. It is reset to 0 by every rebuild and every addTab.
     */
    private int mCurrPosition;
    /**
     * Number of tabs setupMainData builds. checkSize compares an incoming title count against this
     * value, not against the actual child count.
     */
    private int mTabCount = 3;
    private OnTabSelectedListener mTabSelectedListener;

    public TextCheckedTabs(Context context) {
        super(context);
        init(context);
    }

    public TextCheckedTabs(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextCheckedTabs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mDp20 = dpToPx(20);
        mDp1 = dpToPx(1);
        mDp2 = dpToPx(2);
        // Colours must be loaded before setupMainData runs, because changeItemParams(0) inside it
        // already applies COLOR_NORMAL and COLOR_BORDER to the tab texts.
        COLOR_SELECTED = getResources().getColor(R.color.wanted_green_color);
        COLOR_DISABLED = getResources().getColor(R.color.colorBtnGreyDisable);
        COLOR_NORMAL = getResources().getColor(R.color.white);
        COLOR_BORDER = getResources().getColor(R.color.black_33);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(COLOR_SELECTED);
        mPaint.setStrokeWidth(mDp1);
        mBgRectF = new RectF();
        mCurrentRect = new RectF();
        setupMainData();
    }

    private void setupMainData() {
        setupParentLayout();
        createChildTextView(mTabCount);
        // Runs after the children exist so the first tab actually gets the selected text colour.
        changeItemParams(0);
        mCountChild = getChildCount();
    }

    private void setupParentLayout() {
        setOrientation(HORIZONTAL);
    }

    private void createChildTextView(int count) {
        for (int i = 0; i < count; i++) {
            addView(getCheckedTextView(i));
        }
    }

    private View getCheckedTextView(int index) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        textView.setGravity(Gravity.CENTER);
        // At this point getChildCount() equals the index the view will get once it is appended.
        // onClick casts this tag back to Integer as the tab position.
        textView.setTag(getChildCount());
        textView.setOnClickListener(this);
        textView.setLayoutParams(params);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return textView;
    }

    public void addTab() {
        addTab(null);
    }

    public void addTab(String title) {
        try {
            int lastIndex = getChildCount();
            addView(getCheckedTextView(lastIndex));
            View child = getChildAt(lastIndex);
            if (title != null && child != null) {
                ((TextView) child).setText(title);
            }
            // Appending a tab always moves the selection back to the first tab.
            changeItemParams(0);
            mCountChild = getChildCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Nothing to outline or highlight without tabs
        if (mCountChild == 0) {
            super.dispatchDraw(canvas);
            return;
        }

        mPaint.setColor(COLOR_BORDER);
        mPaint.setStrokeWidth(mDp1);

        drawVerticalDividers(canvas);
        canvas.save();

        // The rect is inset by 1dp on every side, so the 1dp outline stroke is not cut off at the
        // canvas edge.
        mBgRectF.set(mDp1, mDp1, canvas.getWidth() - mDp1, canvas.getHeight() - mDp1);
        canvas.clipRect(mBgRectF);

        canvas.drawRoundRect(mBgRectF, mCornerRadius, mCornerRadius, mPaint);

        // Switches from the border colour to the fill colour for the highlight. The outline and
        // dividers have already been drawn at this point.
        setSelectedOrDisableColor();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        calculateCurrRect();

        // This clip intersects with the outline clip, so the highlight never spills outside the
        // selected cell.
        canvas.clipRect(mCurrentRect);
        // The first and last tabs get paths with rounded outer corners that follow the outline.
        // Middle tabs are filled as plain rectangles. With a single tab, position 0 matches first,
        // so only the left corners are rounded.
        if (mCurrPosition == 0 || mCurrPosition == getChildCount() - 1) {
            if (mCurrPosition == 0)
                canvas.drawPath(getLeftRoundPath(mCurrentRect.left, mCurrentRect.top, mCurrentRect.right, mCurrentRect.bottom), mPaint);
            else
                canvas.drawPath(getRightRoundPath(mCurrentRect.left, mCurrentRect.top, mCurrentRect.right, mCurrentRect.bottom), mPaint);
        } else {
            canvas.drawRect(mCurrentRect, mPaint);
        }

        // Restored before super.dispatchDraw so the children are not clipped to the highlighted
        // cell.
        canvas.restore();

        super.dispatchDraw(canvas);
    }

    private void setSelectedOrDisableColor() {
        if (isEnabled()) {
            mPaint.setColor(COLOR_SELECTED);
        } else {
            mPaint.setColor(COLOR_DISABLED);
        }
    }

    private void drawVerticalDividers(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        // Integer division. For example, a 301px canvas with 3 tabs gives 100, so the 2 dividers
        // are drawn at x=100 and x=200.
        mVertDividerX = canvas.getWidth() / mCountChild;
        for (int i = 1; i <= mCountChild - 1; i++) {
            canvas.drawLine(
                    mVertDividerX * i,
                    mDp1,
                    mVertDividerX * i,
                    canvas.getHeight() - mDp1,
                    mPaint
            );
        }
    }

    /**
     * Uses the child's laid-out bounds, shrunk by 1dp top and bottom. The left edge is inset only
     * for the first tab and the right edge only for the last, keeping the fill inside the outline
     * stroke without gaps between middle cells.
     */
    private void calculateCurrRect() {
        View currentTextView = getChildAt(mCurrPosition);
        boolean atStart = mCurrPosition == 0;
        boolean atEnd = mCurrPosition == mCountChild - 1;
        int lpx = atStart ? mDp1 : 0;
        int rpx = atEnd ? mDp1 : 0;
        mCurrentRect.set(currentTextView.getLeft() + lpx,
                currentTextView.getTop() + mDp1,
                currentTextView.getRight() - rpx,
                currentTextView.getBottom() - mDp1);
    }

    /**
     * Builds a closed shape with square right corners and left corners rounded by mCornerRadius.
     * Each quadratic curve uses the rectangle corner as its control point.
     */
    private Path getLeftRoundPath(float x0, float y0, float x3, float y3) {
        Path path = new Path();
        path.moveTo(mCornerRadius + x0, y0);
        path.lineTo(x3, y0);
        path.lineTo(x3, y3);
        path.lineTo(mCornerRadius + x0, y3);
        path.quadTo(x0, y3, x0, y3 - mCornerRadius);
        path.lineTo(x0, mCornerRadius + y0);
        path.quadTo(x0, y0, mCornerRadius + x0, y0);
        return path;
    }

    /**
     * Mirror of getLeftRoundPath: the right corners are rounded and the left corners are square.
     */
    private Path getRightRoundPath(float x0, float y0, float x3, float y3) {
        Path path = new Path();
        path.moveTo(x3 - mCornerRadius, y0);
        path.lineTo(x0, y0);
        path.lineTo(x0, y3);
        path.lineTo(x3 - mCornerRadius, y3);
        path.quadTo(x3, y3, x3, y3 - mCornerRadius);
        path.lineTo(x3, mCornerRadius + y0);
        path.quadTo(x3, y0, x3 - mCornerRadius, y0);
        return path;
    }

    public int dpToPx(int dp) {
        return DisplayUtils.dpToPx(getContext(), dp);
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) return;

        if (v instanceof TextView) {
            setCurrPos((Integer) v.getTag());
        }
    }

    /**
     * Recolours and notifies even if newPos is already selected. For a position with no matching
     * child, mCurrPosition keeps its old value, every text gets COLOR_BORDER, and newPos is still
     * reported to the listener.
     */
    public void setCurrPos(int newPos) {
        try {
            changeItemParams(newPos);
            if (mTabSelectedListener == null) return;
            mTabSelectedListener.onTabSelected(newPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The selected tab's text gets COLOR_NORMAL, which sits on the fill; every other tab gets
     * COLOR_BORDER. invalidate() makes dispatchDraw move the highlight.
     */
    private void changeItemParams(int newPos) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                boolean isCurrentPos = i == newPos;
                if (isCurrentPos) mCurrPosition = newPos;
                ((TextView) getChildAt(i)).setTextColor(isCurrentPos ? COLOR_NORMAL : COLOR_BORDER);
            }
        }
        invalidate();
    }

    public void setTextCheckedTitles(List<String> titles) {
        if (titles == null) return;

        // A differing count rebuilds every tab and resets the selection to 0. An empty list leaves
        // zero tabs; the next line then returns early, and dispatchDraw skips all decoration.
        checkSize(titles.size());

        int childCount = getChildCount();
        if (childCount == 0) return;

        // n counts only TextView children. A failed lookup, such as a list shorter than the number
        // of tabs, is printed and that tab keeps its text.
        for (int i = 0, n = 0; i < childCount; i++) {
            try {
                if (getChildAt(i) instanceof TextView) {
                    ((TextView) getChildAt(i)).setText(titles.get(n));
                    n++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkSize(int newTabCount) {
        // Rebuilding only on a real change keeps the current selection when titles of the same
        // count are applied again.
        if (newTabCount != mTabCount) {
            mTabCount = newTabCount;
            removeAllViews();
            setupMainData();
        }
    }

    public int getCurrPosition() {
        return mCurrPosition;
    }

    public void setTabSelectedListener(@Nullable OnTabSelectedListener tabSelectedListener) {
        mTabSelectedListener = tabSelectedListener;
    }
}
