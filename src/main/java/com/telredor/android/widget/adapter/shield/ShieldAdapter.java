/*
 * Shows a list of shield models as two kinds of row, description rows and item rows, each with a
 * single TextView. getItemViewType splits the base adapter's plain item type by model class.
 * onInnerCreateViewHolder inflates the matching layout, and onInnerBindViewHolder sets the text
 * after checking both the holder type and the model type.
 */
package com.telredor.android.widget.adapter.shield;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telredor.android.R;
import com.telredor.android.model.Model;
import com.telredor.android.model.shield.ShieldDescriptionWrapper;
import com.telredor.android.model.shield.ShieldItemWrapper;
import com.telredor.android.widget.adapter.AbsModelAdapter;

import java.util.List;

public class ShieldAdapter extends AbsModelAdapter {

    /**
     * Both codes differ from the base plain type 1 that they replace.
     */
    private static final int DESCRIPTION = 2;
    private static final int ITEM = 3;

    public ShieldAdapter(List data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Types other than the plain type are passed on unchanged. Within the plain type, any
        // model that is not a ShieldDescriptionWrapper becomes ITEM.
        int type = super.getItemViewType(position);

        // 1 is the base adapter's plain model item type
        if (type == 1)
            if (getItem(position) instanceof ShieldDescriptionWrapper) return DESCRIPTION;
            else return ITEM;

        return type;
    }

    @Override
    protected void onInnerBindViewHolder(AbsViewHolder holder, Model model) {
        // On a mismatch, such as an ITEM row whose model is not a ShieldItemWrapper, no bind runs
        // and a recycled row keeps its previous text.
        if (holder instanceof DescriptionViewHolder && model instanceof ShieldDescriptionWrapper)
            ((DescriptionViewHolder) holder).bind((ShieldDescriptionWrapper) model);
        else if (holder instanceof ItemViewHolder && model instanceof ShieldItemWrapper)
            ((ItemViewHolder) holder).bind((ShieldItemWrapper) model);
    }

    @Override
    protected AbsViewHolder onInnerCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every view type other than DESCRIPTION gets an item row.
        if (viewType == DESCRIPTION) return new DescriptionViewHolder(
                inflater.inflate(R.layout.item_shield_description, parent, false)
        );
        else return new ItemViewHolder(
                inflater.inflate(R.layout.item_shield_item, parent, false)
        );
    }

    private static class ItemViewHolder extends AbsViewHolder {

        private TextView text;

        ItemViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tvText);
        }

        public void bind(@NonNull ShieldItemWrapper item) {
            text.setText(item.getText());
        }
    }

    private static class DescriptionViewHolder extends AbsViewHolder {

        private TextView description;

        DescriptionViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.tvDescription);
        }

        public void bind(@NonNull ShieldDescriptionWrapper item) {
            description.setText(item.getText());
        }
    }
}
