/*
 * Defines the contract between the product-creation screen and its presenter. The presenter reads
 * typed-in values from the View as raw strings, pushes chosen values back through setters, and
 * opens pickers through the goPick methods. Each picker flow is split across both sides: a click
 * method on the Presenter, then a goPick or dialog call on the View that gets the candidate list
 * and the currently selected id, then a select method on the Presenter that takes the chosen
 * Filterable or Currency. Submission runs through clickDone, and progress, toasts, the review
 * dialog and goBack are the View's ways of answering it.
 */
package com.telredor.android.ui.fragment.products.product_create.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.model.AddressDataResponse;
import com.telredor.android.model.Currency;
import com.telredor.android.model.PricingTerms;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.fragment.products.product_create.list.IdNameItem;
import com.telredor.android.ui.mvp.MVPPresenter;
import com.telredor.android.ui.mvp.MVPView;
import com.telredor.android.utils.pick_strategy.PickStrategy;

import java.util.ArrayList;
import java.util.List;

public interface ProductCreateContractor {

    /**
     * A passive screen surface whose getters return unparsed text, so quantity, price and zip
     * arrive as String and any number checks fall to the caller.
     */
    interface View extends MVPView {
        void showProgress(final boolean show);

        void showToast(@NonNull String message);

        void setPreloadedPickupData(final AddressDataResponse pickupData);

        String getMaterialName();

        String getMaterialDescription();

        void setCondition(final String condition);

        void setCategory(final String category);

        void setProductCode(final String productCode);

        void setPackaging(final String packaging);

        String getAddress();

        String getQuantity();

        void setUnitSelected(final int selectedIndex);

        void setUnit(final List<String> items);

        String getCity();

        String getPrice();

        String getZip();

        void showPickCurrencyDialog(@Nullable final Currency currency);

        void setCurrency(final String currency);

        void setCountry(final String country);

        void setState(final String state);

        void setPricingTerms(final String pricingTerm);

        /**
         * Both flags are set in one call, so US-only fields and ore types are toggled together
         * rather than by separate methods.
         */
        void showOnlyUsaFields(final boolean show, final boolean showOreTypes);

        void setFreePriceEnable(final boolean show);

        void setupShowListingList(final PickStrategy pickStrategy);

        void adapterShowListingNotifyDataSetChanged();

        void setSupply(final String supply);

        void setHideLocation(final boolean isChecked);

        void setPerUnitSelected(final int selectedPerUnit);

        void setupOpenToChatList(final PickStrategy pickStrategy);

        void adapterOpenToChatNotifyDataSetChanged();

        void setupFullfilled(final boolean isChecked);

        void setupFullfilledTerm(final PricingTerms pricingTerm);

        void showProductOnReviewDialog();

        /**
         * Each picker call gets the candidate list and the id currently chosen, which may be null
         * when nothing has been picked yet.
         */
        void goPickCountry(@NonNull final ArrayList<Filterable> simpleFilterables,@Nullable final String selectedId);

        void goPickPricingTerms(@NonNull final ArrayList<Filterable> items,@Nullable final String selectedId);

        void goPickProductCode(@NonNull final ArrayList<Filterable> items,@Nullable final String selectedId);

        void goPickCategory(@NonNull final ArrayList<Filterable> items,@Nullable final String selectedId);

        void goPickCondition(    @NonNull final ArrayList<Filterable> items,@Nullable final String selectedId);

        void goPickPackaging( @NonNull final ArrayList<Filterable> items, @Nullable final String selectedId);

        void goPickStates( @NonNull final ArrayList<Filterable> items,@Nullable final String selectedId);

        /**
         * Unlike the other pickers, the supply picker is given only the selected id, with no
         * candidate list.
         */
        void goPickSupply(@Nullable final String selectedId);

        void goBack();
    }

    /**
     * Receives user actions, where click methods start a picker flow and select methods hand the
     * chosen item back.
     */
    interface Presenter extends MVPPresenter<View> {
        void clickCountry();

        void clickStates();

        void clickPricingTerms();

        /**
         * List taps carry both the tapped item and its position in the list.
         */
        void clickListItemShowListing(final IdNameItem item, final int position);

        void clickSupply();

        void clickListItemOpenToChat(final IdNameItem item, final int position);

        void clickProductCode();
        void clickCurrency();

        void selectUnit(final int position);

        void clickDone();

        void clickHideLocation(final boolean isSelected);

        void clickFreePrice(final boolean isSelected);

        void clickCondition();

        void clickCategory();

        void clickPackaging();

        void selectState(final Filterable state);

        void selectPricingTerms(final Filterable item);

        void selectProductCode(final Filterable item);

        void selectCondition(final Filterable item);

        void selectCategory(final Filterable item);

        void selectSupply(final Filterable item);

        void selectPackaging(final Filterable item);

        /**
         * Currency comes back as a Currency object rather than a Filterable, matching the type
         * that showPickCurrencyDialog takes.
         */
        void selectCurrency(Currency currency);

        void selectCountry(final Filterable country);

    }
}
