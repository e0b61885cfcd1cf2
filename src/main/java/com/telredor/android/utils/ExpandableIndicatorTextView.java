/*
 * A text view that collapses to three lines and toggles between three and unlimited lines on each
 * click. The limit is recorded in currentMaxLines by the setMaxLines override, and isExpand reads
 * it, so any setMaxLines call also changes the reported state. After every text change a posted
 * task reports whether the text runs past three lines and collapses it again.
 */
package com.telredor.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableIndicatorTextView extends AppCompatTextView implements View.OnClickListener {

    private OnExpandTextListener expandTextListener;
    private static final int MAX_LINES = 3;
    private int currentMaxLines = Integer.MAX_VALUE;
    private boolean collapsingText;

    public ExpandableIndicatorTextView(Context context) {
        super(context);
        this.setOnClickListener(this);
    }

    public ExpandableIndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    public ExpandableIndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(this);
    }

    public void setExpandTextListener(OnExpandTextListener expandTextListener) {
        this.expandTextListener = expandTextListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        post(new Runnable() {
            @Override
            public void run() {

                // Runs from the posted task, so the line count is read after the new text has been
                // processed rather than during the change.
                collapsingText = getLineCount() > MAX_LINES;
                if (expandTextListener != null) {
                    expandTextListener.onExpandStatusChanged(collapsingText);
                }

                setMaxLines(MAX_LINES);
            }
        });
    }

    @Override
    public void setMaxLines(int maxlines) {
        this.currentMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    public int getMyMaxLines() {
        return this.currentMaxLines;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    /**
     * Expanded (limit MAX_VALUE) collapses to 3, anything else expands; the listener then gets the
     * new state.
     */
    public void toggle() {
        if (isExpand())
            setMaxLines(MAX_LINES);
        else
            setMaxLines(Integer.MAX_VALUE);

        notifyListeners();
    }

    public boolean isExpand() {
        return (this.getMyMaxLines() == Integer.MAX_VALUE);
    }

    public void notifyListeners() {
        if (expandTextListener != null) {
            expandTextListener.onExpandText(isExpand());
        }
    }


    /**
     * onExpandText receives the state after a toggle; onExpandStatusChanged receives whether the
     * text has more than three lines.
     */
    public interface OnExpandTextListener {
        public void onExpandText(boolean expand);

        public void onExpandStatusChanged(boolean isExpandable);
    }
}
