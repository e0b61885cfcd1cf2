/*
 * Shows a horizontal strip of cells labelled 1 to COUNT that snaps to a cell, with blank cells at
 * each end. init sets a horizontal LinearLayoutManager, a LinearSnapHelper and a CountAdapter.
 * scrollWheel and getWheelPosition shift between adapter indices and values by one.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.telredor.android.R;

/**
 * Horizontal snapping wheel showing the numbers 1..COUNT
 */
public class HorizontalWheelWidget extends RecyclerView {

    private SnapHelper helper;
    public static final int COUNT = 10;

    public HorizontalWheelWidget(Context context) {
        super(context);
        init();
    }

    public HorizontalWheelWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalWheelWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor no manager, snap helper or adapter is set, so the widget draws
        // nothing.
        if (isInEditMode())
            return;

        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        helper = new LinearSnapHelper();
        helper.attachToRecyclerView(this);
        setHasFixedSize(true);
        setAdapter(new CountAdapter());
    }


    /**
     * Scrolls adapter index position - 1 into view; indices 0 to 2 are blank, so scrollWheel(4)
     * targets index 3, the cell labelled 1.
     */
    public void scrollWheel(int position) {
        scrollToPosition(position - 1);
    }

    public int getWheelPosition() {
        // Uses the adapter index of the first attached child, not of the snapped cell, plus one;
        // at least one child must be laid out.
        int idx = getLayoutManager().getPosition(getChildAt(0));
        return idx + 1;
    }


    static class CountAdapter extends RecyclerView.Adapter<CountAdapter.CountVH> {

        /**
         * With these defaults there are 10 + 2 + 4 = 16 items: indices 0 to 2 and 13 to 15 are
         * blank, and 3 to 12 show 1 to 10.
         */
        int startOffset = 2;
        int endOffset = 4;
        int count = COUNT;

        @Override
        public CountVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_text_count, parent, false);
            // Width is screen width / 8.9 plus 14.9 dp, truncated: 1080 px at density 3 gives
            // 121.3 + 44.7, so 166 px.
            v.getLayoutParams().width = (int) (parent.getResources().getDisplayMetrics().widthPixels / 8.9 + parent.getResources().getDisplayMetrics().density * 14.9);
            return new CountVH(v);
        }

        @Override
        public void onBindViewHolder(CountVH holder, int position) {
            // Every branch sets visibility, so a recycled holder never keeps an old state; the
            // label is position - startOffset, so index 3 shows 1.
            if (position <= startOffset) {
                holder.text.setVisibility(View.INVISIBLE);
            } else if (position > startOffset + count) {
                holder.text.setVisibility(View.INVISIBLE);
            } else {
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(String.valueOf(position - startOffset));
            }
        }

        @Override
        public int getItemCount() {
            return count + startOffset + endOffset;
        }

        static class CountVH extends RecyclerView.ViewHolder {

            private WheelTextView text;

            CountVH(View view) {
                super(view);
                text = view.findViewById(R.id.text);
            }

            public int getPos() {
                return getAdapterPosition();
            }

        }
    }

}
