/*
 * Draws one row as a radio button and a title, checked and tinted when the shared PickStrategy
 * contains the row's id. Taps anywhere on the row go to the click listener along with the bound
 * item and its adapter position.
 */
package com.telredor.android.ui.fragment.wanted.wanted_notification_methods.list;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.utils.pick_strategy.PickStrategy;

public class WantedNotificationVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RadioButton rb;
    private TextView tv;

    private ItemClickListener clickListener;
    private PickStrategy pickStrategy;
    private NotificationMethodItem item;

    private int colorSelected;
    private int colorUnselected;

    public WantedNotificationVH(@NonNull View itemView,
                                @NonNull PickStrategy pickStrategy,
                                @NonNull ItemClickListener clickListener) {
        super(itemView);

        rb = itemView.findViewById(R.id.list_item_rb);
        tv = itemView.findViewById(R.id.list_item_tv);

        this.pickStrategy = pickStrategy;
        this.clickListener = clickListener;
        // Both colors are resolved once per holder rather than on every bind.
        colorSelected = ContextCompat.getColor(getContext(), R.color.wanted_green_color);
        colorUnselected = ContextCompat.getColor(getContext(), R.color.textColorPrimary);

        itemView.setOnClickListener(this);
        // The radio button takes no taps of its own, so its checked state comes only from bind,
        // and a tap on it reaches the row.
        rb.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // item is the one from the last bind, and the position is read from the adapter at tap
            // time.
            clickListener.clickListItem(item, getAdapterPosition());
        }
    }

    private Context getContext() {
        return itemView.getContext();
    }

    public void bind(@NonNull NotificationMethodItem item) {
        // The check compares by id, so any row whose id is in the strategy shows as checked and
        // green.
        final boolean checked = pickStrategy.contains(item.getId());

        this.item = item;

        rb.setChecked(checked);
        tv.setText(item.getTitle());
        tv.setTextColor(checked ? colorSelected : colorUnselected);
    }
}
