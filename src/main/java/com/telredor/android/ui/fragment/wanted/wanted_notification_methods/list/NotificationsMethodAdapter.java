/*
 * Shows the fixed list of method items as rows. Each view holder gets the same PickStrategy and
 * click listener, so checked state and taps go through state shared with the presenter. The
 * adapter itself never changes the data or the selection.
 */
package com.telredor.android.ui.fragment.wanted.wanted_notification_methods.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.utils.pick_strategy.PickStrategy;

import java.util.List;

public class NotificationsMethodAdapter extends RecyclerView.Adapter<WantedNotificationVH> {

    private List<NotificationMethodItem> data;
    private ItemClickListener clickListener;
    private PickStrategy pickStrategy;

    public NotificationsMethodAdapter(@NonNull List<NotificationMethodItem> data,
                                      @NonNull PickStrategy pickStrategy) {
        this.data = data;
        this.pickStrategy = pickStrategy;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public WantedNotificationVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.list_item_text_picker, viewGroup, false);
        // The listener is read when a holder is created, so a listener set afterwards never
        // reaches holders made before it.
        return new WantedNotificationVH(itemView, pickStrategy, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull WantedNotificationVH holder, int i) {
        // Binding re-reads the checked state from the strategy, so notifyDataSetChanged after a
        // strategy change is enough to repaint every radio button.
        holder.bind(data.get(i));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
