/*
 * Drives the edit-product screen on top of the creation presenter, and each updateView call
 * fetches the product. A successful load copies its fields into the shared data item and pushes
 * them into the form. It also replays list selections such as target market and chat audience as
 * if the user had picked them. clickDone does nothing until a product has loaded; after that it
 * validates the form and sends data as an update, with blockUI stopping repeat submits.
 */
package com.telredor.android.ui.fragment.products.product_update.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.model.Product;
import com.telredor.android.model.ProductV3Response;
import com.telredor.android.model.SupplyType;
import com.telredor.android.model.TargetMarketType;
import com.telredor.android.model.product.ChatWithType;
import com.telredor.android.model.product.ProductUpdateItem;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.NetworkParserHelper;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.fragment.products.product_create.core.ProductCreateContractor;
import com.telredor.android.ui.fragment.products.product_create.core.ProductCreatePresenterImpl;
import com.telredor.android.ui.fragment.products.product_create.list.IdNameItem;

import java.util.List;

public class ProductUpdatePresenterImpl extends ProductCreatePresenterImpl implements ProductUpdateContractor.Presenter {

    private String productId;
    /**
     * True only after a fetch has returned a non-null product; clickDone does nothing while it is
     * false.
     */
    private boolean productLoaded;

    public ProductUpdatePresenterImpl(@NonNull ProductUpdateModel model, @NonNull ProductUpdateItem data, @NonNull List<String> photos,
                                      @NonNull String productId) {
        super(model, data, photos);
        this.productId = productId;
    }

    @Override
    public void attach(@NonNull ProductCreateContractor.View view) {
        super.attach(view);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Runs after the parent has refreshed the view, so every view update also triggers a new
        // product request.
        fetchProduct();
    }

