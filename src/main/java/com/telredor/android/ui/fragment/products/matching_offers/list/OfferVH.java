/*
 * Holds the views of one offer row and fills them from a Product: the name, the address, a
 * fulfilled badge, a price line with its unit, and a Picasso-loaded thumbnail. The thumbnail is
 * the video's thumbnail when a video exists and the product image otherwise. The constructor looks
 * up the views once. bind then stores the product, so a tap on the row reports that product and
 * its adapter position to the listener given at construction.
 */
package com.telredor.android.ui.fragment.products.matching_offers.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.utils.listeners.OnItemClickListener;
import com.squareup.picasso.Picasso;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class OfferVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Can be null: the adapter passes its own field, which stays null until setClickListener is
     * called, and onClick then ignores taps.
     */
    private OnItemClickListener<Product> clickListener;
    private ImageView avatarImg;
    private TextView titleTv;
    private TextView locationTv;
    private TextView priceTv;
    private Product item;
    protected ImageView videoImg;
    protected View fulfilledLayout;

    public OfferVH(View itemView, @NonNull OnItemClickListener<Product> clickListener) {
        super(itemView);
        initUI();
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
    }

    private void initUI() {
        avatarImg = itemView.findViewById(R.id.list_item_offer_img);
        titleTv = itemView.findViewById(R.id.list_item_offer_title_tv);
        priceTv = itemView.findViewById(R.id.product_category);
        videoImg = itemView.findViewById(R.id.video_image_view);
        locationTv = itemView.findViewById(R.id.product_location_label);
        fulfilledLayout = itemView.findViewById(R.id.product_fulfilled_layout);
    }

    @Override
    public void onClick(View v) {
        if (this.clickListener == null) {
            return;
        }

        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being removed
        // or is not yet laid out, so listeners should expect it.
        this.clickListener.onItemClick(this.item, getAdapterPosition());
    }

    public void bind(Product product) {
        item = product;
        titleTv.setText(product.getName());
        UserFullInfo user = product.getUser();
        // The badge is hidden both when the product has no user and when that user is not
        // fulfilled.
        fulfilledLayout.setVisibility(user != null && item.getUser().isFullFilled() ? View.VISIBLE : View.GONE);
        locationTv.setText(product.getAddress());
        setPrice(product);
        String thumbnailImg = product.getVideo() != null ? product.getVideo().getThumb() : product.getImage();
        // The video marker is shown exactly when the video thumbnail is chosen above.
        videoImg.setVisibility(product.getVideo() != null ? View.VISIBLE : View.GONE);
        // With no thumbnail URL, the image this recycled row last showed is cleared.
        if (TextUtils.isEmpty(thumbnailImg)) {
            Picasso.with(itemView.getContext()).cancelRequest(avatarImg);
            avatarImg.setImageDrawable(null);
            return;
        }
        Picasso.with(itemView.getContext()).load(thumbnailImg).into(avatarImg);
    }

    private void setPrice(Product product) {
        double currencyWithNoHyphens;
        // A negotiable product is priced as 0, so it takes the less_than_0 text below unless it is
        // marked free.
        if (product.getIsNegotiable() == 1) {
            currencyWithNoHyphens = 0;
        } else {
            // Truncate to two decimals before parsing back
            DecimalFormat truncatingFormat = new DecimalFormat("##.##");
            truncatingFormat.setRoundingMode(RoundingMode.DOWN);
            currencyWithNoHyphens = Double.parseDouble(truncatingFormat.format(Double.valueOf(product.convertedPrice)).replace(",", "."));
        }
        // The fractional part picks the display form: for 12.34 it is about 0.34, so decimals are
        // shown, and for 12.0 it is 0, so "12" is shown.
        double floatPart = currencyWithNoHyphens % 1;

        DecimalFormat df = new DecimalFormat("##.##");
        df.setRoundingMode(RoundingMode.DOWN);
        // At least two fraction digits are always shown, so 12.5 becomes "12.50". This formatter
        // uses the default locale's separator.
        df.setMinimumFractionDigits(2);
        String finalPrice;
        if (product.convertedCurrency == null) {
            finalPrice = floatPart > 0 ? df.format(currencyWithNoHyphens) : String.valueOf((int) currencyWithNoHyphens);
        } else {
            finalPrice = floatPart > 0 ? product.convertedCurrency.addCurrency(df.format(currencyWithNoHyphens)) : product.convertedCurrency.addCurrency(String.valueOf((int) currencyWithNoHyphens));
        }
        // The free flag is checked first, so a free product shows the free hint whatever its
        // price. Otherwise a zero price shows less_than_0 with the currency symbol, or with an
        // empty symbol when there is no converted currency.
        if (product.getFreePrice() == 1) {
            priceTv.setText(priceTv.getContext().getText(R.string.price_free_hint));
        } else if (product.getFreePrice() == 0 && currencyWithNoHyphens == 0) {
            priceTv.setText(priceTv.getContext().getString(R.string.less_than_0,
                    product.convertedCurrency != null ? product.convertedCurrency.currencySymbol : "") +
                    " / " + product.convertedUnit);
        } else {
            priceTv.setText(finalPrice + " / " + product.convertedUnit);
        }
    }
}
