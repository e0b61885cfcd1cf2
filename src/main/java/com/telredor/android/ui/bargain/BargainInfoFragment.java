/*
 * Shows one bargain's details to either side: the other party's rating, the accepted payment
 * methods, the deal currency and a location button. getInstance puts the bargain response and the
 * side flag in the arguments, and onCreate reads them back. onViewCreated binds the views and
 * requests the opponent's full profile. When the profile arrives, onUserPicked fills in the thumbs
 * counts and installs the map action. A tap on the location button before then is remembered in
 * hasLocationClicked and replayed on arrival.
 */
package com.telredor.android.ui.bargain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Currency;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.PaymentType;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.MapActivity;
import com.telredor.android.ui.activity.UserRatingActivity;

public class BargainInfoFragment extends AbsBargainFragment implements View.OnClickListener {

    private static final String EXTRA_DATA = ".data";
    private static final String EXTRA_SIDE = ".side";

    private GetBargainResponse data;
    private boolean isFromBuyerSide;
    private TextView textRating;
    private TextView textRatingThumbsUp;
    private TextView textRatingThumbsDown;
    private Button btnLocation;
    private TextView texxtCurrencyValue;
    private TextView paymentMethods;
    private ViewGroup layoutRating;
    /**
     * Set when the location button is tapped before the opponent's profile has loaded, and read in
     * onUserPicked.
     */
    private boolean hasLocationClicked = false;

    public static BargainInfoFragment getInstance(@NonNull GetBargainResponse data, boolean isFromBuyerSide) {
        BargainInfoFragment fragment = new BargainInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DATA, data);
        args.putBoolean(EXTRA_SIDE, isFromBuyerSide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments must exist here. Without EXTRA_DATA, data and the side flag keep their
        // defaults.
        if (args.containsKey(EXTRA_DATA)) {
            data = args.getParcelable(EXTRA_DATA);
            isFromBuyerSide = args.getBoolean(EXTRA_SIDE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bargain_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textRating = view.findViewById(R.id.textRating);
        textRatingThumbsDown = view.findViewById(R.id.textRatingThumbsDown);
        textRatingThumbsUp = view.findViewById(R.id.textRatingThumbsUp);
        btnLocation = view.findViewById(R.id.btnLocation);
        layoutRating = view.findViewById(R.id.layoutRating);
        // Opens the opponent's rating screen, reading data when the tap happens.
        layoutRating.setOnClickListener(v -> {
            getActivity().startActivity(UserRatingActivity.getIntent(v.getContext(), data.getOpponentUser().getId()));
        });
        view.findViewById(R.id.btnItemInfo).setOnClickListener(this);
        texxtCurrencyValue = view.findViewById(R.id.texxtCurrencyValue);
        paymentMethods = view.findViewById(R.id.paymentMethod);
        // NO_SPECIFIED is shown as cash on delivery, the same mapping the congratulations screen
        // uses.
        PaymentType payment = data.getPaymentType();
        if (payment == PaymentType.NO_SPECIFIED) {
            payment = PaymentType.CASH_ON_DELIVERY;
        }
        // Each accepted method is listed on its own bulleted line, and ALL lists both.
        switch (payment) {
            case ALL:
                paymentMethods.setText("∙ Cash on delivery\n∙ PayPal");
                break;
            case CASH_ON_DELIVERY:
                paymentMethods.setText("∙ Cash on delivery");
                break;
            case NO_SPECIFIED:
                paymentMethods.setText("Not specified");
                break;
            case PAYPAL:
                paymentMethods.setText("∙ PayPal");
                break;
        }

        // For the seller's view, the labels change to the buyer's rating and shipping address. The
        // buyer keeps the layout's texts.
        if (!isFromBuyerSide) {
            textRating.setText(R.string.buyer_rating);
            btnLocation.setText(R.string.buyer_shipping_address);
        }

        if (data == null) {
            return;
        }

        // Loads the opponent's full profile; rating and location become available only in
        // onSuccess. A failure shows the error's message.
        dataManager().user(data.users.opponent.getId(), new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo result) {
                onUserPicked(result);
            }

            @Override
            public void onError(Throwable throwable) {
                showToast(throwable.getLocalizedMessage());
            }
        });

        // Until the profile arrives, a tap only sets the flag. onUserPicked then replaces this
        // listener with one that opens the map.
        btnLocation.setOnClickListener(v -> {
            hasLocationClicked = true;
        });
        // The bargain's currency id is looked up in the fetched repository. If nothing matches,
        // the currency text keeps its layout value.
        String currencyCodeStr = data.bargain.currency;
        Currency currency = ZupaMartApp.getInstance().getCurrenciesRepository().fetch().findCurrencyById(currencyCodeStr);
        if (currency != null) {
            texxtCurrencyValue.setText(currency.currencyCode);
        }
    }

    private void onUserPicked(@NonNull UserFullInfo userFullInfo) {

        // open the map now if the location button was tapped before the user info arrived
        if (hasLocationClicked) {
            // The map receives the opponent's coordinates, the button's current label and the
            // opponent's address.
            startActivity(MapActivity.getIntent(getActivity(), userFullInfo.getLatitude(), userFullInfo.getLongitude(), btnLocation.getText().toString(), userFullInfo.getAddress()));
        }
        btnLocation.setOnClickListener(v -> {
            startActivity(MapActivity.getIntent(getActivity(), userFullInfo.getLatitude(), userFullInfo.getLongitude(), btnLocation.getText().toString(), userFullInfo.getAddress()));
        });

        int thumbUpCount = userFullInfo.getThumbUpCount();
        int thumbDownCount = userFullInfo.getThumbDownCount();
        // With no votes at all, for example 0 up and 0 down, the whole rating block is hidden.
        // With 3 up and 0 down, only the thumbs-up count is made visible.
        if (thumbUpCount <= 0 && thumbDownCount <= 0) {
            layoutRating.setVisibility(View.GONE);
            return;
        }
        if (thumbUpCount > 0) {
            textRatingThumbsUp.setVisibility(View.VISIBLE);
            textRatingThumbsUp.setText(String.valueOf(thumbUpCount));
        }
        if (thumbDownCount > 0) {
            textRatingThumbsDown.setVisibility(View.VISIBLE);
            textRatingThumbsDown.setText(String.valueOf(thumbDownCount));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnItemInfo:
                // Opens product details using the id and the product object already carried in the
                // bargain data.
                AppUISwitcher.launchProductDetailActivity(getActivity(), data.product.getId(), data.product);
                break;
        }
    }

    @Override
    public View getViewFromInside() {
        return textRating;
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return null;
    }
}
