/*
 * The whole form state lives in one WantedDataItem, which every click and picker result mutates in
 * place. Clicks open pickers seeded from that item. The select methods write the chosen values
 * back, and some of them also push display text to the view. Saving first validates every field
 * and flags each invalid one. It then sends the item through the model, while blockUI turns away
 * repeated saves until the callback returns.
 */
package com.telredor.android.ui.fragment.wanted.wanted_create.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telredor.android.model.Country;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.NetworkParserHelper;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.activity.filter.FilterType;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.activity.filter.multi_select.AllFilter;
import com.telredor.android.ui.mvp.MVPPresenterImpl;
import com.telredor.android.utils.CountryUtils;

import java.util.ArrayList;

public class WantedCreatePresenterImpl extends MVPPresenterImpl<WantedCreateContractor.View> implements WantedCreateContractor.Presenter {

    protected WantedCreateModel model;
    /**
     * True while a create request is pending. clickSave returns at once while it is set, so a
     * double tap sends a single request.
     */
    protected boolean blockUI;
    protected WantedDataItem wantedData;

    public WantedCreatePresenterImpl(@NonNull WantedCreateModel model,
                                     @NonNull WantedDataItem wantedData) {
        this.model = model;
        this.wantedData = wantedData;
    }

    @Override
    protected void updateView() {

    }

    @Override
    public void clickBack() {
        view().goBack();
    }

    @Override
    public void clickCategory() {
        view().hideKeyboard();
        view().goPickCategory(wantedData.category);
    }

    @Override
    public void clickCondition() {
        view().hideKeyboard();
        view().goPickCondition(wantedData.condition);
    }

    @Override
    public void clickCountry() {
        ArrayList<Filterable> selectedCountries = new ArrayList<>();

        if (wantedData.countryAll) {
            selectedCountries.add(new AllFilter(FilterType.COUNTRY));
        } else {
            // Builds placeholder Country objects that carry only the id as a string. For example,
            // countryIds {3, 7} become two entries with ids "3" and "7".
            if (wantedData.countryIds.length > 0) {
                for (int i = 0; i < wantedData.countryIds.length; i++) {
                    Country c = new Country();
                    c.id = String.valueOf(wantedData.countryIds[i]);
                    selectedCountries.add(c);
                }
            }
        }

        // Copies the repository list into a fresh ArrayList for the picker.
        view().goPickCountry(new ArrayList<>(model.getCountries()), selectedCountries);
    }

    @Override
    public void clickNotificationMethod() {
        view().goPickNotificationMethod(wantedData.notificationEnabled, wantedData.notificationType);
    }

    @Override
    public void changedMaterial(String s) {
        // Stored as typed. Validation rejects only a null or empty string.
        wantedData.material = s;
    }

    @Override
    public void clickToolbarEndBtn() {

    }

    @Override
    public void clickSave() {
        if (blockUI) {
            return;
        }
        if (isValidData()) {
            blockUI = true;
            model.sendCreateWanted(wantedData, new NetworkCallback<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel response) {
                    if (isViewValid()) {
                        String msg = response.getMessage();
                        // A non-empty message in a success response is shown as a toast and the
                        // form stays open. Only an empty message closes the screen with result
                        // mode 1.
                        if (!TextUtils.isEmpty(msg)) {
                            view().showToast(msg);
                            blockUI = false;
                            return;
                        }
                        view().goBackWithResultOk(1);
                    }
                    // Reached even when the view is gone, so the flag never stays stuck after a
                    // success.
                    blockUI = false;
                }

                @Override
                public void onError(Throwable e) {
                    // Cleared first, so the form works again even if the error can't be parsed or
                    // the view is gone.
                    blockUI = false;

                    // If no ResponseModel can be read from the error, nothing is shown.
                    ResponseModel errorResponse = (ResponseModel) NetworkParserHelper.parseException(e, ResponseModel.class);
                    if (errorResponse != null && isViewValid()) {
                        view().showToast(errorResponse.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Runs every check without stopping at the first failure, so each invalid field gets its error
     * marker in one pass. It returns true only when none failed.
     */
    private boolean isValidData() {
        boolean isValid = true;
        if (TextUtils.isEmpty(wantedData.material)) {
            view().setMaterialError();
            isValid = false;
        }

        if (wantedData.category == null) {
            view().setCategoryError();
            isValid = false;
        }

        if (wantedData.condition == null) {
            view().setConditionError();
            isValid = false;
        }

        // Only an empty array counts as missing, and a null array passes. The all-countries choice
        // stores {0}, which is non-empty.
        if (wantedData.countryIds != null && wantedData.countryIds.length == 0) {
            view().setCountryError();
            isValid = false;

        }

        // -1 is the initial value set by WantedDataItem.init.
        if (wantedData.notificationType == -1) {
            view().setNotificationsError();
            isValid = false;
        }

        return isValid;
    }

    @Override
    public void selectCategory(SimpleFilterable category) {
        wantedData.category = category;
    }

    @Override
    public void selectCondition(SimpleFilterable condition) {
        wantedData.condition = condition;
    }

    @Override
    public void selectCountry(ArrayList<Filterable> selectedFilters) {
        // A null or empty result leaves the previous selection untouched.
        if (selectedFilters != null && selectedFilters.size() > 0) {
            // Only the first entry is checked for the AllFilter marker.
            wantedData.countryAll = selectedFilters.get(0) instanceof AllFilter;

            if (wantedData.countryAll) {
                // All countries is stored as the single id 0 together with countryAll true.
                wantedData.countryIds = new int[]{0};
                view().setCountries("All");
            } else {
                int[] ids = new int[selectedFilters.size()];
                for (int i = 0; i < selectedFilters.size(); i++) {
                    // Each id must parse as an int, so "12" becomes 12. A non-numeric id throws
                    // NumberFormatException.
                    ids[i] = Integer.parseInt(selectedFilters.get(i).getId());
                }
                wantedData.countryIds = ids;
                view().setCountries(CountryUtils.getCountriesNameForWanted(selectedFilters));
            }
        }
    }

    @Override
    public void onResultWantedUpdate(int mode) {

    }

    @Override
    public void selectNotifications(boolean notificationsEnabled, int notificationsType) {

        wantedData.notificationEnabled = notificationsEnabled;
        wantedData.notificationType = notificationsType;

        view().setNotificationType(notificationsType);
        view().setNotificationEnable(notificationsEnabled);
    }
}
