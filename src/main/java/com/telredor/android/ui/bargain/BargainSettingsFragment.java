/*
 * Shows and edits one bargain's settings in one of two layouts, chosen by a flag passed through
 * the argument bundle that getInstance builds. The buyer layout edits the requested item count and
 * the shipping address. The seller layout shows the product's price range and the auto-response
 * state, and lets the seller set a limit on offers with a wheel. onCreate reads the bargain and
 * the side, onViewCreated binds only that side's views, and each change goes through dataManager()
 * with a callback that returns early once the fragment is closed. Quantity and limit changes are
 * announced through the BargainEventManager, and a shipping change passes the reply id to the
 * messages manager.
 */
package com.telredor.android.ui.bargain;

import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.devspark.robototextview.widget.RobotoTextView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.Place;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.bargains.ChangeSomeNumberResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.realtime.BargainEventManager;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsPlacePickerFragment;
import com.telredor.android.utils.AppViewUtils;
import com.telredor.android.utils.LocationAddress;
import com.telredor.android.widget.EditTextWithError;
import com.telredor.android.widget.HorizontalWheelWidget;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Fields that belong to one side stay null while the other layout is in use. Methods that serve
 * both sides therefore check for null, or run only from that side's listeners.
 */
public class BargainSettingsFragment extends AbsBargainFragment {
    /**
     * Argument keys for the parcelled GetBargainResponse and the buyer-side flag; getInstance
     * writes them and onCreate reads them back.
     */
    private static final String EXTRA_DATA = ".data";
    private static final String EXTRA_SIDE = ".side";

    /**
     * Prices get at most two decimals and a dot separator whatever the device locale: 12.5 gives
     * "12.5", 10.0 gives "10" and 3.456 gives "3.46".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("###.##",
            new DecimalFormatSymbols(Locale.US));

    /**
     * Set in onCreate only when the arguments carry it, yet view setup dereferences it with no
     * null check, so a fragment built through getInstance is a precondition.
     */
    private GetBargainResponse data;
    /**
     * Cached from data and sent with each of the three server requests made here (limit, quantity
     * and shipping location).
     */
    private long bargId;

    /**
     * Selects the layout and which half of onViewCreated runs; it stays false, meaning the seller
     * side, when no data argument is present.
     */
    private boolean isFromBuyerSide = false;

    private EditTextWithError etCount;
    private TextView textAutoResponse;
    private TextView switchText;
    private TextView textCountHint;
    private SwitchCompat switchAutoResponse;
    private EditText etShippingAddress;
    private RobotoTextView textMinPrice;
    private RobotoTextView textMaxPrice;
    private HorizontalWheelWidget wheel;

    /**
     * The buyer's stored address, taken from data when the buyer layout is bound.
     */
    private String address;
    /**
     * Coordinates of the last picked place; the picker callbacks write them just before calling
     * setShippingLocation, which reads them.
     */
    private double latitude;
    private double longitude;

    private Button setItemsToBuy;

    /**
     * Putting the data in the arguments rather than in fields lets it survive the system
     * recreating the fragment.
     */
    public static BargainSettingsFragment getInstance(@NonNull GetBargainResponse data, boolean isFromBuyerSide) {
        BargainSettingsFragment frag = new BargainSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DATA, data);
        args.putBoolean(EXTRA_SIDE, isFromBuyerSide);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle receivedInfo = getArguments();

