/*
 * Runs a swipeable onboarding sequence with one page per TutorialPage constant. The nested adapter
 * supplies each page as a fragment, and a circle indicator tracks the current page. While the user
 * scrolls, onPageScrolled blends the background and next-button tint between neighbouring pages'
 * colors through evaluate, and switches which of Next, Done and Skip are visible. Next and Done
 * move forward one page, or call close on the last page, and Skip always calls close. close
 * records a "tutorial" setting, opens the landing screen and finishes this activity.
 */
package com.telredor.android.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredor.android.R;
import com.telredor.android.model.TutorialPage;
import com.telredor.android.system.AppSettings;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.fragment.TutorialFragment;
import com.telredor.android.utils.ThreadUtils;
import com.telredor.android.widget.CirclePageIndicator;

import qiu.niorgai.StatusBarCompat;

public class TutorialActivity extends AbsActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
    /**
     * Root layout whose background is recolored during scrolling.
     */
    private RelativeLayout root;
    private ViewPager viewPager;

    private Button btnDone;
    private Button btnSkip;
    private ImageButton btnNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        root = findViewById(R.id.root);
        viewPager = findViewById(R.id.viewPager);
        CirclePageIndicator indicator = findViewById(R.id.indicator);

        btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        btnSkip = findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(this);
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        Adapter adapter = new Adapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        StatusBarCompat.translucentStatusBar(this);

        indicator.setViewPager(viewPager);
        indicator.setCentered(true);
        // Extra spacing is 5 dp converted to pixels; at density 2.0 this is 10 px.
        indicator.setExtraSpacing(5 * getResources().getDisplayMetrics().density);
        // Unselected dots are opaque light grey, and a stroke color of 0 is fully transparent, so
        // the dots have no visible outline.
        indicator.setPageColor(Color.argb((int) 255, (int) 210, (int) 210, (int) 210));
        indicator.setStrokeColor(0);
        indicator.setFillColor(ContextCompat.getColor(this, R.color.textColorPrimary));
    }

    /**
     * Called repeatedly during a swipe, with position as the left-hand page and positionOffset
     * rising from 0 toward 1 as the next page slides in. Each call first resets the buttons to
     * Next shown and Done hidden, and the position checks below then override that.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        TutorialPage[] tutorialPages = TutorialPage.values();
        TutorialPage firstPage = tutorialPages[position];
        btnNext.setVisibility(View.VISIBLE);
        btnDone.setVisibility(View.GONE);
        // Skip appears only from index 3 up to but not including the last page, tinted with the
        // current page's text color.
        if (position >= 3 && position != tutorialPages.length - 1)
        {
            btnSkip.setVisibility(View.VISIBLE);
            btnSkip.setTextColor(firstPage.getTextColor());
        } else
        {
            btnSkip.setVisibility(View.INVISIBLE);
        }
        // At index 4, Done replaces Next and no color blending happens, since there is no
        // following page to blend toward.
        if (position == 4)
        {
            btnNext.setVisibility(View.GONE);
            btnDone.setVisibility(View.VISIBLE);
        } else
        {
            TutorialPage secondPage = tutorialPages[position + 1];
            // For example, at position 1 with offset 0.25 the background is a quarter of the way
            // from page 1's color to page 2's.
            root.setBackgroundColor(evaluate(positionOffset, firstPage.getColor(), secondPage.getColor()));
            btnNext.setColorFilter(evaluate(positionOffset, firstPage.getTextColor(), secondPage.getTextColor()));
        }
    }

    /**
     * Interpolates each 8-bit ARGB channel on its own, with the cast to int cutting off any
     * fraction. For fraction 0.5 from 0xFF000000 to 0xFFFFFFFF, alpha stays 255 and each color
     * channel becomes 0 + (int) 127.5 = 127, giving 0xFF7F7F7F.
     */
    public int evaluate(float fraction, int startValue, int endValue)
    {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        return (startA + (int) (fraction * (endA - startA))) << 24
                | (startR + (int) (fraction * (endR - startR))) << 16
                | (startG + (int) (fraction * (endG - startG))) << 8
                | (startB + (int) (fraction * (endB - startB)));
    }

    @Override
    public void onPageSelected(int position)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnNext:
            case R.id.btnDone: {
                // On the last index the button closes the tutorial; otherwise it scrolls one page
                // forward with animation.
                int currentItem = viewPager.getCurrentItem();
                if (currentItem == TutorialPage.values().length - 1)
                {
                    close();
                } else if (currentItem < TutorialPage.values().length - 1)
                {
                    viewPager.setCurrentItem(currentItem + 1, true);
                }
                break;
            }
            case R.id.btnSkip:
                close();
                break;
        }
    }

    private void close()
    {
        // The setting write is handed to a background thread, so the navigation and finish below
        // do not wait for it to complete.
        ThreadUtils.executeOnBackgroundThread(() ->
                AppSettings.getInstance().putString("tutorial", "true"));
        AppUISwitcher.launchLandingActivity(this);
        finish();
    }

    /**
     * Builds one TutorialFragment per TutorialPage, indexed by the constants' declaration order;
     * the page count is the number of constants.
     */
    private static class Adapter extends FragmentStatePagerAdapter
    {
        public Adapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return TutorialFragment.getInstance(TutorialPage.values()[position]);
        }

        @Override
        public int getCount()
        {
            return TutorialPage.values().length;
        }
    }
}
