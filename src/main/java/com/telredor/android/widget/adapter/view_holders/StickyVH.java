/*
 * Holds a sticky section-header row, making its single name TextView visible and setting the given
 * text on each bind.
 */
package com.telredor.android.widget.adapter.view_holders;

import android.view.View;
import android.widget.TextView;

import com.telredor.android.R;
import com.telredor.android.widget.adapter.AbsModelAdapter;

public class StickyVH extends AbsModelAdapter.AbsViewHolder {

    private final TextView stickyNameTv;

    public StickyVH(View itemView) {
        super(itemView);
        stickyNameTv = itemView.findViewById(R.id.sticky_name);
    }

    public void bind(CharSequence name) {
        stickyNameTv.setVisibility(View.VISIBLE);
        stickyNameTv.setText(name);
    }
}
