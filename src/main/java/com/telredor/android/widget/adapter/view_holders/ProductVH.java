/*
 * Binds one Product to a list row, filling in the thumbnail and video marker, the name, the price
 * text, the address, the sold-out badge and the fulfilled marker. The constructor looks up every
 * view, hides the seller container unless user fields are wanted, resolves badge colours and
 * prepares the verified icon and a reusable span builder. bind stores the product and its user in
 * fields first, because every setter reads them from there rather than from arguments. Subclasses
 * reuse the same badge TextView through the protected setSoldOutProduct and setProductState hooks.
 */
package com.telredor.android.widget.adapter.view_holders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.utils.DecimalUtils;
import com.telredor.android.utils.DisplayUtils;
import com.telredor.android.widget.adapter.AbsModelAdapter;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ProductVH extends AbsModelAdapter.AbsViewHolder {
    /**
     * Colour ints are resolved once per holder in the constructor; red backs the sold-out badge
     * and green backs the badge for in-stock items.
     */
    @ColorInt
    protected int COLOR_GREY;

    @ColorInt
    protected int COLOR_RED;

    @ColorInt
    protected int COLOR_GREEN;

    protected ImageView productImg;
    protected ImageView videoImg;
    protected TextView productNameTv;
    protected TextView productAddressTv;
    protected TextView priceTv;
    protected TextView productQuantityTv;
    protected UserFieldsViewController userFieldsViewController;
    /**
     * When false, the seller container is hidden and the image height is capped; when true, seller
     * fields are bound on every bind.
     */
    private boolean withUserFields;

    protected View fulfilledLayoutView;

    protected TextView soldOutPromptTv;
    /**
     * One builder is shared by the address and first-line texts and cleared before each use; it is
     * created only when the verified drawable resolves.
     */
    private SpannableStringBuilder spanBuilder;
    /**
     * Set by bind and read by every setter, so the setters are only meaningful after a bind with a
     * non-null product.
     */
    protected Product product;
    protected UserFullInfo user;

    /**
     * Sized to a 24dp square and tinted white, then drawn to the left of the badge text by
     * setProductState.
     */
    protected Drawable verifiedDrawable;

    /**
     * Delegates with withUserFields false, so the seller container is hidden for this constructor.
     */
    public ProductVH(View itemView) {
        this(itemView, false);
    }

    public ProductVH(View itemView, boolean withUserFields) {
        super(itemView);
        productImg = itemView.findViewById(R.id.product_image);
        videoImg = itemView.findViewById(R.id.video_image_view);
        productNameTv = itemView.findViewById(R.id.product_name);
        productAddressTv = itemView.findViewById(R.id.product_location_label);
        priceTv = itemView.findViewById(R.id.product_category);
        fulfilledLayoutView = itemView.findViewById(R.id.product_fulfilled_layout);
        userFieldsViewController = new UserFieldsViewController(itemView);
        soldOutPromptTv = itemView.findViewById(R.id.product_sold_out_prompt);
        this.withUserFields = withUserFields;

        // Runs after the view lookups because it reads productNameTv and productImg.
        initUserFieldContainer();

        Context context = getContext();
        COLOR_GREY = ContextCompat.getColor(context, R.color.textColorSecondary);
        COLOR_RED = ContextCompat.getColor(context, R.color.colorOldRed);
        COLOR_GREEN = ContextCompat.getColor(context, R.color.colorAccent);

        // 24dp is converted to pixels so the icon keeps its size at any density;
        // setCompoundDrawables needs these bounds to draw it.
        int size = DisplayUtils.dpToPx(context, 24);

        verifiedDrawable = ContextCompat.getDrawable(context, com.telredor.android.R.drawable.ic_verified);
        // If the icon resource does not resolve, the constructor stops here and spanBuilder is not
        // created.
        if (verifiedDrawable == null) {
            return;
        }
        verifiedDrawable.setBounds(0, 0, size, size);
        verifiedDrawable.setTint(Color.WHITE);
        spanBuilder = new SpannableStringBuilder();
    }

    private void initUserFieldContainer() {
        // Layouts without a product-name view are left as they are.
        if(productNameTv == null){
            return;
        }
        if (withUserFields) {
            return;
        }
        Resources res = getContext().getResources();
        // 100dp converted through the display density; for example, a density of 2.0 gives a 200px
        // maximum.
        productImg.setMaxHeight(((int) (100 * res.getDisplayMetrics().density)));
        View container = itemView.findViewById(R.id.user_container_click);
        if (container == null) {
            return;
        }
        container.setVisibility(View.GONE);
    }

    /**
     * A null product returns at once, so the row keeps whatever it showed before; otherwise the
     * product and user are stored before any setter runs.
     */
    public void bind(Product product, String categoryName, String defaultUnit, String defaultCountry) {
        if (product == null) {
            return;
        }
        this.product = product;
        this.user = product.getUser();
        clearFields();
        setImage();
        setProductName();
        setPrice(product.getPrice(), product.convertedUnit);
        setProductAddress(defaultCountry);
        setSoldOut();
        setFulfilled();
    }

    private void setSoldOut() {
        if(soldOutPromptTv != null){
            // A quantity of zero or below counts as sold out.
            boolean isSoldOut = product.getQuantity() <= 0;
            // The colour is set before branching, so an in-stock item gets a green background even
            // though the badge is then hidden.
            soldOutPromptTv.setBackgroundColor(isSoldOut ? COLOR_RED : COLOR_GREEN);
            if(isSoldOut){
                setSoldOutProduct();
            } else{
                soldOutPromptTv.setVisibility(View.GONE);
            }
        }
        if(withUserFields){
            userFieldsViewController.onBind(user, false);
        }
        
    }

    /**
     * Also clears compound drawables, so a verified icon left by an earlier bind of this recycled
     * row is not shown next to the sold-out text.
     */
    protected void setSoldOutProduct() {
        changeStatusItemViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        soldOutPromptTv.setVisibility(View.VISIBLE);
        soldOutPromptTv.setText(R.string.sold_out);
        soldOutPromptTv.setBackgroundColor(COLOR_RED);
        soldOutPromptTv.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Writes the given value into the badge's layout width, and returns without any change when
     * the badge or its layout params are missing.
     */
    private void changeStatusItemViewHeight(int height) {
        if (soldOutPromptTv == null) {
            return;
        }
        ViewGroup.LayoutParams itemLayout = soldOutPromptTv.getLayoutParams();
        if (itemLayout == null) {
            return;
        }
        itemLayout.width = height;
    }

    /**
     * Shows the badge with the verified icon and text when the user carries the verified tag, and
     * hides it otherwise; it expects soldOutPromptTv to exist.
     */
    protected void setProductState() {
        if(user != null && user.hasVerifiedTag()){
            changeStatusItemViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            soldOutPromptTv.setVisibility(View.VISIBLE);
            soldOutPromptTv.setCompoundDrawables(verifiedDrawable, null, null, null);
            soldOutPromptTv.setText(R.string.verified_product);
        } else{
            soldOutPromptTv.setVisibility(View.GONE);
        }
    }

    private void clearFields() {
        // Drops the previous bitmap so a recycled row does not show an old image while the new one
        // loads or when there is no URL.
        productImg.setImageBitmap(null);
    }

    private void setImage() {
        // A video's thumbnail takes priority over the product image, and the play marker is shown
        // only for videos.
        String imageUrl = product.getVideo() != null ? product.getVideo().getThumb() : product.getImage();

        videoImg.setVisibility(product.getVideo() != null ? View.VISIBLE : View.GONE);

        // With no URL, the image stays empty from clearFields.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        ImageLoaderFactory.displayImage(imageUrl, productImg);
    }

    private void setProductName() {
        productNameTv.setText(product.getName());
    }

    /**
     * A negotiable product is treated as price 0, which leads to the less_than_0 text unless the
     * price is free. Otherwise convertedPrice is truncated to two decimals, e.g. "12.349" gives
     * 12.34, and "15.0" gives 15.
     */
    private void setPrice(String price, String userConvertedCurrency) {
        double priceValue;
        if (product.getIsNegotiable() == 1) {
            priceValue = 0;
        } else {
            DecimalFormat df = new DecimalFormat("##.##");
            df.setRoundingMode(RoundingMode.DOWN);
            // The comma is swapped for a dot because the formatter follows the default locale, and
            // parseDouble only accepts a dot separator.
            priceValue = Double.parseDouble((df.format(Double.valueOf(product.convertedPrice)).replace(",", ".")));
        }
        double fractionalValue = priceValue % 1;
        DecimalFormat df = new DecimalFormat("##.##");
        df.setRoundingMode(RoundingMode.DOWN);
        // At least two fraction digits are kept, so 12.5 is shown as "12.50".
        df.setMinimumFractionDigits(2);

        String resultValue = null;

        // Without a converted currency the number is shown bare; otherwise addCurrency decorates
        // it.
        if (product.convertedCurrency == null) {
            if (fractionalValue > 0) {
                resultValue = df.format(priceValue);
            } else {
                // The int cast drops the ".0", so 15.0 becomes "15".
                resultValue = String.valueOf((int) priceValue);
            }
        } else {
            if (fractionalValue > 0) {
                resultValue = product.convertedCurrency.addCurrency(df.format(priceValue));
            } else {
                resultValue = product.convertedCurrency.addCurrency(String.valueOf((int) priceValue));
            }
        }

        // A free price takes priority over any value; otherwise a zero price shows the less_than_0
        // text, and any other price shows resultValue followed by " / " and the converted unit
        // passed in from bind.
        if (product.getFreePrice() == 1) {
            priceTv.setText(getContext().getString(R.string.price_free_hint));
        } else if (product.getFreePrice() == 0 && priceValue == 0) {
            // Reads convertedCurrency.currencySymbol when convertedCurrency is set, and an empty
            // symbol otherwise.
            priceTv.setText(getContext().getString(R.string.less_than_0, product.convertedCurrency != null ? product.convertedCurrency.currencySymbol : "") + " / " + userConvertedCurrency);
        } else {
            priceTv.setText(resultValue + " / " + userConvertedCurrency);
        }
    }

    /**
     * A null address leaves the previous text in place; otherwise the address is copied through
     * the shared span builder.
     */
    private void setProductAddress(String country) {
        if (product.getAddress() == null) {
            return;
        }
        spanBuilder.clear();
        spanBuilder.append(product.getAddress());
        productAddressTv.setText(spanBuilder);
    }

    /**
     * Builds "category | quantity unit" in bold. The category comes from the product's category,
     * falling back to the argument. The unit comes from the units string, then the unit's name,
     * then the argument only when a unit id is set, and is empty otherwise. The returned object is
     * the shared builder, so the next clear changes it.
     */
    private CharSequence getFirstLine(String category, String unit) {
        spanBuilder.clear();
        spanBuilder.append(product.getCategory() != null ? product.getCategory().getName() : category);
        spanBuilder.append(" | ");
        spanBuilder.append(DecimalUtils.getThousands(product.getQuantity()));
        spanBuilder.append(' ');
        String quantityUnit = "";
        if (product.getUnits() != null) {
            quantityUnit = product.getUnits();
        } else if (product.getUnit() != null) {
            quantityUnit = product.getUnit().getName();
        } else if (product.getUnitId() != null) {
            quantityUnit = unit;
        }
        spanBuilder.append(quantityUnit);
        spanBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    /**
     * Reads the seller's name and country, and returns early when there is no user or both values
     * are empty.
     */
    public void setSellerInfo() {
        if(user == null){
            return;
        }
        String name = user.getFullName();
        String country = user.getCountry();
        // This is true only when both the name and the country are empty.
        boolean anyNull = TextUtils.isEmpty(name) && TextUtils.isEmpty(country);
        if (anyNull) {
            return;
        }
    }

    /**
     * An empty country leaves the address text unchanged; otherwise the country replaces it.
     */
    private void setCountry(String country) {
        if (TextUtils.isEmpty(country)) {
            return;
        }
        productAddressTv.setText(country);
    }

    private void setFulfilled() {
        if (fulfilledLayoutView == null) {
            return;
        }
        // The marker is visible only when the product has a user and that user is fulfilled.
        fulfilledLayoutView.setVisibility((product.getUser() != null && product.getUser().isFullFilled())
                ? View.VISIBLE : View.GONE);
    }
}
