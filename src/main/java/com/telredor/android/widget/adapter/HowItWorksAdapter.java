/*
 * Shows every HowItWorksModel constant as a card, in enum declaration order, and passes taps to a
 * Callback. The item count and each row's content both come from HowItWorksModel.values(), so the
 * adapter stores no list of its own.
 */
package com.telredor.android.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.HowItWorksModel;

public class HowItWorksAdapter extends RecyclerView.Adapter<HowItWorksAdapter.HowItWorksVH> {
    private Callback callback;

    /**
     * Receives the model of the card that was tapped.
     */
    public interface Callback {
        void onHowItWorkdsClicked(HowItWorksModel howItWorksModel);
    }

    public HowItWorksAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public HowItWorksVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_how_it_works, parent, false);
        return new HowItWorksVH(view);
    }

    @Override
    public void onBindViewHolder(HowItWorksVH holder, int position) {
        final HowItWorksVH vh = holder;
        // The position indexes values() directly, in the same order that getItemCount counts.
        vh.bind(HowItWorksModel.values()[position]);
        vh.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the click happens, not when the row was bound.
                // The callback is called without a null check, so a null callback passed to the
                // constructor fails here.
                callback.onHowItWorkdsClicked(HowItWorksModel.values()[vh.getAdapterPosition()]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return HowItWorksModel.values().length;
    }

    static class HowItWorksVH extends RecyclerView.ViewHolder {

        private TextView  textView;
        private ImageView imageView;
        CardView cardView;

        HowItWorksVH(View view) {
            super(view);
            textView = view.findViewById(R.id.text);
            imageView = view.findViewById(R.id.image);
            cardView = view.findViewById(R.id.storeSettingsCardView);
        }

        /**
         * Sets the title from the model's string resource id and the icon from its image resource
         * id.
         */
        void bind(@NonNull HowItWorksModel model) {
            textView.setText(model.getTitleStringId());
            imageView.setImageResource(model.getIconId());
        }
    }

}