        // The side flag is read only together with the data, so arguments without data leave the
        // fragment on the seller side with data null.
        if (receivedInfo.containsKey(EXTRA_DATA)) {
            data = receivedInfo.getParcelable(EXTRA_DATA);
            isFromBuyerSide = receivedInfo.getBoolean(EXTRA_SIDE);
            bargId = data.bargain.getId();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(isFromBuyerSide ? R.layout.fragment_bargain_settings_buyer :
                R.layout.fragment_bargain_settings_seller, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isFromBuyerSide) {
            etCount = view.findViewById(R.id.etCount);
            etShippingAddress = view.findViewById(R.id.etAddress);
            // Touch-mode focusability is switched off and back on, then focus moves to the hint
            // label, so the count field is not the focused view when the screen opens.
            etCount.setFocusableInTouchMode(false);
            etCount.setFocusableInTouchMode(true);
            textCountHint = view.findViewById(R.id.textCountHint);
            textCountHint.requestFocus();

            String count = data.bargain.quantity;

            address = data.users.getBuyer().address;
            etShippingAddress.setText(address);
            etCount.setText(count);

            setItemsToBuy = view.findViewById(R.id.setItemsToBuy);
            // Sends the typed count, then closes the keyboard.
            setItemsToBuy.setOnClickListener(v -> {
                setQuantity();
                hideKeyboard();
            });

            // Added after the initial setText, so loading the saved quantity does not fire it.
            // After that, non-empty text shows the done button and cursor, and an empty field
            // hides both.
            etCount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        showDoneBtn(true);
                    } else {
                        showDoneBtn(false);
                    }
                }
            });

            // Touching the address field opens the place picker instead of editing. Action 1 is
            // MotionEvent.ACTION_UP, so the picker opens once per tap, and returning true consumes
            // the event so it is not passed on to the field.
            etShippingAddress.setOnTouchListener((v, event) -> {
                if (event.getAction() == 1) {
                    showPlacePickerDialog();
                }

                return true;
            });
        } else {
            textAutoResponse = view.findViewById(R.id.textAutoResponse);
            switchAutoResponse = view.findViewById(R.id.switchAutoResponse);
            textMinPrice = view.findViewById(R.id.textMinPrice);
            textMaxPrice = view.findViewById(R.id.textMaxPrice);
            switchText = view.findViewById(R.id.switchText);

            wheel = view.findViewById(R.id.wheel);

            // The labels are filled before setAutoResponse runs, because that method measures
            // their text length to shrink long prices.
            textMinPrice.setText(DECIMAL_FORMAT.format(data.product.getMinPrice()));
            textMaxPrice.setText(DECIMAL_FORMAT.format(data.product.getMaxPrice()));

            // A limit of 0 puts the wheel at position 1, and any other value puts it at that
            // position; setLimit later sends whatever position the wheel holds.
            int limit = data.countPossibleOffersForOpponent;

            if (limit == 0) {
                wheel.scrollWheel(1);
            } else {
                wheel.scrollWheel(limit);
            }

            setAutoResponse();

            Button setLimitButton = view.findViewById(R.id.setLimitButton);

            setLimitButton.setOnClickListener(v -> setLimit());

            View divider1 = view.findViewById(R.id.divider1);
            View divider2 = view.findViewById(R.id.divider2);

            // center the price labels under the dividers once layout is done
            divider1.postDelayed(() -> {
                // The 50 ms delay gives the layout pass time to assign positions and measured
                // widths. One array is reused for all four reads, and only its x entry is used.
                final int[] loc = new int[2];
                divider1.getLocationInWindow(loc);
                int divider1X = loc[0];
                divider2.getLocationInWindow(loc);
                int divider2X = loc[0];
                textMinPrice.getLocationInWindow(loc);
                int minPriceX = loc[0];
                textMaxPrice.getLocationInWindow(loc);
                int maxPriceX = loc[0];

                int minPriceWidth = textMinPrice.getMeasuredWidth();
                int maxPriceWidth = textMaxPrice.getMeasuredWidth();

                // The translation moves each label's centre onto its divider's x. With the divider
                // at 300, the label's left edge at 250 and a width of 80, the result is 300 - (250
                // + 40) = 10 px to the right.
                textMinPrice.setTranslationX(divider1X - (minPriceX + minPriceWidth / 2));
                textMaxPrice.setTranslationX(divider2X - (maxPriceX + maxPriceWidth / 2));

            }, 50);
        }
    }

    @Override
    public void onKeyboardHidden() {
        // etCount is bound only in the buyer layout, so this does nothing on the seller side. An
        // emptied field is restored to the last confirmed quantity with the done button hidden,
        // and focus returns to the hint.
        if (etCount != null) {
            if (TextUtils.isEmpty(etCount.getText().toString())) {
                etCount.setText(data.bargain.quantity);
                showDoneBtn(false);
            }

            AppViewUtils.removeFocusFromEditText(etCount);
            textCountHint.requestFocus();
            textCountHint.requestFocusFromTouch();
        }
    }

    /**
     * One flag drives both the done button and the cursor. INVISIBLE rather than GONE keeps the
     * button's space in the layout.
     */
    private void showDoneBtn(boolean isShow) {
        setItemsToBuy.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);

        etCount.setCursorVisible(isShow);
    }

    /**
     * Mirrors data.autoresponse on the switch and its label; the price labels are visible only
     * while auto-response is on.
     */
    private void setAutoResponse() {
        boolean isAutoResponse = data.autoresponse;

        switchAutoResponse.setChecked(isAutoResponse);
        if (isAutoResponse) {
            textMaxPrice.setVisibility(View.VISIBLE);
            textMinPrice.setVisibility(View.VISIBLE);

            switchText.setText(getResources().getString(R.string.on));
            // shrink long price labels by one dp per extra character
            if (textMinPrice.getText().toString().length() > 3) {
                // For "1234.5" (6 characters) at density 2, count is 3 and the size drops by 6 px.
                // getTextSize returns pixels, hence COMPLEX_UNIT_PX.
                int count = textMinPrice.getText().toString().length() - 3;
                textMinPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMinPrice.getTextSize() - ((textMinPrice
                        .getResources().getDisplayMetrics().density) * count));
            }
            if (textMaxPrice.getText().toString().length() > 3) {
                int count = textMaxPrice.getText().toString().length() - 3;
                textMaxPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMaxPrice.getTextSize() - ((textMaxPrice
                        .getResources().getDisplayMetrics().density) * count));
            }

        } else {
            textMaxPrice.setVisibility(View.GONE);
            textMinPrice.setVisibility(View.GONE);

            switchText.setText(getResources().getString(R.string.off));
        }
    }

    private void setLimit() {
        // The position is captured before the request, so the realtime notification reports
        // exactly the value that was sent.
        final int limitPos = wheel.getWheelPosition();
        dataManager().setBargainsLimit(bargId, limitPos,
                new NetworkCallback<ChangeSomeNumberResponse>() {
                    @Override
                    public void onSuccess(ChangeSomeNumberResponse response) {
                        // The reply can arrive after the fragment is closed, so it returns before
                        // touching resources or views.
                        if (fragmentWasClosed()) {
                            return;
                        }
                        // On success the socket id from the reply goes into the realtime
                        // notification; a failure reply shows its error text as a toast.
                        if (response.isSuccessMessage()) {
                            BargainEventManager eventManager = ZupaMartApp.getInstance().getBargainEventManager();
                            if (eventManager != null) {
                                eventManager
                                        .doNotifyLimitChange(bargId, response.getSocket().getId(), limitPos);
                            }

                            showToast(getResources().getString(R.string.limit_on_offers_changed));
                        } else {
                            String message = response.getErrorMessage();
                            showToast(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (fragmentWasClosed()) {
                            return;
                        }
                        if (getActivity() != null) {
                            AppDialogMaster.getInstance(getActivity()).showErrorDialog(e.getMessage());
                        }
                    }
                });
    }

    /**
     * The text is compared as a string with the last confirmed quantity, so "05" against "5"
     * counts as a change. An unchanged value returns before hideKeyboard, an empty field is
     * flagged with an error, and zero is rejected with a toast.
     */
    private void setQuantity() {
        String count = etCount.getText().toString();
        if (data.bargain.quantity.equals(count)) {
            // nothing to do
            return;
        }
        if (count.equals("")) {
            etCount.setError("Error");
            showToast(getResources().getString(R.string.number_of_items_error_message));
        } else {
            // c is the number sent and broadcast, while count keeps the typed text that is stored
            // on success.
            int c = Integer.parseInt(etCount.getText().toString());
            if (c == 0) {
                showToast(getResources().getString(R.string.number_of_items_error_message));
                return;
            }
            // The done button hides as soon as the request starts; the error path hides it again
            // after restoring the text.
            showDoneBtn(false);
            dataManager().setBargainsQuantity(bargId, c,
                    new NetworkCallback<ChangeSomeNumberResponse>() {
                        @Override
                        public void onSuccess(ChangeSomeNumberResponse response) {
                            if (fragmentWasClosed()) {
                                return;
                            }

                            if (response.isSuccessMessage()) {
                                if (bargainActivityCallback != null) {
                                    bargainActivityCallback.refreshData();
                                }

                                // The quantity is stored only after the server accepts it, so
                                // onKeyboardHidden and the error path both restore this confirmed
                                // value.
                                data.bargain.quantity = count;
                                BargainEventManager eventManager = ZupaMartApp.getInstance().getBargainEventManager();
                                if (eventManager != null) {
                                    eventManager.doNotifyQuantityChange(bargId, response.getSocket().getId(), c);
                                }
                                showToast(getResources().getString(R.string.number_of_items_changed));

                            } else {
                                String message = response.getErrorMessage();
                                showToast(message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (fragmentWasClosed()) {
                                return;
                            }
                            // While the view is still shown, the field goes back to the last
                            // confirmed quantity.
                            if (isAdded() && isVisible()) {
                                etCount.setText(data.bargain.quantity);
                                showDoneBtn(false);
                            }
                            if (getActivity() == null) {
                                return;
                            }

                            if (fragmentWasClosed()) {
                                return;
                            }

                            if (e instanceof ResponseException) {
                                ResponseException ex = (ResponseException) e;
                                // For message code 118, the text is formatted from the response's
                                // s and d fields and shown in a dialog. Any other failure goes to
                                // the generic error dialog.
                                if (ex.getResponse().getMessageCode() == 118) {
                                    ResponseModel rm = ex.getResponse();

                                    String string = getString(R.string
                                                    .error_seller_can_not_offer_you_items,
                                            rm.s,
                                            rm.d
                                    );

                                    // When d is "0" or "1", the English phrases are rewritten to
                                    // singular. replace leaves the string as it is if the
                                    // formatted text lacks those phrases.
                                    if ("0".equals(rm.d) || "1".equals(rm.d)) {
                                        // fix singular grammar
                                        string = string.replace("items available",
                                                "item available");
                                        string = string.replace("there are", "there is");
                                    }
                                    new MaterialDialog.Builder(getActivity())
                                            .title("Not available")
                                            .content(string)
                                            .positiveText(R.string.close)
                                            .show();
                                } else {
                                    if (getActivity() != null) {
                                        AppDialogMaster.getInstance(getActivity())
                                                .showErrorDialog(e.getMessage());
                                    }
                                }
                            } else {
                                if (getActivity() != null) {
                                    AppDialogMaster.getInstance(getActivity()).showErrorDialog(e.getMessage());
                                }
                            }
                        }
                    });
        }

        hideKeyboard();
    }

    /**
     * Sends the address along with the latitude and longitude fields, so callers set those first.
     * On success the host is refreshed, the field shows the sent address, and a positive id from
     * the reply is passed to the messages manager.
     */
    private void setShippingLocation(@NonNull final String fullAddress) {
        dataManager().setShippingLocation(bargId, fullAddress, latitude, longitude,
                new NetworkCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        if (fragmentWasClosed()) {
                            return;
                        }
                        if (model.isSuccess()) {
                            if (bargainActivityCallback != null) {
                                bargainActivityCallback.refreshData();
                            }

                            etShippingAddress.setText(fullAddress);
                            showToast(getResources().getString(R.string.shipping_address_changed));

                            if (model.getId() > 0) {
                                ZupaMartApp.getInstance().getMessagesManager().emmitMessage(model.getId());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (fragmentWasClosed()) {
                            return;
                        }
                        if (getActivity() != null) {
                            AppDialogMaster.getInstance(getActivity()).showErrorDialog(e.getMessage());
                        }
                    }
                });
    }

    private void showPlacePickerDialog() {
        // Both callbacks store the coordinates and then send. A picked location uses printAddress,
        // and a picked place uses the place's address text.
        AppDialogMaster.getInstance(getActivity()).showGetPlace(getFragmentManager())
                .setCallback(new AbsPlacePickerFragment.Callback() {
                    @Override
                    public void onLocationPicked(LocationAddress locationAddress) {
                        Location l = locationAddress.getLocation();

                        latitude = l.getLatitude();
                        longitude = l.getLongitude();
                        setShippingLocation(locationAddress.printAddress());
                    }

                    @Override
                    public void onPlacePicked(Place place) {
                        LatLng location = place.getLatLng();

                        latitude = location.latitude;
                        longitude = location.longitude;
                        String address = place.getAddress().toString();
                        setShippingLocation(address);
                    }
                });
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return null;
    }

    @Override
    public View getViewFromInside() {
        // The seller layout returns the auto-response label. The buyer layout returns the count
        // field, because textAutoResponse stays null there.
        if (textAutoResponse != null) {
            return textAutoResponse;
        } else {
            return etCount;
        }
    }
}
