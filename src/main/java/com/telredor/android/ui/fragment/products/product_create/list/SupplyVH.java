/*
 * Holds one picker row made of a radio button and a label. The check mark and text colour come
 * from whether the shared PickStrategy contains the bound item's id, and taps anywhere on the row
 * are forwarded to the listener together with the bound item.
 */
package com.telredor.android.ui.fragment.products.product_create.list;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.utils.pick_strategy.PickStrategy;

public class SupplyVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RadioButton rb;
    private TextView tv;
    /**
     * Last bound item, which is passed to the listener on tap; it stays null until bind runs.
     */
    private IdNameItem item;
    private PickStrategy pickStrategy;
    private int colorSelected, colorUnselected;
    private ItemClickListener clickListener;

    public SupplyVH(@NonNull View itemView, @NonNull PickStrategy pickStrategy,
                    @NonNull ItemClickListener clickListener) {
        super(itemView);
        rb = itemView.findViewById(R.id.list_item_rb);
        tv = itemView.findViewById(R.id.list_item_tv);
        this.pickStrategy = pickStrategy;
        this.clickListener = clickListener;
        colorSelected = ContextCompat.getColor(getContext(), R.color.wanted_green_color);
        colorUnselected = ContextCompat.getColor(getContext(), R.color.textColorPrimary);
        itemView.setOnClickListener(this);
        // The radio button is display-only, so taps reach the row's listener instead of toggling
        // the button on their own.
        rb.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        if (clickListener == null) {
            return;
        }
        // getAdapterPosition returns RecyclerView.NO_POSITION when the holder is no longer tied to
        // a row, so the listener can receive that value.
        clickListener.clickListItem(item, getAdapterPosition());
    }

    private Context getContext() {
        return itemView.getContext();
    }

    public void bind(@NonNull IdNameItem item) {
        // Selection lives in the PickStrategy, not in the holder, so rebinding after the strategy
        // changes refreshes both the check mark and the colour.
        final boolean contains = pickStrategy.contains(item.getId());
        this.item = item;
        rb.setChecked(contains);
        tv.setText(item.getName());
        // set color
        tv.setTextColor(contains ? colorSelected : colorUnselected);
    }

    public void showDivider(boolean shouldShow) {
        if (shouldShow) {
            itemView.setBackgroundResource(R.drawable.bg_bottom_line_grey);
        } else {
            itemView.setBackground(null);
        }
    }

}
