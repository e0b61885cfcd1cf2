/*
 * Text view that switches between its starting line limit and 50 lines with an animation on every
 * click, mirroring the expanded state in the selected state.
 */
package com.telredor.android.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public class ExpandableTextView extends TextView {

  public static final int MAX_LINES = 50;
  /**
   * Animates maxLines toward MAX_LINES. Given a single value, it starts from the current maxLines,
   * and reverse runs back to that value.
   */
  private final ObjectAnimator animator;
  private boolean expanded = false;

  public ExpandableTextView(Context context) {
    super(context);
    animator = ObjectAnimator.ofInt(this, "maxLines", MAX_LINES);
  }

  public ExpandableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    animator = ObjectAnimator.ofInt(this, "maxLines", MAX_LINES);
  }

  public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    animator = ObjectAnimator.ofInt(this, "maxLines", MAX_LINES);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Makes sure clicks reach performClick even if the layout declared the view non-clickable.
    setClickable(true);
  }

  @Override public boolean performClick() {
    if (isClickable()) {
      // An unlimited line count is clamped so the animation has a finite range
      if (TextViewCompat.getMaxLines(this) >= 2000000000) {
        setMaxLines(MAX_LINES);
      }
      // The flag flips before the animation, so expanded records the state being moved to.
      expanded = !expanded;
      if (expanded) {
        expand();
      } else {
        collapse();
      }
    }
    return super.performClick();
  }

  public void expand() {
    animator.start();
    setSelected(true);
  }

  public void collapse() {
    animator.reverse();
    setSelected(false);
  }
}
