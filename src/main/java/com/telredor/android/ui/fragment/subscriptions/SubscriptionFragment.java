package com.telredor.android.ui.fragment.subscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.purchase.AbsPurchaseStableActivity;
import com.telredor.android.ui.activity.purchase.PurchaseItem;
import com.telredor.android.ui.activity.purchase.PurchaseStateBus;

/**
 * Premium subscription wall: a header that says why premium is needed, the price, and the upgrade
 * and restore actions; a premium user gets the way to manage the subscription instead. This base
 * shows the chat wall; subclasses replace the header through setupHeaderInfo.
 *
 * The purchase itself is made by the host's billing code, so premium is only turned on by a real
 * purchase.
 */
public class SubscriptionFragment extends AbsFragment implements AbsPurchaseStableActivity.PremiumModeListener {

    private LinearLayout headerLayout;
    private TextView headerTv;
    private ImageView headerImg;
    private TextView amountTv;
    private Button upgradeBtn;
    private TextView restoreTv;
    private TextView cancelTv;

    public static SubscriptionFragment newInstance() {

        Bundle args = new Bundle();

        SubscriptionFragment fragment = new SubscriptionFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription, container, false);
    }

    @Override
    protected void initUI(View view) {
        headerLayout = view.findViewById(R.id.subscription_header_layout);
        headerTv = view.findViewById(R.id.subscription_header_tv);
        headerImg = view.findViewById(R.id.subscription_header_img);
        amountTv = view.findViewById(R.id.subscription_amount_tv);
        upgradeBtn = view.findViewById(R.id.subscription_upgrade_btn);
        restoreTv = view.findViewById(R.id.subscription_restore_tv);
        cancelTv = view.findViewById(R.id.subscription_cancel_tv);
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) {
        setupHeaderInfo(headerLayout);
        updatePurchaseState();
    }

    /**
     * Fills the header with the reason for the wall. Subclasses override it with their own text
     * and icon, using the default header views.
     */
    protected void setupHeaderInfo(LinearLayout headerLayout) {
        if (headerLayout == null) {
            return;
        }

        getDefaultHeaderTv().setText(R.string.subscription_chat_description);

        ImageView icon = getDefaultHeaderImg();
        if (icon != null) {
            icon.setImageResource(R.drawable.ic_message_text);
        }
    }

    protected TextView getDefaultHeaderTv() {
        return headerTv;
    }

    @Nullable
    protected ImageView getDefaultHeaderImg() {
        return headerImg;
    }

    /**
     * Shows the current price and the actions that fit the stored premium state.
     */
    private void updatePurchaseState() {
        // For example "$", "19" and "99" give "$ 19.99".
        String amount = PurchaseItem.PREMIUM.getCurrencySymbol() + " "
                + PurchaseItem.PREMIUM.getFirstPartOfPrice() + "."
                + PurchaseItem.PREMIUM.getSecondPartOfPrice();
        amountTv.setText(getString(R.string.upgrade_wall_only_amount, amount));

        boolean premium = PrefsHelper.isInPremiumOnly(getActivity());
        changeViewVisibility(amountTv, !premium);
        changeViewVisibility(upgradeBtn, !premium);
        changeViewVisibility(restoreTv, !premium);
        changeViewVisibility(cancelTv, premium);
    }

    @Override
    protected void setupListeners(boolean isSetup) {
        if (isSetup) {
            upgradeBtn.setOnClickListener(v -> processPurchase());
            restoreTv.setOnClickListener(v -> processRestore());
            cancelTv.setOnClickListener(v -> processCancel());
            // The bus also reports price changes, so the price shown follows the store's price.
            PurchaseStateBus.instanceOf().addPremiumModeListener(this);
        } else {
            upgradeBtn.setOnClickListener(null);
            restoreTv.setOnClickListener(null);
            cancelTv.setOnClickListener(null);
            PurchaseStateBus.instanceOf().removePremiumModeListener(this);
        }
    }

    @Override
    public void onPremiumModeChanged(boolean isPurchased) {
        // Registered only while the view exists, so the views are there to update.
        updatePurchaseState();
    }

    /**
     * Every host of the walls (PurchaseActivity, MainActivity) carries the billing code.
     */
    private AbsPurchaseStableActivity getPurchaseActivity() {
        return (AbsPurchaseStableActivity) getActivity();
    }

    private void processPurchase() {
        // The click is tracked before the purchase flow starts.
        ZupaMartApp.getInstance().getAppsFlyerTracker().onUpgradeClick();
        getPurchaseActivity().makePurchase();
    }

    private void processRestore() {
        getPurchaseActivity().restorePurchase(true);
    }

    private void processCancel() {
        getPurchaseActivity().cancelSubscription();
    }
}
