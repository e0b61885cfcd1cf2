/*
 * The wanted-item form's view and presenter speak to each other through this contract. The
 * presenter takes user clicks, text changes and picker results, and drives the view through
 * navigation, display-text and per-field error callbacks. The goPick calls open pickers seeded
 * with the current selection, and the matching select methods carry the chosen value back into the
 * presenter's data.
 */
package com.telredor.android.ui.fragment.wanted.wanted_create.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.mvp.MVPPresenter;
import com.telredor.android.ui.mvp.MVPView;

import java.util.ArrayList;

public interface WantedCreateContractor {
    interface View extends MVPView {
        void goBack();
        void goPickCategory(@Nullable SimpleFilterable category);
        /**
         * The countries list is the full repository list. The selection holds either one AllFilter
         * entry for all countries or one Country per stored id.
         */
        void goPickCountry(@NonNull ArrayList<Filterable> countries, @NonNull ArrayList<Filterable> selectedCountries);
        void setTitle(CharSequence title);
        void hideKeyboard();
        void setCategoryError();
        void setMaterialError();
        void setCountryError();
        void setNotificationsError();
        void setMaterial(String s);
        void setCategory(String categoryName);
        void setCondition(String conditionName);
        void setCountries(String countriesName);
        void showToast(String message);
        void setNotificationEnable(boolean notificationEnabled);
        void setNotificationType(int notificationType);
        void goBackWithResultOk(int mode);
        void goPickCondition(@Nullable SimpleFilterable condition);
        void setConditionError();
        /**
         * Seeded with the stored flag and type. A type of -1 means no method has been picked yet.
         */
        void goPickNotificationMethod(boolean enabled, int type);
    }

    interface Presenter extends MVPPresenter<View> {
        void clickBack();
        void clickCategory();
        void clickCondition();
        void clickCountry();
        void clickNotificationMethod();
        void changedMaterial(String s);
        void clickToolbarEndBtn();
        void clickSave();
        void selectCategory(SimpleFilterable category);
        void selectCondition(SimpleFilterable condition);
        void selectCountry(ArrayList<Filterable> selectedFilters);
        void onResultWantedUpdate(int mode);
        void selectNotifications(boolean notificationsEnabled, int notificationsType);
    }
}
