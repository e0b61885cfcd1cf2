/*
 * Drives the wanted-item detail screen by reusing the create-screen presenter and replacing its
 * view refresh with a server fetch. When the fetch succeeds, the presenter stores the fresh item,
 * fills the view on the main thread and resolves a countries label. An edit result from a child
 * screen either refetches the item or closes the screen, and it sets a flag. Back navigation
 * checks that flag to tell whether the caller gets an OK result.
 */
package com.telredor.android.ui.fragment.wanted.wanted_detail.core;

import androidx.annotation.NonNull;

import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedCreatePresenterImpl;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.utils.CountryUtils;
import com.telredor.android.utils.ThreadUtils;
import com.telredor.android.utils.callbacks.Callback;

import java.util.ArrayList;

public class WantedDetailPresenterImpl extends WantedCreatePresenterImpl implements WantedDetailContractor.Presenter {

    /**
     * Set once a child screen reports result code 2 or 3. It makes clickBack return an OK result.
     */
    private boolean updated;

    public WantedDetailPresenterImpl(@NonNull WantedDetailModel model
            , @NonNull WantedDataItem wantedItem
    ) {
        super(model, wantedItem);
    }

    @Override
    protected void updateView() {
        fetchWantedItem();
    }

    private void fetchWantedItem() {

        // The id is held as a string; a non-numeric value makes parseInt throw.
        int itemId = Integer.parseInt(wantedData.id);

        ((WantedDetailModel) model).fetchWantedItem(itemId, new Callback<WantedDataItem>() {
            @Override
            public void onSuccess(final WantedDataItem item) {

                // The item is replaced before the main-thread post, so later clicks use the
                // fetched data even if the view is gone.
                WantedDetailPresenterImpl.this.wantedData = item;

                ThreadUtils.executeOnMainThread(() -> {


                    // The view may have been detached while the request was in flight.
                    if (!isViewValid()) return;

                    view().setTitle(item.material);

                    setupData();


                    // When countryAll is set, the literal "All" is shown and no id lookup runs.
                    if (item.countryAll) {
                        view().setCountries("All");
                    } else {
                        ArrayList<Filterable> countries = ((WantedDetailModel) model).fetchCountriesByIds(item.countryIds);


                        String countriesName = CountryUtils.getCountriesNameForWanted(countries);


                        view().setCountries(countriesName);

                    }
                });
            }

            @Override
            public void onError(Throwable ex) {
                ex.printStackTrace();
                // On a failed load the screen closes itself, provided a view is still attached.
                ThreadUtils.executeOnMainThread(() -> {
                    if (isViewValid()) {
                        view().goBack();
                    }
                });
            }
        });
    }


    final void setupData() {

        view().setMaterial(wantedData.material);

        if (wantedData.category != null) {
            view().setCategory(wantedData.category.getName());
        }

        if (wantedData.condition != null) {
            view().setCondition(wantedData.condition.getName());
        }

        // A notificationType of -1 skips both the type and the enabled flag.
        if (wantedData.notificationType != -1) {
            view().setNotificationType(wantedData.notificationType);
            view().setNotificationEnable(wantedData.notificationEnabled);
        }

        // view() is typed as the create-screen view, so the detail-only setter needs this check.
        if (view() instanceof WantedDetailContractor.View) {
            ((WantedDetailContractor.View) view()).setMatchingOffers(wantedData.matchesCount);
        }

    }

    @Override
    public void onResultWantedUpdate(int resultCode) {
        // Code 2 refetches and stays on the screen. Code 3 closes the screen and passes 3 on. Any
        // other code is ignored and the flag stays unset.
        switch (resultCode) {
            case 2:
                updated = true;
                fetchWantedItem();
                break;
            case 3:
                updated = true;
                view().goBackWithResultOk(resultCode);
                break;
        }
    }

    /**
     * On this screen the inherited save action opens the edit screen instead of saving.
     */
    @Override
    public void clickSave() {
        if (view() instanceof WantedDetailContractor.View) {
            ((WantedDetailContractor.View) view()).goEditWanted(wantedData);
        }
    }

    @Override
    public void clickMatchesView() {

        // With zero or negative matches, the tap does nothing.
        if (wantedData.matchesCount <= 0) return;

        if (view() instanceof WantedDetailContractor.View) {
            ((WantedDetailContractor.View) view()).goMatchingOffers(wantedData);
        }
    }

    @Override
    public void clickBack() {
        if (updated) {
            view().goBackWithResultOk(2);
        } else {
            super.clickBack();
        }
    }
}
