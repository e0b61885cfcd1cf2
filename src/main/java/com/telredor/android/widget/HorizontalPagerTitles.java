/*
 * Horizontal row of uppercase title labels that act as tabs, with one selected at a time.
 * setTitles rebuilds the labels and selects the first. A tap selects the tapped label, which the
 * colour state list then shows, and reports its index to the listener if one is set. Tinted
 * vertical dividers are drawn only between labels.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.telredor.android.R;
import com.telredor.android.utils.DisplayUtils;

public class HorizontalPagerTitles extends LinearLayout implements View.OnClickListener {

  private ColorStateList mColorStateList;
  private MarginLayoutParams mLayoutParams;
  @Dimension private int mDip8;
  @Dimension private int mDip12;
  private OnItemSelectedListener mCallback;

  public void setOnPageSelectedListener(OnItemSelectedListener callback) {
    mCallback = callback;
  }

  public HorizontalPagerTitles(Context context) {
    this(context, null);
  }

  public HorizontalPagerTitles(Context context,
      @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HorizontalPagerTitles(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * The pixel sizes must be computed first, because the layout params and the divider padding read
   * them.
   */
  private void init(Context context) {
    mDip8 = DisplayUtils.dpToPx(context, 8);
    mDip12 = DisplayUtils.dpToPx(context, 12);
    setOrientation(HORIZONTAL);
    generateLayoutParams();
    mColorStateList =
        ContextCompat.getColorStateList(context, R.color.color_selected_grey_to_black);
    setupDividers();
  }

  private void generateLayoutParams() {
    mLayoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
        MarginLayoutParams.WRAP_CONTENT);
    // Every label is added with this same params object, giving 8dp margins on both sides.
    mLayoutParams.leftMargin = mDip8;
    mLayoutParams.rightMargin = mDip8;
  }

  private void setupDividers() {
    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.divider_vertical);
    // Tinting is skipped when the drawable can't be loaded, but the null divider is still set.
    if (drawable != null) {
      DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.md_grey_600));
    }
    setDividerDrawable(drawable);
    setShowDividers(SHOW_DIVIDER_MIDDLE);
    setDividerPadding(mDip12);
  }

  public void setTitles(@NonNull String[] titlesArray) {
    // An empty array leaves the current labels untouched instead of clearing them.
    if (titlesArray.length == 0) {
      return;
    }
    removeAllViews();
    for (int i = 0; i < titlesArray.length; i++) {
      TextView textView = generateTextViewWithTitle(titlesArray[i]);
      if (i == 0) {
        textView.setSelected(true);
      }
      addView(textView, mLayoutParams);
    }
  }

  private TextView generateTextViewWithTitle(@NonNull String title) {
    TextView textView = new TextView(getContext());
    textView.setText(title);
    textView.setTextColor(mColorStateList);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
    textView.setPadding(mDip8, mDip12, mDip8, mDip12);
    textView.setTypeface(Typeface.SANS_SERIF);
    textView.setAllCaps(true);
    textView.setOnClickListener(this);
    return textView;
  }

  @Override public void onClick(View v) {
    // After setTitles the labels are the only children, so this index equals the title's position
    // in the array.
    changeSelectedStatus(indexOfChild(v));
    if (mCallback == null) {
      return;
    }
    mCallback.onPagerTitleSelected(indexOfChild(v));
  }

  /**
   * Selects only the child at selectedIndex and clears the rest; an index of -1 clears them all.
   */
  private void changeSelectedStatus(int selectedIndex) {
    int childCount = getChildCount();
    if (childCount == 0) {
      return;
    }
    for (int i = 0; i < childCount; i++) {
      getChildAt(i).setSelected(selectedIndex == i);
    }
  }

  /**
   * Drops the listener and the colour list; later taps still update selection but report nothing.
   */
  public void release() {
    mCallback = null;
    mColorStateList = null;
  }

  public interface OnItemSelectedListener {
    void onPagerTitleSelected(int position);
  }
}