    private void fetchProduct() {
        ((ProductUpdateModel) model).getProduct(productId, new NetworkCallback<ProductV3Response>() {
            @Override
            public void onSuccess(ProductV3Response o) {
                // The view may have been detached while the request was in flight, and in that
                // case nothing is filled.
                if (view() == null) {
                    return;
                }
                // Order matters: data must hold the server values before they are pushed into the
                // form, and prePopulateFieldsFromProduct reads data.currencyId for the currency
                // lookup.
                fillProductData(o.data);
                // A response with null data leaves the product unloaded, so saving stays disabled.
                // The following calls still run and show whatever data already held.
                productLoaded = o.data != null;
                updateUsaFieldsVisibility();
                setupCurrentData();
                prePopulateFieldsFromProduct(o.data);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                if (view() == null) {
                    return;
                }
                // Prefers the server's message parsed from the error body and falls back to the
                // exception's own message; nothing is shown when both are empty.
                ResponseModel responseModel = (ResponseModel) NetworkParserHelper.parseException(error, ResponseModel.class);
                String message = responseModel != null ? responseModel.getMessage() : error.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    view().showToast(message);
                }
            }
        });
    }

    private void fillProductData(Product product) {
        // Only the fields copied here are overwritten, and anything else in data keeps its
        // previous value.
        if (product == null) return;
        data.name = product.getName();
        data.description = product.getDescription();
        // Ids are stored as strings, so numeric ids are converted with String.valueOf.
        data.categoryId = String.valueOf(product.getCategoryId());
        data.conditionId = String.valueOf(product.getConditionId());
        data.pricingTermsId = product.getPricingTerms();
        data.quantity = String.valueOf(product.getQuantity());
        data.supply = product.supply;
        data.price = product.originalPrice;
        data.currencyId = product.getCurrencyId();
        data.supply = product.supply;
        data.unitId = product.getUnitId();
        data.freePrice = product.getFreePrice();
        // Nested lookup objects may be absent, in which case the matching id is set to null.
        data.productCodeId = getIdFromFilterable(product.productCode);
        data.packagingCodeId = getIdFromFilterable(product.packagingCode);
        // Without pickup address data, the pickup fields keep their previous values.
        if (product.pickupAddressData != null) {
            data.pickupData.address = product.pickupAddressData.address;
            data.pickupData.country_id = getIdFromFilterable(product.pickupAddressData.country);
            data.pickupData.city = product.pickupAddressData.city;
            data.pickupData.zip = product.pickupAddressData.zip;
            data.pickupData.state_id = getIdFromFilterable(product.pickupAddressData.state);
        }
        data.chatWithPremium = product.getOnlyForPremium();
        data.targetMarket = product.target_market;
    }

    /**
     * Null-safe accessor for a nested lookup object, returning null when the object is absent.
     */
    private String getIdFromFilterable(@Nullable Filterable filterable) {
        if (filterable == null) {
            return null;
        }
        return filterable.getId();
    }

    private String getNameFromFilterable(@Nullable Filterable filterable) {
        if (filterable == null) {
            return null;
        }
        return filterable.getName();
    }

    /**
     * Casts the view to the update contract; the only caller has already checked that the view is
     * attached.
     */
    private void setupCurrentData() {
        ((ProductUpdateContractor.View) view()).setName(data.name);
        ((ProductUpdateContractor.View) view()).setDescription(data.description);
        ((ProductUpdateContractor.View) view()).setQuantity(data.quantity);
        ((ProductUpdateContractor.View) view()).setPrice(data.price);
        ((ProductUpdateContractor.View) view()).setFreePriceEnable(data.freePrice == 1);
        ((ProductUpdateContractor.View) view()).setHideLocation(data.hideLocation== 1);
        ((ProductUpdateContractor.View) view()).setStreetAddress(data.pickupData.address);
        ((ProductUpdateContractor.View) view()).setCity(data.pickupData.city);
        ((ProductUpdateContractor.View) view()).setZip(data.pickupData.zip);
    }

    private void prePopulateFieldsFromProduct(Product product) {
        if (product == null) return;
        // The pickers show names, not ids, and an absent lookup object passes null to the view.
        view().setCategory(getNameFromFilterable(product.getCategory()));
        view().setCondition(getNameFromFilterable(product.getCondition()));
        view().setPricingTerms(getNameFromFilterable(product.pricingTerm));

        view().setProductCode(getNameFromFilterable(product.productCode));
        view().setPackaging(getNameFromFilterable(product.packagingCode));

        if (product.supply != null) {
            // The server's supply value is converted to a SupplyType to get its display name.
            SupplyType supplyType = SupplyType.fetchFromServer(product.supply);
            view().setSupply(supplyType.getName());
        }
        // Looks up the currency from the id that fillProductData copied into data.
        selectedCurrency = model.getCurrency(data.currencyId);

        if (product.getUnitId() != null) {
            // Finds the first unit whose id matches the product's unit id ignoring case. It then
            // selects that index in both unit pickers, stores the unit and refreshes the currency
            // display. With no match, no unit is selected.
            for (int i = 0; i < units.size(); i++) {
                if (units.get(i).getId().equalsIgnoreCase(product.getUnitId())) {
                    view().setUnitSelected(i);
                    view().setPerUnitSelected(i);
                    selectedUnit = units.get(i);
                    viewUpdateCurrency();
                    break;
                }
            }
        }
        // Replays the stored target market through the same handler a user tap uses. The server
        // code is passed as the item's id, as its name and as the position.
        TargetMarketType currentTargetMarketType = TargetMarketType.fetchFromServerCode(product.target_market);
        clickListItemShowListing(new IdNameItem(String.valueOf(currentTargetMarketType.serverCode), String.valueOf(currentTargetMarketType.serverCode)), currentTargetMarketType.serverCode);

        // Does the same replay for the chat audience, built from the product's premium-only value.
        ChatWithType currentChatWithType = ChatWithType.fetchFromServerCode(product.getOnlyForPremium());
        clickListItemOpenToChat(new IdNameItem(String.valueOf(currentChatWithType.serverCode), String.valueOf(currentChatWithType.serverCode)), currentChatWithType.serverCode);

        // Country and state are only set when the product has pickup address data.
        if (product.pickupAddressData == null) return;
        if (product.pickupAddressData.country != null)
            view().setCountry(product.pickupAddressData.country.getName());
        // A missing state passes null to the view, while a missing country leaves the country
        // field untouched.
        view().setState(getNameFromFilterable(product.pickupAddressData.state));
    }

    @Override
    public void clickDone() {
        // Ignores taps while a request is in flight or before the product has loaded.
        if(blockUI || !productLoaded){
            return;
        }

        // Only a valid form is sent, and data goes out as the ProductUpdateItem the fragment built
        // the presenter with.
        if (validateFields()) {
            // Set before sending so that repeated taps are ignored until a callback clears it.
            blockUI = true;
            view().showProgress(true);
            ((ProductUpdateModel) model).sendUpdateProduct(productId, (ProductUpdateItem) data, new NetworkCallback<ProductV3Response>() {

                @Override
                public void onSuccess(ProductV3Response productV3Response) {
                    // Cleared before the view check, so a later attempt is not blocked even if the
                    // view was detached.
                    blockUI = false;
                    if (view() == null) {
                        return;
                    }
                    view().showProgress(false);
                    // A response can arrive without success; its message is then shown if present,
                    // and the screen stays open.
                    if (productV3Response.isSuccess()) {
                        ((ProductUpdateContractor.View) view()).goBackWithResultOk();
                    } else if (!TextUtils.isEmpty(productV3Response.getMessage())) {
                        view().showToast(productV3Response.getMessage());
                    }
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                    blockUI = false;
                    if (view() == null) {
                        return;
                    }
                    view().showProgress(false);

                    ResponseModel responseModel = (ResponseModel) NetworkParserHelper.parseException(error, ResponseModel.class);
                    // Without a parsable error body no message is shown, unlike the fetch error
                    // path, which falls back to the exception message.
                    if (responseModel == null) {
                        return;
                    }
                    view().showToast(responseModel.getMessage());
                }
            });
        }
    }

}
