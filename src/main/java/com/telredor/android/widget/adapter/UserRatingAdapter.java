package com.telredor.android.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.UserRating;
import com.telredor.android.model.UserRatingBean;
import com.telredor.android.model.UserRatingField;

import java.util.List;

public class UserRatingAdapter extends RecyclerView.Adapter<UserRatingAdapter.UserRatingViewHolder> {

    /**
     * View type ids; they only need to differ from each other, since onCreateViewHolder and
     * onBindViewHolder compare them directly.
     */
    private static final int SELLER_HEADER_TYPE = 10;
    private static final int SELLER_ITEM_TYPE = 11;
    private static final int BUYER_HEADER_TYPE = 12;
    private static final int BUYER_ITEM_TYPE = 13;

    @NonNull
    private List<UserRatingField> sellerRating;
    @NonNull
    private List<UserRatingField> buyerRating;
    private int sellerRatedCount;
    private int buyerRatedCount;
    private Context context;

    public UserRatingAdapter(UserRating model, Context context) {
        this.sellerRating = model.getSeller();
        this.buyerRating = model.getBuyer();
        this.sellerRatedCount = model.getSellerRatingsCount();
        this.buyerRatedCount = model.getBuyerRatingsCount();
        this.context = context;
    }

    /**
     * With 3 seller fields: position 0 is the seller header, 1–3 are seller items, 4 is the buyer
     * header and 5 onward are buyer items.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && sellerRating == null)
            return BUYER_HEADER_TYPE;
        if (position == 0)
            return SELLER_HEADER_TYPE;
        else if (sellerRating != null && position < sellerRating.size() + 1)
            return SELLER_ITEM_TYPE;
        else if (sellerRating != null && position == sellerRating.size() + 1)
            return BUYER_HEADER_TYPE;

        return BUYER_ITEM_TYPE;
    }

    @Override
    public int getItemCount() {
        // For example 3 seller and 2 buyer fields give 4 + 3 = 7 rows; an empty buyer list adds
        // nothing, not even its header.
        int size = 0;
        if (sellerRating != null)
            size = sellerRating.size() + 1;
        if (buyerRating != null && !buyerRating.isEmpty()) {
            size += buyerRating.size() + 1;
        }
        return size;
    }

    @Override
    public UserRatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root;
        boolean isHeader = false;

        int res;
        if (viewType == BUYER_HEADER_TYPE || viewType == SELLER_HEADER_TYPE) {
            res = R.layout.item_user_rating_header;
            isHeader = true;
        } else {
            res = R.layout.item_user_rating_item;
        }
        root = inflater.inflate(res, parent, false);

        return new UserRatingViewHolder(root, isHeader, viewType);
    }

    @Override
    public void onBindViewHolder(UserRatingViewHolder holder, int position) {
        if (holder.isHeader)
            bindHeader(holder);
        else if (holder.viewType == SELLER_ITEM_TYPE)
            bindRatingItem(holder, sellerRating.get(position - 1), true);
        else {
            // Buyer rows come after the seller rows and both headers, so with 3 seller fields
            // position 5 maps to 5 − 3 − 2 = 0.
            UserRatingField item;
            if (sellerRating != null)
                item = buyerRating.get(position - sellerRating.size() - 2);
            else
                item = buyerRating.get(position - 1);
            bindRatingItem(holder, item, false);
        }
    }

    private void bindRatingItem(UserRatingViewHolder holder, UserRatingField fieldItem, boolean isSeller){
        String txtFieldName = defineRatingTextName(fieldItem.getField(), isSeller);
        holder.itemText.setText(txtFieldName);
        holder.itemNegativeRate.setText(String.valueOf(fieldItem.getNegativeRatings()));
        holder.itemPositiveRate.setText(String.valueOf(fieldItem.getPositiveRatings()));
        // The positive percentage is truncated to an int for the progress bar.
        holder.itemProgressBar.setProgress((int) fieldItem.getPercentOfPositive());
    }

    private void bindItem (UserRatingViewHolder holder, UserRatingBean item) {
        holder.itemText.setText(item.getText(holder.itemView.getContext()));
        holder.itemNegativeRate.setText(String.valueOf(item.getNegativeRatings()));
        holder.itemPositiveRate.setText(String.valueOf(item.getPositiveRatings()));

        holder.itemProgressBar.setProgress((int) item.getPercentOfPositive());
    }

    private void bindHeader(UserRatingViewHolder holder) {

        if(holder.viewType == SELLER_HEADER_TYPE)
        {
            holder.headerWhich.setText(R.string.seller_rating);
            // The header shows how many users rated, filled into the fmt_rated_by format string.
            String formatted = holder.itemView.getContext().getString(R.string.fmt_rated_by, sellerRatedCount);
            holder.headerCount.setText(formatted);
        }
        else if (holder.viewType == BUYER_HEADER_TYPE) {
            holder.headerWhich.setText(R.string.buyer_rating);
            String formatted = holder.itemView.getContext().getString(R.string.fmt_rated_by, buyerRatedCount);
            holder.headerCount.setText(formatted);
        }
    }

    /**
     * Maps a rating field key to its label; an unlisted key gives an empty string, and a null key
     * throws NullPointerException from the string switch. Only "delivery" depends on
     * isMySellerRating.
     */
    private String defineRatingTextName(String field, boolean isMySellerRating) {
        String response = "";
        switch (field){
            case "recommend":
                response = context.getResources().getString(R.string.seller_recommended);
                break;
            case "negotation":
                response = context.getResources().getString(R.string.seller_negotiation);
                break;
            case "delivery": {
                response = isMySellerRating ? context.getResources().getString(R.string.delivery_meeting)
                        : context.getResources().getString(R.string.meeting);
                break;
            }
            case "trustworthiness":
                response = context.getResources().getString(R.string.seller_trustworthiness);
                break;
            case "quality":
                response = context.getResources().getString(R.string.seller_quality);
                break;
            case "communication":
                response = context.getResources().getString(R.string.seller_communication);
                break;
        }
        return response;
    }


    /**
     * Each holder looks up only the views for its own kind and leaves the others null, so header
     * holders must be bound only through bindHeader and item holders only through bindRatingItem.
     */
    static class UserRatingViewHolder extends RecyclerView.ViewHolder {
        private final boolean isHeader;
        private final int viewType;
        private TextView itemText;
        private TextView itemPositiveRate;
        private TextView itemNegativeRate;
        private ProgressBar itemProgressBar;

        private TextView headerWhich;
        private TextView headerCount;

        UserRatingViewHolder(View itemView, boolean isHeader, int viewType) {
            super(itemView);
            this.isHeader = isHeader;
            this.viewType = viewType;

            if (isHeader)
                initForHeader();
            else
                initForItem();
        }

        private void initForItem(){
            itemProgressBar = itemView.findViewById(R.id.rating_item_progressbar);
            itemText = itemView.findViewById(R.id.rating_item_text);

            itemPositiveRate = itemView.findViewById(R.id.user_rating_up);
            itemNegativeRate = itemView.findViewById(R.id.user_rating_down);
        }

        private void initForHeader(){
            headerWhich = itemView.findViewById(R.id.rating_header_which);
            headerCount = itemView.findViewById(R.id.rating_header_count);
        }

    }

}
