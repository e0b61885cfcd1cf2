/*
 * Hosts the store settings screen, showing either one StoreSettingsView or, for token type 2, two
 * views switched by rounded tabs with a sliding animation: the edit-store view on the left and the
 * create-store view on the right. The views call back here to pick a place, salesmen or payment
 * methods. Each of those flows opens a dialog or another screen, and its result, arriving through
 * a callback or onActivityResult, is sent to the single view or to whichever paged view is active.
 * Salesman ids picked here are kept in one field and attached to the metadata when a view reports
 * done, before the create or update request is sent.
 */
package com.telredor.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.libraries.places.compat.Place;
import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.StoreMetadata;
import com.telredor.android.model.StoreUpdateResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.abs.AbsPlacePickerFragment;
import com.telredor.android.ui.activity.InviteSalesmanActivity;
import com.telredor.android.ui.activity.PaymentMethodsActivity;
import com.telredor.android.utils.LocationAddress;
import com.telredor.android.utils.animations.ViewPagerAnimation;
import com.telredor.android.widget.RoundedTabs;
import com.telredor.android.widget.StoreSettingsView;

import java.util.Arrays;

public class StoreSettingsFragment extends AbsFragment implements RoundedTabs.OnItemClickListener, StoreSettingsView.Callback {

    /**
     * Request codes tell returning activities apart in onActivityResult; both payment method
     * overloads use 121, so their results reach the same branch.
     */
    public static final int REQUEST_CODE_PICK_SALESMAN = 117;
    public static final int REQUEST_CODE_SELECT_PAYMENT_METHODS = 121;

