/*
 * Builds a horizontal row of equal-width text tabs whose outer ends are rounded, with the selected
 * tab filled in the accent color. Tabs come either from a ViewPager adapter's page titles, where a
 * tap switches the page and the pager's page change then selects the tab, or from a list of
 * strings, where a tap selects the tab and reports its position. Both paths create tabs from last
 * to first and insert them so the children end up in list order. selectItem keeps one selected
 * child and makes it unclickable until another is chosen.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredor.android.R;

import java.util.List;

public class RoundedTabs extends LinearLayout {

    private ViewPager mViewPager;
    private View prevView;

    private static final float RADIUS = 15f;
    private static final int STROKE_WIDHT = 3;
    private static final int TEXT_PADDING = 20;

    /**
     * Static, so each new instance reloads them and all instances share the latest values; the
     * stroke always uses the accent color.
     */
    private static int SEL_COLOR;
    private static int NOR_COLOR;
    private static int STROKE_COLOR;

    public RoundedTabs(Context context) {
        super(context);
        init();
    }

    public RoundedTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedTabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        SEL_COLOR = getContext().getResources().getColor(R.color.accent);
        NOR_COLOR = getContext().getResources().getColor(R.color.white);
        STROKE_COLOR = SEL_COLOR;


    }

    public void setViewPager(ViewPager viewPager) {
        if(viewPager.getAdapter() == null)
            throw new NullPointerException("Before calling this method, be sure, that your viewpager with the adapter!");

        mViewPager = viewPager;

        int count = mViewPager.getAdapter().getCount();

        // Existing tabs are removed and rebuilt, and selectItem must come after createViews
        // because it looks up the child at the pager's current index.
        removeAllViews();
        createViews(count,mViewPager.getAdapter());

        selectItem(mViewPager.getCurrentItem());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void initWithList(List<String> list, OnItemClickListener callback) {
        // Holds the last index; unlike setViewPager, existing children are not removed first, and
        // an empty list adds nothing. With one item, index 0 is tested first, so it gets the
        // first-view shape.
        int count = list.size() - 1;

        for (int i = count; i >= 0; i--) {
            String title = list.get(i);

            TextView choice;
            if (i == 0) {
                choice = createFirstView(title);
            } else if (i == count) {
                choice = createLastView(title);
            } else {
                choice = createMiddleView(title);
            }

            int position = i;
            choice.setOnClickListener(view -> {
                selectItem(position);
                if (callback != null) {
                    callback.onItemClick(view, position);
                }
            });
        }

    }

    /**
     * id must be a valid child index, since getChildAt returns null otherwise and the code
     * dereferences it. The previous tab becomes clickable again and the chosen one does not, so
     * tapping the current tab does nothing.
     */
    public void selectItem(int id) {
        if(prevView != null) {
            prevView.setSelected(false);
            prevView.setClickable(true);
        }

        prevView = getChildAt(id);
        prevView.setSelected(true);
        prevView.setClickable(false);
    }

    private void createViews(int pageCount, PagerAdapter pagerAdapter) {
        int lastPosition = pageCount - 1;
        for (int i = lastPosition; i >= 0; i--) {

            final int newI = i;
            CharSequence title = pagerAdapter.getPageTitle(i);

            TextView view;
            if (i == 0)
                view = createFirstView(title);
            else if (i == lastPosition)
                view = createLastView(title);
            else
                view = createMiddleView(title);


            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection goes through the pager: setCurrentItem triggers onPageSelected,
                    // which calls selectItem.
                    mViewPager.setCurrentItem(newI,true);
                }
            });

        }
    }

    private TextView createFirstView(CharSequence text) {
        TextView ret;
        ret = createTextView(text,getCorners(true,RADIUS));
        addView(ret, 0);
        return ret;
    }

    private TextView createMiddleView(CharSequence text) {
        TextView ret;
        ret = createTextView(text,getCorners(true,0));
        // views are created from last to first, so each middle one goes in front
        addView(ret, 0);
        return ret;
    }

    private TextView createLastView(CharSequence text) {
        TextView ret;
        ret = createTextView(text,getCorners(false,RADIUS));
        // With no children yet the index is -1, which appends; first and middle views are then
        // inserted at 0 in front of it, so A, B, C builds as C, then B C, then A B C.
        addView(ret,getChildCount()-1);
        return ret;
    }

    private TextView createTextView(CharSequence text, float[] corners) {
        TextView ret = new TextView(getContext());
        ret.setSingleLine(true);
        ret.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ret.setMarqueeRepeatLimit(-1);
        ret.setText(text);
        ret.setGravity(Gravity.CENTER);
        ret.setTextColor(createTextColors());
        ret.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT,1));
        ret.setPadding(TEXT_PADDING,15,TEXT_PADDING,15);
        ret.setClickable(true);
        //noinspection deprecation
        ret.setBackgroundDrawable(createBackground(corners));
        return ret;
    }

    private ColorStateList createTextColors() {
        // Entries are matched in order, so the empty state must stay last; a pressed or selected
        // tab gets NOR_COLOR text over the SEL_COLOR fill from createBackground, other tabs
        // SEL_COLOR text on a transparent fill.
        int states[][] = {{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}};
        int colors[] = {NOR_COLOR, NOR_COLOR,SEL_COLOR};
        return new ColorStateList(states, colors);
    }

    private Drawable createBackground(float corners[]) {
        // As with the text colors, the first matching state wins, so the catch-all transparent
        // state is added last; every state shares the same stroke.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed}, createSingleBackground(SEL_COLOR,corners));
        background.addState(new int[] {android.R.attr.state_selected}, createSingleBackground(SEL_COLOR,corners));
        background.addState(new int[] {}, createSingleBackground(Color.TRANSPARENT,corners));
        return background;
    }

    private Drawable createSingleBackground(int color, float corners[]) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadii(corners);
        shape.setStroke(STROKE_WIDHT,STROKE_COLOR);
        return shape;
    }

    /**
     * setCornerRadii reads eight values as x and y pairs for top-left, top-right, bottom-right and
     * bottom-left. With firstView T is 0, so indexes 0, 1, 7 and 6 get the radius; otherwise T is
     * 2 and indexes 2, 3, 5 and 4 do. A radius of 0 leaves a middle tab square.
     */
    @SuppressWarnings("SameParameterValue")
    protected float[] getCorners(boolean firstView, float radius) {

        float[] r = new float[8];

        int T = firstView ? 0 : 1;

        T *= 2;

        // left corners for the first view, right corners for the last one
        for (int i = 0; i < 2; i++) {
            r[T+i] = radius;
            r[8-(T+i)-1] = radius;
        }

        return r;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
