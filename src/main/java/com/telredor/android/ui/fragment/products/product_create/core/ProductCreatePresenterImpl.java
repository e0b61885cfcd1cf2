/*
 * Drives the product-creation screen: it fills a shared ProductCreateItem from the model, from
 * local profile data and from the user's picks, then validates it and sends it with the product's
 * media. The constructor keeps the images, updateView loads units, currency, country and the last
 * pickup address, and the click methods either open pickers or load their lists over the network
 * first. The matching select methods write the chosen id into the item and echo the name back to
 * the view. clickDone runs validateFields, sends the item, and uploads media only after the server
 * returns a product id.
 */
package com.telredor.android.ui.fragment.products.product_create.core;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.AddressDataResponse;
import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.CategoryTitled;
import com.telredor.android.model.CountriesResponse;
import com.telredor.android.model.Currency;
import com.telredor.android.model.PricingTerms;
import com.telredor.android.model.ProductCreateResponse;
import com.telredor.android.model.SectionFilterable;
import com.telredor.android.model.SupplyType;
import com.telredor.android.model.Unit;
import com.telredor.android.model.product.ProductCodeResponse;
import com.telredor.android.model.product.ProductCreateItem;
import com.telredor.android.model.product.items.DataResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.NetworkParserHelper;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.fragment.products.product_create.list.IdNameItem;
import com.telredor.android.ui.mvp.MVPPresenterImpl;
import com.telredor.android.utils.AppUtils;
import com.telredor.android.utils.CountryUtils;
import com.telredor.android.utils.pick_strategy.PickStrategy;
import com.telredor.android.utils.pick_strategy.PickStrategySingleRequired;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class ProductCreatePresenterImpl
        extends MVPPresenterImpl<ProductCreateContractor.View>
        implements ProductCreateContractor.Presenter {

    /**
     * Source of all lookup data and of every network request this presenter makes.
     */
    protected final ProductCreateModel model;
    /**
     * The item being built; every select, click and validate step writes into it, and clickDone
     * sends it as is.
     */
    protected final ProductCreateItem data;

    /**
     * Set while a network request started by a click is in flight, so repeated taps are ignored;
     * each callback clears it on both success and error.
     */
    protected boolean blockUI = false;

    /**
     * Holds the Rx chains from the constructor and fetchUnits so that release can clear them.
     */
    protected final CompositeDisposable rxSubscriptions;
    /**
     * Only the entries that do not begin with "http"; null if the constructor got null.
     */
    protected       List<String>        images;

    /**
     * Units with status 1, in model order; null until onReadyUnits runs, so selectUnit depends on
     * it having run.
     */
    protected       List<Unit> units;
    protected       Unit       selectedUnit;
    protected       Currency   selectedCurrency;
    /**
     * Both strategies start built with "0" and are updated from the list click handlers.
     */
    protected final PickStrategy     showListingPickStrategy;
    protected final PickStrategy     openToChatPickStrategy;

    public ProductCreatePresenterImpl(@NonNull ProductCreateModel model,
                                      @NonNull ProductCreateItem data,
                                      @NonNull List<String> images) {
        this.model = model;
        this.data = data;
        this.showListingPickStrategy = new PickStrategySingleRequired("0");
        this.openToChatPickStrategy = new PickStrategySingleRequired("0");
        this.rxSubscriptions = new CompositeDisposable();
        // With no scheduler given, the Flowable runs synchronously on subscribe, so images is
        // already set when the constructor returns.
        validateImages(images);
    }

    /**
     * Reads the full-filled flag from the token holder and passes its negation to the view in both
     * branches. When the flag is set, it also scans the pricing terms from the repository and
     * hands each term that AppUtils.isOtherTerm accepts to the view.
     */
    private void fetchFullfilledSetupConditions(){
        boolean isFullFilled = ZupaMartApp.getInstance()
                .dataManager().getTokenHolder().isFullFilled();
        if(isFullFilled){
            view().setupFullfilled(!isFullFilled);
            List<PricingTerms> list = model.pricingTermsRepository.fetch().getItems();
            if(list != null && !list.isEmpty()){
                for(PricingTerms pricingTerms: list){
                    if(AppUtils.isOtherTerm(pricingTerms)){
                        view().setupFullfilledTerm(pricingTerms);
                    }
                }
            }
        }else{
            view().setupFullfilled(!isFullFilled);
        }
    }

    private void validateImages(@NonNull List<String> images) {
        if(images == null) return;
        rxSubscriptions.add(Flowable
                .fromIterable(images)
                .filter(img -> !img.startsWith("http"))
                .toList()
                .subscribe(list -> this.images = list, Throwable::printStackTrace));
    }

    @Override
    public void release() {
        super.release();
        // clear disposes the held chains but leaves the composite usable for later adds.
        rxSubscriptions.clear();
    }

    @Override
    protected void updateView() {
        view().setupShowListingList(showListingPickStrategy);
        view().setupOpenToChatList(openToChatPickStrategy);
        fetchUnits();
        fetchFullfilledSetupConditions();
        setupUsaFieldsFromProfileCountry();
        setupAddressFieldsFromLastestProduct();
    }

    /**
     * Copies each non-null part of the last address into pickupData, then gives the whole response
     * to the view; an error is ignored and the fields keep their earlier values.
     */
    private void setupAddressFieldsFromLastestProduct() {
        model.getLastAddress(new NetworkCallback<AddressDataResponse>() {
            @Override
            public void onSuccess(AddressDataResponse addressDataResponse) {
                if (addressDataResponse != null && addressDataResponse.data != null) {
                    if(data!=null){
                        if(addressDataResponse.data.getAddress()!=null) {
                            data.pickupData.address = addressDataResponse.data.getAddress();
                        }
                        if(addressDataResponse.data.getCity()!=null) {
                            data.pickupData.city = addressDataResponse.data.getCity();
                        }
                        if(addressDataResponse.data.getCountry()!=null){
                            // Reads country and state through the fields rather than the getters
                            // that were null-checked.
                            data.pickupData.country_id = addressDataResponse.data.country.getId();
                        }
                        if(addressDataResponse.data.getState()!=null){
                            data.pickupData.state_id = addressDataResponse.data.state.getId();
                        }
                        if(addressDataResponse.data.getZip()!=null) {
                            data.pickupData.zip = addressDataResponse.data.getZip();
                        }
                    }
                    if(view()!=null){
                        view().setPreloadedPickupData(addressDataResponse);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Keeps the units with status 1, passes the whole list to onReadyUnits in doOnNext, then maps
     * them to names and delivers those on the main thread to setUnit. If no unit has status 1,
     * units.get(0) throws inside doOnNext; the error ends at printStackTrace and setUnit is never
     * called.
     */
    private void fetchUnits(){
        rxSubscriptions.add(Flowable
                .fromIterable(model.getUnits())
                .filter(unit -> unit.getStatus() == 1)
                .toList()
                .toFlowable()
                .doOnNext(this::onReadyUnits)
                .map(ArrayList::new)
                .flatMap(Flowable::fromIterable)
                .map(unit -> unit.name)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view()::setUnit, Throwable::printStackTrace));
    }

    /**
     * Runs on the subscribing thread before observeOn; it picks the first unit as the default and
     * then resolves the currency, so overrides must call super to keep both.
     */
    @CallSuper
    protected void onReadyUnits(List<Unit> units){
        this.units = units;
        selectedUnit = units.get(0);
        data.unitId = selectedUnit.id;
        fetchCurrency();
    }

    private void fetchCurrency(){
        // Whatever currency the model returns for the current id, possibly a default, is written
        // back into the item so the item and the view agree.
        selectedCurrency = model.getCurrency(data.currencyId);
        data.currencyId = selectedCurrency.id;
        viewUpdateCurrency();
    }

    protected void viewUpdateCurrency(){
        // Shows the code and the unit name joined by a slash, e.g. "USD" and unit "kg" give "USD /
        // kg"; both selectedCurrency and selectedUnit must already be set.
        view().setCurrency(String.format("%s / %s", selectedCurrency.currencyCode,selectedUnit.name));
    }

    private void setupUsaFieldsFromProfileCountry(){
        Filterable country = model.getProfileCountry();
        // With no profile country, pickupData keeps its country and the USA-only fields are not
        // updated here.
        if(country == null) return;
        data.pickupData.country_id = country.getId();
        view().setCountry(country.getName());
        updateUsaFieldsVisibility();
    }

    @Override
    public void clickCategory() {
        // Returns early while any request is pending, so only one picker load runs at a time.
        if(blockUI) return;
        blockUI = true;
        model.fetchCategories(new NetworkCallback<CategoriesDataResponse>() {
            @Override
            public void onSuccess(CategoriesDataResponse dataResponse) {
                blockUI = false;
                if(dataResponse == null || dataResponse.getData() == null
                        || dataResponse.getData().getCategories() == null) return;
                ArrayList<Filterable> list = new ArrayList<>();
                List<CategoryTitled> categories = dataResponse.getData().getCategories();
                // Flattens the groups into one list with a section row before each group, whose id
                // is the group's index. For example, groups A[x, y] and B[z] give [section "0" A,
                // x, y, section "1" B, z].
                for(int i=0;i<categories.size();++i){
                    list.add(new SectionFilterable(String.valueOf(i),categories.get(i).getCategory()));
                    list.addAll(categories.get(i).getItems());
                }
                view().goPickCategory(new ArrayList<>(list), data.categoryId);
            }

            @Override
            public void onError(Throwable e) {
                blockUI = false;
                e.printStackTrace();
                if(e.getMessage() != null)
                    view().showToast(e.getMessage());
            }
        });
    }

    private String getIdFromFilterable(@Nullable Filterable filterable){
        if(filterable == null) return null;
        return filterable.getId();
    }

    @Override
    public void clickCondition() {
        if(blockUI) return;
        blockUI = true;
        model.fetchConditions(new NetworkCallback<CategoriesDataResponse>() {
            @Override
            public void onSuccess(CategoriesDataResponse dataResponse) {
                blockUI = false;
                if(dataResponse == null || dataResponse.getData() == null
                        || dataResponse.getData().getCategories() == null) return;
                ArrayList<Filterable> list = new ArrayList<>();
                List<CategoryTitled> categories = dataResponse.getData().getCategories();
                // Unlike categories, conditions are flattened with no section rows.
                for(int i=0;i<categories.size();++i){
                    list.addAll(categories.get(i).getItems());
                }
                view().goPickCondition(new ArrayList<>(list), data.conditionId);
            }

            @Override
            public void onError(Throwable e) {
                blockUI = false;
                e.printStackTrace();
                if(e.getMessage() != null)
                    view().showToast(e.getMessage());
            }
        });
    }

    @Override
    public void clickCountry() {
        // The currently chosen country id is passed so the picker can mark it.
        ArrayList<Filterable> list = CountriesResponse.getSortedCountries(
                model.getCountries());
        view().goPickCountry(list, data.pickupData.country_id);
    }

    @Override
    public void clickCurrency() {
        view().showPickCurrencyDialog(model.getCurrency(data.currencyId));
    }

    @Override
    public void clickPricingTerms() {
        List<Filterable> list = model.getPricingTerms();
        // Copied into an ArrayList because goPickPricingTerms takes one.
        view().goPickPricingTerms(new ArrayList<>(list), data.pricingTermsId);
    }

    @Override
    public void clickPackaging() {
        if(blockUI) return;
        blockUI = true;
        model.fetchPackagingCodes(new NetworkCallback<DataResponse>() {
            @Override
            public void onSuccess(DataResponse dataResponse) {
                blockUI = false;
                // An empty code list ends the call without opening the picker, but blockUI has
                // already been cleared.
                if(dataResponse == null || dataResponse.data.isEmpty()) return;
                view().goPickPackaging(new ArrayList<>(dataResponse.data), data.packagingCodeId);
            }

            @Override
            public void onError(Throwable e) {
                blockUI = false;
                e.printStackTrace();
                if(e.getMessage() != null)
                    view().showToast(e.getMessage());
            }
        });
    }

    @Override
    public void clickProductCode() {
        if(blockUI) return;
        blockUI = true;
        model.fetchProductCodes(new NetworkCallback<ProductCodeResponse>() {
            @Override
            public void onSuccess(ProductCodeResponse dataResponse) {
                blockUI = false;
                if(dataResponse == null || dataResponse.getData() == null
                        || dataResponse.getData().getCategories() == null) return;
                ArrayList<Filterable> list = new ArrayList<>();
                List<ProductCodeResponse.CategoryResponse> categories
                        = dataResponse.getData().getCategories();
                // Uses the same sectioning as clickCategory, with index ids for the section rows.
                for(int i=0;i<categories.size();++i){
                    list.add(new SectionFilterable(String.valueOf(i),categories.get(i).getCategory()));
                    list.addAll(categories.get(i).getItems());
                }
                view().goPickProductCode(list, data.productCodeId);
            }

            @Override
            public void onError(Throwable e) {
                blockUI = false;
                e.printStackTrace();
                if(e.getMessage() != null)
                    view().showToast(e.getMessage());
            }
        });
    }

    @Override
    public void clickSupply() {
        // Falls back to the ongoing supply type's value when nothing is chosen yet; this only
        // preselects the picker and does not write data.supply.
        String supplyTypeId = data.supply != null ? data.supply : String.valueOf(SupplyType.ONGOING.getValue());
        view().goPickSupply(supplyTypeId);
    }

    @Override
    public void clickFreePrice(boolean isCheck) {
        // The argument is the state before the tap, so it is inverted: false gives freePrice 1 and
        // an enabled price toggle.
        isCheck = !isCheck;
        data.freePrice = isCheck ? 1 : 0;
        view().setFreePriceEnable(isCheck);
    }

    @Override
    public void clickHideLocation(boolean isCheck) {
        // Same inversion as clickFreePrice: the stored flag is 1 when the passed state was false.
        isCheck = !isCheck;
        data.hideLocation = isCheck ? 1 : 0;
        view().setHideLocation(isCheck);

    }

    @Override
    public void clickStates() {
        if(blockUI) return;
        blockUI = true;
        model.fetchStates(new NetworkCallback<DataResponse>() {
            @Override
            public void onSuccess(DataResponse dataResponse) {
                blockUI = false;
                if(dataResponse == null || dataResponse.data.isEmpty()) return;
                // The current state id preselects the picker.
                view().goPickStates(new ArrayList<>(dataResponse.data), data.pickupData.state_id);
            }

            @Override
            public void onError(Throwable e) {
                blockUI = false;
                e.printStackTrace();
                if(e.getMessage() != null)
                    view().showToast(e.getMessage());
            }
        });
    }

    @Override
    public void clickDone() {
        // Validation runs before blockUI is set, so a failed check leaves the screen usable and
        // only shows its toast.
        if(blockUI) return;
        if(!validateFields()) return;
        blockUI = true;
        view().showProgress(true);
        model.sendCreateProduct(data, new NetworkCallback<ProductCreateResponse>() {
            @Override
            public void onSuccess(ProductCreateResponse responseModel) {
                blockUI = false;
                view().showProgress(false);
                if(responseModel.isSuccess()){
                    // Media are sent only once the product id is known. The review dialog is shown
                    // without waiting, and an upload failure is shown as a toast.
                    sendMediaForProducts(responseModel.data.productId);
                    view().showProductOnReviewDialog();
                }else {
                    view().showToast(responseModel.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                blockUI = false;
                view().showProgress(false);
                // Errors whose body cannot be parsed into a ResponseModel end silently after the
                // progress is hidden.
                ResponseModel responseModel = NetworkParserHelper.parseException(e, ResponseModel.class);
                if(responseModel == null) return;
                view().showToast(responseModel.getMessage());
                if (responseModel.getMessageCode() == 170) { // message code 170 closes the screen
                    view().goBack();
                }
            }
        });
    }

    /**
     * Upload success is not reported; a failure is shown as a toast. images is null if
     * the constructor received null.
     */
    private void sendMediaForProducts(long productId) {
        model.sendMediaForProduct(productId, images, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {}
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if(view() != null)
                    view().showToast(e.getMessage() != null
                            ? e.getMessage() : "Failed to upload product images");
            }
        });
    }

    /**
     * Checks fields in screen order and stops at the first failure with its toast, so only one
     * message shows at a time. Text fields are read from the view into the item as it goes, so
     * values read before a failure stay stored.
     */
    protected boolean validateFields(){
        // Both flags are computed once here; isCountryUsa depends on the pickup country and
        // isFromUsa on the profile country.
        boolean isCountryUsa = isCountryUSA();
        boolean isFromUsa = isFromUSA();
        /* General fields */
        data.name = view().getMaterialName();
        if(TextUtils.isEmpty(data.name)){
            view().showToast("Please, enter product title");
            return false;
        }
        data.description = view().getMaterialDescription();
        if(TextUtils.isEmpty(data.description)){
            view().showToast("Please, enter product description");
            return false;
        }
        if(data.categoryId == null){
            view().showToast("Please, select category");
            return false;
        }
        if(data.conditionId == null){
            view().showToast("Please, select condition");
            return false;
        }

        /* USA specific fields if profile from == USA */
        if(isFromUsa && data.productCodeId == null){
            view().showToast("Please, select product code");
            return false;
        }
        if(isFromUsa && data.packagingCodeId == null){
            view().showToast("Please, select packaging code");
            return false;
        }

        /* Price Fields */
        data.quantity = view().getQuantity();
        if(TextUtils.isEmpty(data.quantity)){
            view().showToast("Please, enter quantity");
            return false;
        }
        if(data.unitId == null){
            view().showToast("Please, select unit");
            return false;
        }
        if(data.supply == null){
            view().showToast("Please, select supply");
            return false;
        }
        data.price = view().getPrice();
        if(TextUtils.isEmpty(data.price)){
            view().showToast("Please, enter price");
            return false;
        }
        if(data.pricingTermsId == null){
            view().showToast("Please, select pricing terms");
            return false;
        }

        /* Address fields */
        data.pickupData.address = view().getAddress();
        if(TextUtils.isEmpty(data.pickupData.address)){
            view().showToast("Please, enter street address");
            return false;
        }
        data.pickupData.city = view().getCity();
        if(TextUtils.isEmpty(data.pickupData.city)){
            view().showToast("Please, enter city name");
            return false;
        }

        // State and zip are required only when the pickup country is the USA.
        if(isCountryUsa && data.pickupData.state_id == null) {
            view().showToast("Please, enter state or region");
            return false;
        }

        // Zip is always copied from the view, even when it is not required.
        data.pickupData.zip = view().getZip();
        if(isCountryUsa && TextUtils.isEmpty(data.pickupData.zip)){
            view().showToast("Please, enter zip code");
            return false;
        }

        // Country is checked last, after the state and zip checks that depend on it.
        if(data.pickupData.country_id == null){
            view().showToast("Please, select country");
            return false;
        }
        return true;
    }

    @Override
    public void clickListItemShowListing(IdNameItem item, int selectedPosition) {
        // The list position itself is stored as the target market, while the strategy is updated
        // by the item's id.
        data.targetMarket = selectedPosition;
        showListingPickStrategy.statusChange(item.getId(), selectedPosition);
        view().adapterShowListingNotifyDataSetChanged();
    }

    @Override
    public void clickListItemOpenToChat(IdNameItem item, int selectedPosition) {
        // Same pattern as the show-listing list: the position is stored and the strategy is
        // updated by id.
        data.chatWithPremium = selectedPosition;
        openToChatPickStrategy.statusChange(item.getId(), selectedPosition);
        view().adapterOpenToChatNotifyDataSetChanged();
    }

    @Override
    public void selectCategory(Filterable filterable) {
        data.categoryId = filterable.getId();
        view().setCategory(filterable.getName());
    }

    @Override
    public void selectPackaging(Filterable filterable) {
        data.packagingCodeId = filterable.getId();
        view().setPackaging(filterable.getName());
    }

    @Override
    public void selectProductCode(Filterable filterable) {
        data.productCodeId = filterable.getId();
        view().setProductCode(filterable.getName());
    }

    @Override
    public void selectCondition(Filterable filterable) {
        data.conditionId = filterable.getId();
        view().setCondition(filterable.getName());
    }

    @Override
    public void selectCountry(Filterable filterable) {
        data.pickupData.country_id = filterable.getId();
        view().setCountry(filterable.getName());
        // Changing the country can show or hide the state and zip inputs.
        updateUsaFieldsVisibility();
    }

    @Override
    public void selectSupply(Filterable filterable) {
        data.supply = filterable.getId();
        view().setSupply(filterable.getName());
    }

    @Override
    public void selectState(Filterable filterable) {
        data.pickupData.state_id = filterable.getId();
        view().setState(filterable.getName());
    }

    @Override
    public void selectPricingTerms(Filterable filterable) {
        data.pricingTermsId = filterable.getId();
        view().setPricingTerms(filterable.getName());
    }

    @Override
    public void selectUnit(int index) {
        // index refers to the filtered list that setUnit received, so units must have been loaded;
        // the currency label is then rebuilt with the new unit name.
        selectedUnit = units.get(index);
        data.unitId = selectedUnit.getId();
        view().setPerUnitSelected(index);
        viewUpdateCurrency();
    }

    @Override
    public void selectCurrency(Currency currency) {
        selectedCurrency = currency;
        // Only the id goes into the item; the label is rebuilt from the current unit.
        data.currencyId = selectedCurrency.id;
        viewUpdateCurrency();
    }

    /*
     * Utils
     * */
    protected void updateUsaFieldsVisibility(){
        // Passes both flags so the view can separately show the pickup-address fields and the
        // profile-based code fields.
        view().showOnlyUsaFields(isCountryUSA(), isFromUSA());
    }

    protected boolean isCountryUSA(){
        return CountryUtils.isCountryUSA(data.pickupData.country_id);
    }

    public boolean isFromUSA(){
        // True only when the token holder's country is "united states" in any letter case. If
        // reading it throws, it falls back to whether the pickup country is the USA.
        try{
            String fromCountry = ZupaMartApp.getInstance()
                    .dataManager().getTokenHolder().getCountry();
            if(!TextUtils.isEmpty(fromCountry) && fromCountry.equalsIgnoreCase("united states")){
                return true;
            }
        }catch (Exception e){
            return isCountryUSA();
        }
        return false;
    }

}