    private FrameLayout container;
    /**
     * Set only when the type is not 2, while viewPagerAnimation is set only when it is 2, so every
     * branch on type must use the matching field.
     */
    private StoreSettingsView editView;
    private RoundedTabs storeSettingsTabs;
    private NotifiableViewPagerAnimation viewPagerAnimation;
    /**
     * Read once from the token holder in onViewCreated and checked again by every routing branch
     * below; it must agree with which of editView or viewPagerAnimation was built.
     */
    private int type;
    /**
     * Shared by both paged views. It is null until a picker returns, replaced with the picker's
     * result on OK, and cleared to null on any other result.
     */
    private String[] pickedUserIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_with_tabs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.container);

        type = dataManager().getTokenHolder().getType();
        // only account type 2 gets the settings / create store tabs
        if (type != 2) {
            // Single-view mode: only an edit view is added and the tabs are hidden.
            setIndividualOnly(view.getContext());
            storeSettingsTabs = view.findViewById(R.id.rounded_tabs);
            storeSettingsTabs.setVisibility(View.GONE);
        } else {
            storeSettingsTabs = view.findViewById(R.id.rounded_tabs);
            // Tab order matters: onItemClick maps position 0 to moveToLeft (edit view) and any
            // other position to moveToRight (create view).
            storeSettingsTabs.initWithList(Arrays.asList(getString(R.string.settings), getString(R.string.create_store)), this);
            initViews(view.getContext());
        }
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.store_settings);
    }

    private void setIndividualOnly(Context context) {
        editView = new StoreSettingsView(context, this);
        editView.setShouldCreateNewStore(false);

        container.addView(editView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds both views hidden and hands them to the pager animation as left (edit) and right
     * (create). It then starts on the first tab, so the edit view is active and, after the
     * animation delay, selected.
     */
    private void initViews(Context context) {
        StoreSettingsView newStoreView = new StoreSettingsView(context, this);
        newStoreView.setShouldCreateNewStore(true);
        newStoreView.setVisibility(View.GONE);

        StoreSettingsView editStoreView = new StoreSettingsView(context, this);
        editStoreView.setShouldCreateNewStore(false);
        editStoreView.setVisibility(View.GONE);

        viewPagerAnimation = new NotifiableViewPagerAnimation(
                getResources().getDisplayMetrics().widthPixels, editStoreView, newStoreView
        );

        // Clears whatever the layout put in the container, so it holds exactly these two views.
        container.removeAllViews();
        container.addView(editStoreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(newStoreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Also sets movedToLeft, and after animationDuration it marks the edit view selected and
        // the create view unselected.
        viewPagerAnimation.moveToLeft();
        storeSettingsTabs.selectItem(0);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        storeSettingsTabs.selectItem(position);
        if (position == 0) {
            viewPagerAnimation.moveToLeft();
        } else {
            viewPagerAnimation.moveToRight();
        }
    }

    @Override
    public void pickPlace() {
        // Both the raw location and the Place result go to the same target that onActivityResult
        // uses: the single view, or in paged mode the view of the currently active tab.
        AppDialogMaster.getInstance(getActivity()).showGetPlace(getFragmentManager())
                .setCallback(new AbsPlacePickerFragment.Callback() {
                    @Override
                    public void onLocationPicked(LocationAddress location) {
                        if (type != 2) {
                            editView.setLocation(location);
                        } else {
                            //noinspection ConstantConditions
                            viewPagerAnimation.getActiveView().setLocation(location);
                        }
                    }

                    @Override
                    public void onPlacePicked(Place place) {
                        if (type != 2) {
                            editView.setPlace(place);
                        } else {
                            //noinspection ConstantConditions
                            viewPagerAnimation.getActiveView().setPlace(place);
                        }
                    }
                });
    }

    @Override
    public void onDonePressed(@NonNull StoreMetadata params) {
        // Blocks submission when no salesmen are picked and getBargainOpen exceeds 1. For example,
        // a value of 2 with pickedUserIds null shows the hint and sends nothing, while a value of
        // 1 passes and sends null salesmen.
        if ((pickedUserIds == null || pickedUserIds.length == 0) && params.getBargainOpen() > 1) {
            Snackbar.make(container, R.string.invite_salesman_description, Snackbar.LENGTH_LONG).show();
            return;
        }
        // Takes the ids from this fragment's field, so the same selection is sent whichever tab
        // submitted.
        params.setSalesmans(pickedUserIds);

        showProgress();
        // isNewStore chooses the endpoint; apart from the toast text, both branches handle the
        // reply the same way.
        if (params.isNewStore()) {
            ZupaMartApp.getInstance().dataManager().createNewStore(params, new NetworkCallback<StoreUpdateResponse>() {
                @Override
                public void onSuccess(StoreUpdateResponse responseModel) {
                    hideProgress();
                    // Progress is hidden first. If the fragment has lost its activity, the toast
                    // and navigation are skipped; otherwise the current activity finishes and the
                    // main activity is launched from it.
                    Activity activity = getActivity();
                    if (activity != null) {
                        showToast(R.string.store_created);
                        activity.finish();
                        AppUISwitcher.launchMainActivity(activity);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    hideProgress();
                    // On failure only the progress is hidden and the error shown, so the form
                    // stays as it was for another attempt.
                    showToast(throwable);
                }
            });
        } else {
            ZupaMartApp.getInstance().dataManager().updateStore(params, new NetworkCallback<StoreUpdateResponse>() {
                @Override
                public void onSuccess(StoreUpdateResponse responseModel) {
                    hideProgress();
                    Activity activity = getActivity();
                    if (activity != null) {
                        showToast(R.string.store_updated);
                        activity.finish();
                        AppUISwitcher.launchMainActivity(activity);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    hideProgress();
                    showToast(throwable);
                }
            });
        }
    }

    @Override
    public void pickSalesman() {
        startActivityForResult(new Intent(getActivity(), InviteSalesmanActivity.class), REQUEST_CODE_PICK_SALESMAN);
    }

    @Override
    public void selectPaymentMethods(long paymentMethod) {
        startActivityForResult(PaymentMethodsActivity.getIntent(getActivity(), paymentMethod), REQUEST_CODE_SELECT_PAYMENT_METHODS);
    }

    @Override
    public void selectPaymentMethods(long[] paymentMethods, String payPalEmail) {
        startActivityForResult(PaymentMethodsActivity.getIntent(getActivity(), paymentMethods, payPalEmail), REQUEST_CODE_SELECT_PAYMENT_METHODS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101: place autocomplete request
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // ignore
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On an autocomplete error, the status is read from the result intent and its
                // message is shown in a short snackbar on the fragment's root view.
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Snackbar.make(getView(), status.getStatusMessage(), Snackbar.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled pick clears the place on the target view by passing null.
                if (type != 2) {
                    editView.setPlace(null);
                } else {
                    //noinspection ConstantConditions
                    viewPagerAnimation.getActiveView().setPlace(null);
                }
            }
        } else if (requestCode == REQUEST_CODE_PICK_SALESMAN) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns ids under the "user_ids" extra; any non-OK result discards an
                // earlier selection.
                pickedUserIds = data.getExtras().getStringArray("user_ids");
            } else {
                pickedUserIds = null;
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PAYMENT_METHODS && resultCode == Activity.RESULT_OK) {
            long[] paymentMethods = PaymentMethodsActivity.getPaymentMethodsFromResult(data);
            String payPalEmail = PaymentMethodsActivity.getPayPalEmailFromResult(data);
            if (type != 2) {
                editView.onPaymentMethodsSelected(paymentMethods, payPalEmail);
            } else {
                // Goes to the view that is active when the result arrives.
                viewPagerAnimation.getActiveView().onPaymentMethodsSelected(paymentMethods, payPalEmail);
            }
        }
    }

    /**
     * Extends the base slide animation with a record of which side is shown and with delayed
     * selection flags on the two StoreSettingsViews.
     */
    private static class NotifiableViewPagerAnimation extends ViewPagerAnimation {

        /**
         * Starts true to match the first moveToLeft in initViews. It changes at once on each move,
         * so getActiveView reports the new side before the delayed selection runs.
         */
        private boolean movedToLeft = true;

        NotifiableViewPagerAnimation(int pageWidth, StoreSettingsView leftView, StoreSettingsView rightView) {
            super(pageWidth, leftView, rightView);
        }

        @Override
        public void moveToLeft() {
            super.moveToLeft();
            movedToLeft = true;
            // Selection is posted to run animationDuration milliseconds later, after the slide
            // starts; it is queued on leftView.
            leftView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((StoreSettingsView) leftView).setSelected(true);
                    ((StoreSettingsView) rightView).setSelected(false);
                }
            }, animationDuration);
        }

        @Override
        public void moveToRight() {
            super.moveToRight();
            movedToLeft = false;
            // Same delay as moveToLeft, with the selection flags reversed.
            leftView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((StoreSettingsView) leftView).setSelected(false);
                    ((StoreSettingsView) rightView).setSelected(true);
                }
            }, animationDuration);
        }

        /**
         * Returns the left (edit) view while movedToLeft is true and the right (create) view
         * otherwise. The fragment calls it only in paged mode, where the animation exists.
         */
        StoreSettingsView getActiveView() {
            if (movedToLeft) {
                return (StoreSettingsView) leftView;
            }
            return (StoreSettingsView) rightView;
        }
    }
}
