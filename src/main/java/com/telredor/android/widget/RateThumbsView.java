/*
 * Lets the user rate a fixed set of rows with a thumb up or thumb down, four rows in the buyer
 * layout and six in the seller layout. One of initForBuyer or initForSeller must run first: it
 * inflates the layout, creates one RateRepresenter per row, finds the icons and wires their
 * clicks. A click is mapped from its view id to a row index, swaps the icons, records the choice
 * in rateList and notifies the callback. setDefaultThumbsValues clears every record and greys all
 * icons, and getRateList hands the records out.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telredor.android.R;

import java.util.Arrays;
import java.util.List;

public class RateThumbsView extends FrameLayout implements View.OnClickListener {

    /**
     * Each row has an up and a down icon; rows five and six stay null when the inflated layout
     * lacks their ids, which viewInitialization tests.
     */
    private ImageView thumbUpFirst;
    private ImageView thumbDownFirst;

    private ImageView thumbUpSecond;
    private ImageView thumbDownSecond;

    private ImageView thumbUpThird;
    private ImageView thumbDownThird;

    private ImageView thumbUpFourth;
    private ImageView thumbDownFourth;

    private ImageView thumbUpFive;
    private ImageView thumbDownFive;

    private ImageView thumbUpSix;
    private ImageView thumbDownSix;

    /**
     * One record per row, where index 0 is the first row; its size, 4 or 6, decides how many rows
     * setDefaultThumbsValues resets.
     */
    private List<RateRepresenter> rateList;

    /**
     * Must be set before any thumb is pressed, because setThumbUp and setThumbDown call it without
     * a null check.
     */
    private ThumbPressedCallback thumbPressedCallback;


    public RateThumbsView(Context context) {
        super(context);
    }

    public RateThumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateThumbsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RateThumbsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCallback(ThumbPressedCallback callback) {
        this.thumbPressedCallback = callback;
    }

    public void initForBuyer() {
        // Inflation has to come before findViews, since the thumb ids only exist in the inflated
        // layout.
        inflate(getContext(), R.layout.item_rate_good_experience_up_down, this);
        rateList = Arrays.asList(new RateRepresenter(), new RateRepresenter(), new RateRepresenter(), new RateRepresenter());
        findViews();
        viewInitialization();
    }

    public void initForSeller() {
        inflate(getContext(), R.layout.item_rate_good_experience_up_down_seller, this);
        rateList = Arrays.asList(new RateRepresenter(), new RateRepresenter(), new RateRepresenter(), new RateRepresenter(),
                new RateRepresenter(), new RateRepresenter());
        findViews();
        viewInitialization();
    }

    private void findViews() {
        // First
        thumbUpFirst = findViewById(R.id.thumb_up_first);
        thumbDownFirst = findViewById(R.id.thumb_down_first);
        // Second
        thumbUpSecond = findViewById(R.id.thumb_up_second);
        thumbDownSecond = findViewById(R.id.thumb_down_second);
        // Third
        thumbUpThird = findViewById(R.id.thumb_up_third);
        thumbDownThird = findViewById(R.id.thumb_down_third);
        // Fourth
        thumbUpFourth = findViewById(R.id.thumb_up_fourth);
        thumbDownFourth = findViewById(R.id.thumb_down_fourth);
        // 5
        thumbUpFive = findViewById(R.id.thumb_up_five);
        thumbDownFive = findViewById(R.id.thumb_down_five);
        // 6
        thumbUpSix = findViewById(R.id.thumb_up_six);
        thumbDownSix = findViewById(R.id.thumb_down_six);
    }

    /**
     * Only thumbUpFive is tested, so the other three icons of rows five and six are assumed
     * present whenever it is found.
     */
    private void viewInitialization() {
        // First
        thumbUpFirst.setOnClickListener(this);
        thumbDownFirst.setOnClickListener(this);
        // Second
        thumbUpSecond.setOnClickListener(this);
        thumbDownSecond.setOnClickListener(this);
        // Third
        thumbUpThird.setOnClickListener(this);
        thumbDownThird.setOnClickListener(this);
        // Fourth
        thumbUpFourth.setOnClickListener(this);
        thumbDownFourth.setOnClickListener(this);
        // 5 and 6
        if (thumbUpFive != null) {
            thumbUpFive.setOnClickListener(this);
            thumbDownFive.setOnClickListener(this);

            thumbUpSix.setOnClickListener(this);
            thumbDownSix.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Maps the pressed icon to its row: for example thumb_down_third greys the third up icon,
        // highlights its down icon and stores false at rateList index 2.
        switch (v.getId()) {
            case R.id.thumb_up_first:
                setThumbUp(thumbUpFirst, thumbDownFirst, 0);
                break;
            case R.id.thumb_down_first:
                setThumbDown(thumbUpFirst, thumbDownFirst, 0);
                break;

            case R.id.thumb_up_second:
                setThumbUp(thumbUpSecond, thumbDownSecond, 1);
                break;
            case R.id.thumb_down_second:
                setThumbDown(thumbUpSecond, thumbDownSecond, 1);
                break;

            case R.id.thumb_up_third:
                setThumbUp(thumbUpThird, thumbDownThird, 2);
                break;
            case R.id.thumb_down_third:
                setThumbDown(thumbUpThird, thumbDownThird, 2);
                break;

            case R.id.thumb_up_fourth:
                setThumbUp(thumbUpFourth, thumbDownFourth, 3);
                break;
            case R.id.thumb_down_fourth:
                setThumbDown(thumbUpFourth, thumbDownFourth, 3);
                break;

            case R.id.thumb_up_five:
                setThumbUp(thumbUpFive, thumbDownFive, 4);
                break;
            case R.id.thumb_down_five:
                setThumbDown(thumbUpFive, thumbDownFive, 4);
                break;

            case R.id.thumb_up_six:
                setThumbUp(thumbUpSix, thumbDownSix, 5);
                break;
            case R.id.thumb_down_six:
                setThumbDown(thumbUpSix, thumbDownSix, 5);
                break;
        }
    }

    /**
     * The callback runs before the icons and the record change, so a callback that reads
     * getRateList still sees the previous choice. Pressing the same thumb again repeats the update
     * and fires the callback again.
     */
    private void setThumbUp(ImageView thumbUp, ImageView thumbDown, int itemNumber) {
        thumbPressedCallback.callback();
        thumbUp.setImageResource(R.drawable.ic_thumb_up);
        thumbDown.setImageResource(R.drawable.ic_thumb_down_grey);
        rateList.get(itemNumber).setValue(true);
    }

    private void setThumbDown(ImageView thumbUp, ImageView thumbDown, int itemNumber) {
        thumbPressedCallback.callback();
        thumbUp.setImageResource(R.drawable.ic_thumb_up_grey);
        thumbDown.setImageResource(R.drawable.ic_thumb_down);
        rateList.get(itemNumber).setValue(false);
    }

    private void setDefaultImageViews(ImageView imageViewUp, ImageView imageViewDown) {
        imageViewUp.setImageResource(R.drawable.ic_thumb_up_grey);
        imageViewDown.setImageResource(R.drawable.ic_thumb_down_grey);
    }

    public void setDefaultThumbsValues() {
        // Does nothing before an init method has run; the loop stops at the list size, so in the
        // buyer setup indexes 4 and 5 and their possibly null icons are never touched.
        if (this.rateList != null) {
            for (int i = 0; i < rateList.size(); i++) {
                rateList.get(i).clear();
                switch (i) {
                    case 0:
                        setDefaultImageViews(thumbUpFirst, thumbDownFirst);
                        break;
                    case 1:
                        setDefaultImageViews(thumbUpSecond, thumbDownSecond);
                        break;
                    case 2:
                        setDefaultImageViews(thumbUpThird, thumbDownThird);
                        break;
                    case 3:
                        setDefaultImageViews(thumbUpFourth, thumbDownFourth);
                        break;
                    case 4:
                        setDefaultImageViews(thumbUpFive, thumbDownFive);
                        break;
                    case 5:
                        setDefaultImageViews(thumbUpSix, thumbDownSix);
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so later presses show up in it; it is null until
     * an init method runs, and since Arrays.asList built it, its size is fixed.
     */
    public List<RateRepresenter> getRateList() {
        return this.rateList;
    }


    /**
     * Carries no row or value, so a listener that needs them must read getRateList.
     */
    public interface ThumbPressedCallback {
        void callback();
    }


    /**
     * isValueSet tells an untouched row apart from a thumb down, since both keep value false.
     */
    public class RateRepresenter {

        private boolean value;
        private boolean isValueSet;

        public void setValue(boolean value) {
            this.value = value;
            this.isValueSet = true;
        }

        public boolean isValueSet() {
            return isValueSet;
        }

        public boolean getValue() {
            return value;
        }

        /**
         * Returns the row to the untouched state, the same as a freshly created record.
         */
        public void clear() {
            this.value = false;
            this.isValueSet = false;
        }
    }

}
