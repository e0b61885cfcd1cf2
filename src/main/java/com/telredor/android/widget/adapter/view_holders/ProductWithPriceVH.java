/*
 * Extends the product row so the badge TextView shows the product's own price instead of the
 * verified state. bind stores the currency before running the base bind. The overridden
 * setProductState rebuilds the price text in a reused StringBuilder and shows it without an icon.
 */
package com.telredor.android.widget.adapter.view_holders;

import android.text.TextUtils;
import android.view.View;

import com.telredor.android.R;
import com.telredor.android.model.Currency;
import com.telredor.android.model.Product;

public class ProductWithPriceVH extends ProductVH {

    protected Currency currency;
    /**
     * Reset to length zero on each setPrice call, so one buffer serves every bind of this holder.
     */
    private StringBuilder price;

    public ProductWithPriceVH(View itemView, boolean withUserFields) {
        super(itemView, withUserFields);
        price = new StringBuilder();
    }

    /**
     * The currency is stored before delegating, so setters that run during or after the base bind
     * see the current value.
     */
    public void bind(Product product, String categoryName, String unit, String defaultCountry, Currency currency) {
        this.currency = currency;
        super.bind(product, categoryName, unit, defaultCountry);
    }

    /**
     * Always shows the badge, with no icon, whether or not the user is verified.
     */
    @Override
    protected void setProductState() {
        setPrice();
        soldOutPromptTv.setVisibility(View.VISIBLE);
        soldOutPromptTv.setCompoundDrawables(null, null, null, null);
    }

    private void setPrice() {
        price.setLength(0);
        if (product.getIsNegotiable() == 1) {
            price.append(itemView.getContext().getString(R.string.negotiable));
        } else {
            String priceString;
            if (TextUtils.isEmpty(product.getPrice())) {
                priceString = "";
            } else {
                double priceValue = Double.parseDouble(product.getPrice());
                // A fractional price is formatted with two decimals using the default locale, e.g.
                // "12.5" becomes "12.50"; a whole price such as "15" stays "15".
                if (priceValue % 1 > 0) {
                    priceString = String.format("%.2f", Double.parseDouble(product.getPrice()));
                } else {
                    priceString = String.valueOf((int) priceValue);
                }
            }
            // When a currency is set, addCurrency receives the product's raw price string;
            // priceString only decides whether anything is appended.
            if (TextUtils.isEmpty(priceString) || currency == null) {
                price.append(priceString);
            } else {
                price.append(currency.addCurrency(product.getPrice()));
            }
        }
        soldOutPromptTv.setText(price);
    }
}
