/*
 * Lets the user enter a price in a bargain. It reads the last offers, currency and labels from the
 * fragment arguments, shows a row of percentage chips that raise a buyer's offer or lower a
 * seller's price toward the opponent's last offer, and submits the typed amount. The text watcher
 * rebuilds the chips as the amount changes, and it shares myLastOffer and the field's tag with the
 * chip handlers. A tap on Send goes through checkOffer, sometimes a confirmation dialog, then
 * makeOffer, whose network result goes to the target fragment before the screen closes; wasPressed
 * blocks repeat sends until the request finishes.
 */
package com.telredor.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.bargains.MakeOfferResponse;
import com.telredor.android.model.bargains.Offer;
import com.telredor.android.model.messages.ResponseDisableAutoNegotiation;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.system.realtime.BargainEventManager;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.utils.callbacks.BargainActivityCallback;

public class MakeOfferFragment extends AbsFragment implements View.OnClickListener,
        TextWatcher {

    private Activity activity;
    private BargainActivityCallback bargainActivityCallback;
    private TextView currency;
    private EditText offerAmountEditText;
    private View backBtn;
    private View sendOfferBtn;
    /**
     * Set when a submission starts and cleared in both network callbacks, so taps on Send while a
     * request is pending do nothing.
     */
    private boolean wasPressed;
    /**
     * True whenever the text length changed in the last edit, whether by typing or deleting;
     * afterTextChanged uses it to decide whether to rebuild the chips.
     */
    private boolean isBackSpace;
    private LinearLayout discountsLayoutContainer;
    private HorizontalScrollView discountContainerScrollView;
    private TextView offerText;
    private TextView yourOfferTextView;
    private GetBargainResponse bargainData;
    /**
     * Base amount the chips are applied to: it starts as the argument value and is replaced by
     * typed amounts in afterTextChanged, but for a seller not by amounts a chip wrote.
     */
    private int myLastOffer;
    private int opponentLastOffer;
    private int offer;

    private boolean iAmBuyer;

    /**
     * Length of the text just before an edit, captured in beforeTextChanged and compared in
     * afterTextChanged.
     */
    private int previousLength;

    @Override
    public void onDetach() {
        super.onDetach();
        if (bargainActivityCallback != null) {
            bargainActivityCallback = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Both references come from the same context; onDetach drops the callback again so a
        // detached fragment does not call back into the activity.
        if (context instanceof BargainActivityCallback) {
            bargainActivityCallback = (BargainActivityCallback) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_make_offer, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        discountsLayoutContainer = view.findViewById(R.id.discountsLayoutContainer);
        discountContainerScrollView = view.findViewById(R.id.discountContainerScrollView);
        offerAmountEditText = view.findViewById(R.id.offerAmount);
        yourOfferTextView = view.findViewById(R.id.yourOfferTextView);
        currency = view.findViewById(R.id.currency);
        offerText = view.findViewById(R.id.offerText);
        sendOfferBtn = view.findViewById(R.id.sendOfferBtn);
        backBtn = view.findViewById(R.id.backBtn);
        sendOfferBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        offerAmountEditText.addTextChangedListener(this);
        offerAmountEditText.requestFocus();
        offerAmountEditText.setTag(null);

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(offerAmountEditText, 0);

        String currCode;
        String offerMessage;
        String title = null;
        boolean hideHint;

        // Missing keys read as 0, false or null, so a myLastOffer of 0 means there is no earlier
        // offer: the field stays empty and no chips are built here.
        Bundle args = getArguments();

        if (args != null) {
            bargainData = args.getParcelable("bargainData");
            myLastOffer = args.getInt("myLastOffer");
            opponentLastOffer = args.getInt("opponentLastOffer");
            iAmBuyer = args.getBoolean("iAmBuyer");

            offer = myLastOffer;

            currCode = args.getString("currencyCode");
            offerMessage = args.getString("offerMessage");

            title = args.getString("title");

            hideHint = args.getBoolean("hideHint");

            // USD is shown as a dollar sign and any other code as is; a null code leaves the
            // layout's own text.
            if (currCode != null) {
                if (currCode.equals("USD")) {
                    currency.setText("$");
                } else {
                    currency.setText(currCode);
                }
            }

            if (myLastOffer != 0) {
                offerAmountEditText.setText(String.valueOf(myLastOffer));
                // Puts the cursor after the prefilled amount so typing continues from its end.
                offerAmountEditText.setSelection(offerAmountEditText.getText().length());
            }

            if (hideHint) {
                offerAmountEditText.setHint("");
            }

            yourOfferTextView.setText(offerMessage);
        }

        getActivity().setTitle(title);

        // Chips need both offers above zero; otherwise the row keeps its layout state until an
        // edit rebuilds it.
        if (isDiscountViewVisible()) {
            setDiscount();
        }
    }

    /**
     * Ignores the call while a request is pending; sendConfirmedOffer works the same way but
     * passes isNoticeShowed as true.
     */
    private void sendOffer() {
        if (!wasPressed) {
            makeOffer(false);
        }
        wasPressed = true;
    }

    private void sendConfirmedOffer() {
        if (!wasPressed) {
            makeOffer(true);
        }
        wasPressed = true;
    }

    /**
     * Delivers the server response straight to the target fragment's onActivityResult with
     * RESULT_OK, then leaves this screen; the caller must have set a target fragment and request
     * code.
     */
    private void setOnActivityResult(MakeOfferResponse response) {
        Bundle b = new Bundle();
        b.putParcelable("makeOfferResponse", response);
        Intent intent = new Intent();
        intent.putExtras(b);
        getTargetFragment().onActivityResult(getTargetRequestCode(),
                Activity.RESULT_OK, intent);
        getActivity().onBackPressed();
    }

    private void setDiscount() {
        showDiscountView();
        if (iAmBuyer) {
            offerText.setText(getResources().getString(R.string.increase_your_offer_by));
        } else {
            offerText.setText(getResources().getString(R.string.discount_your_price_by));
        }
        calculateDiscountDistance(opponentLastOffer, myLastOffer);
    }

    /**
     * Rebuilds the chip row from scratch: the gap between the offers, as a fraction of
     * myLastOffer, sets how many 5% steps fit. Example: a buyer at 100 and a seller at 132 give a
     * gap of 32, a distance of 0.32, and chips +5 through +30.
     */
    private void calculateDiscountDistance(final int opponentLastOffer, final int myLastOffer) {
        discountsLayoutContainer.removeAllViews();
        int difference;
        if (iAmBuyer) {
            difference = opponentLastOffer - myLastOffer;
        } else {
            difference = myLastOffer - opponentLastOffer;
        }
        // The gap is negative when the buyer already offers more than the seller's last price, or
        // the seller already asks less than the buyer's offer; no chip applies then.
        if (difference < 0) {
            hideDiscountView();
            return;
        } else {
            showDiscountView();
        }
        double distance = difference / (double) myLastOffer;
        // A gap larger than the offer itself is capped so the loop stays bounded. A gap of 5% or
        // less hides the row, and the loop adds no chip because its first step is 0.05.
        if (distance > 1d) {
            distance = 1.05;
        } else if (distance <= 0.05) {
            hideDiscountView();
        }
        int discount = 5;
        // i is the fraction a chip applies and discount is the whole percent shown on it; both
        // advance by 5% per chip, and each chip captures its own copies.
        for (double i = 0.05; i < distance; i = i + 0.05) {
            final int current = discount;
            final double calculate = i;
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View discountView = layoutInflater.inflate(R.layout.item_discount, null);

            final TextView tvDiscount = discountView.findViewById(R.id.discount);
            final TextView tvSymbol = discountView.findViewById(R.id.symbol);
            final TextView tvPercent = discountView.findViewById(R.id.percent);

            if (iAmBuyer) {
                tvSymbol.setText("+");
                tvDiscount.setText(String.valueOf(discount));
                setTextColor(tvDiscount, tvSymbol, tvPercent, getResources()
                        .getColor(R.color.md_green_500));
            } else {
                tvSymbol.setText("-");
                tvDiscount.setText(String.valueOf(discount));
                setTextColor(tvDiscount, tvSymbol, tvPercent, getResources()
                        .getColor(R.color.accent));
            }

            // The listener receives the chip's percent label, its fraction and the myLastOffer
            // this row was built from.
            discountView.setOnClickListener(new MakeOfferClickListener(this, current, calculate, myLastOffer));

            discountsLayoutContainer.addView(discountView);

            discount = discount + 5;
        }
    }

    /**
     * Handles a tap on a discount chip. Chips act like a toggle group: the tapped chip flips
     * between bold 24sp and normal 22sp, and every other chip is reset to normal.
     */
    static void _lambda$calculateDiscountDistance$0(MakeOfferFragment fragment, int current, double calculate,
                                                    int myLastOffer, View view) {
        int childCount = fragment.discountsLayoutContainer.getChildCount();
        for (int i1 = 0; i1 < childCount; i1++) {
            View childView = fragment.discountsLayoutContainer.getChildAt(i1);
            if (childView instanceof LinearLayout) {
                TextView disCount = childView.findViewById(R.id.discount);
                TextView sign = childView.findViewById(R.id.symbol);
                TextView percent = childView.findViewById(R.id.percent);
                // Chips are matched by their shown percent text, which differs for each chip in a
                // row.
                if (disCount.getText().toString().equals(String.valueOf(current))) {
                    // Bold marks the selected chip: selecting it applies its fraction to the
                    // amount, and a second tap restores the unselected amount below.
                    if (!disCount.getTypeface().isBold()) {
                        fragment.setCheckedValue(disCount, percent, sign, 24, Typeface.BOLD);
                        fragment.setCalculatedValue(calculate);
                    } else {
                        if (fragment.iAmBuyer) {
                            // Algebraically this equals the myLastOffer captured when the row was
                            // built, so the buyer's amount goes back to the base the chip was
                            // applied to.
                            int diff = fragment.myLastOffer - (fragment.myLastOffer - myLastOffer);
                            fragment.offerAmountEditText.setText(String.valueOf(diff));
                        } else {
                            // For a seller the current base, fragment.myLastOffer, is written
                            // back, since chip-made amounts do not replace it.
                            fragment.offerAmountEditText.setText(String.valueOf(fragment.myLastOffer));
                        }
                        fragment.setCheckedValue(disCount, percent, sign, 22, Typeface.NORMAL);
                    }

                } else {
                    fragment.setCheckedValue(disCount, percent, sign, 22, Typeface.NORMAL);
                }
            }
        }
    }

    private void setCheckedValue(TextView discount, TextView percent, TextView sign, float size, int
            typeface) {
        discount.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        percent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        discount.setTypeface(Typeface.SANS_SERIF, typeface);
        sign.setTypeface(Typeface.SANS_SERIF, typeface);
        percent.setTypeface(Typeface.SANS_SERIF, typeface);
    }

    private void setTextColor(TextView discount, TextView sign, TextView percent, int color) {
        discount.setTextColor(color);
        sign.setTextColor(color);
        percent.setTextColor(color);
    }

    /**
     * Example: a base of 100 and a fraction of 0.15 give 15, so a buyer's amount becomes 115 and a
     * seller's 85; the int cast drops any fractional part.
     */
    private void setCalculatedValue(double calculate) {
        int calculatedForIAmBuyer = (int) (myLastOffer * calculate);
        int offerAmount = 0;
        if (iAmBuyer) {
            offerAmount = myLastOffer + calculatedForIAmBuyer;
        } else {
            offerAmount = myLastOffer - calculatedForIAmBuyer;
        }
        // The tag is set before setText so that afterTextChanged, which that call runs, sees a
        // chip-made amount and a seller's base is kept.
        offerAmountEditText.setTag("changed");
        offerAmountEditText.setText(String.valueOf(offerAmount));
    }

    private boolean isDiscountViewVisible() {
        return myLastOffer > 0 && opponentLastOffer > 0;
    }

    private void showDiscountView() {
        offerText.setVisibility(View.VISIBLE);
        discountContainerScrollView.setVisibility(View.VISIBLE);
    }

    private void hideDiscountView() {
        offerText.setVisibility(View.GONE);
        discountContainerScrollView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sendOfferBtn) {
            if (TextUtils.isEmpty(offerAmountEditText.getText().toString())) {
                Toast.makeText(getActivity(), R.string.empty_offer, Toast.LENGTH_SHORT).show();
            } else {
                checkOffer();
            }
        } else {
            getBack();
        }
    }

    /**
     * Lets the activity react first, then hides the keyboard and pops the platform fragment
     * manager's back stack.
     */
    private void getBack() {
        if (bargainActivityCallback != null) {
            bargainActivityCallback.back();
        }
        hideKeyboard();
        getActivity().getFragmentManager().popBackStack();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field hides the chips while both offers exist; a later edit that rebuilds
        // them shows them again.
        if (isDiscountViewVisible() && TextUtils.isEmpty(s)) {
            hideDiscountView();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A lone zero is erased; that setText runs this watcher again with empty text, which
        // onTextChanged uses to hide the chips.
        if (s.toString().equals("0")) {
            offerAmountEditText.setText("");
        }
        if (!TextUtils.isEmpty(s.toString())) {
            int currentLength = s.length();
            // Any change in length counts, for example 99 to 100 or 100 to 10, while 100 to 115
            // does not.
            isBackSpace = previousLength != currentLength;
            if (isBackSpace && isDiscountViewVisible()) {
                if (iAmBuyer) {
                    myLastOffer = Integer.parseInt(s.toString());
                    calculateDiscountDistance(opponentLastOffer, myLastOffer);
                } else {
                    // A null tag means the user typed the amount, so it becomes the new base. A
                    // non-null tag means a chip wrote it, so the base is kept, the chips are
                    // rebuilt around it, and the tag is cleared.
                    if (offerAmountEditText.getTag() == null) {
                        myLastOffer = Integer.parseInt(s.toString());
                        calculateDiscountDistance(opponentLastOffer, myLastOffer);
                    } else {
                        calculateDiscountDistance(opponentLastOffer, myLastOffer);
                        offerAmountEditText.setTag(null);
                    }
                }
            } else if (previousLength == 0) {
                // Reached only when the field was empty and the chips are not eligible, because an
                // edit from empty always changes length; the rebuild then runs when myLastOffer is
                // positive.
                if (myLastOffer > previousLength) {
                    calculateDiscountDistance(opponentLastOffer, myLastOffer);
                }
            } else if (!isBackSpace) {
                // Same-length edits, such as a chip turning 100 into 115, keep the base and only
                // clear the chip tag.
                offerAmountEditText.setTag(null);
            }
        }
    }

    /**
     * Asks for confirmation when the amount crosses the opponent's last offer: a buyer above the
     * seller's price, or a seller below the buyer's offer. Example: with a seller at 120, a buyer
     * entering 130 gets the dialog and 110 is sent at once. With no opponent offer the amount is
     * always sent directly.
     */
    private void checkOffer() {
        if (opponentLastOffer != 0) {
            if (iAmBuyer) {
                if (!isOfferHigherThanSeller()) {
                    showBargainSubmitDialog(false);
                } else {
                    sendOffer();
                }
            } else {
                boolean offerLowerThanBuyer = isOfferLowerThanBuyer();
                if (offerLowerThanBuyer) {
                    showBargainSubmitDialog(true);
                } else {
                    sendOffer();
                }
            }
        } else {
            sendOffer();
        }
    }

    /**
     * Strictly lower, so a seller matching the buyer's offer exactly is sent without a dialog.
     */
    private boolean isOfferLowerThanBuyer() {
        return Integer.parseInt(offerAmountEditText.getText().toString()) < opponentLastOffer;
    }

    /**
     * True when the typed amount is at most the opponent's last offer, so a buyer who does not
     * exceed the seller's price skips the dialog.
     */
    private boolean isOfferHigherThanSeller() {
        return Integer.parseInt(offerAmountEditText.getText().toString()) <= opponentLastOffer;
    }

    /**
     * The dialog cannot be cancelled, so the user must choose; Send goes through
     * sendConfirmedOffer, which still honours wasPressed.
     */
    public void showBargainSubmitDialog(boolean isLowerOffer) {
        String message;
        if (isLowerOffer) {
            message = getResources().getString(R.string.submit_offer_lower);
        } else {
            message = getResources().getString(R.string.submit_offer_higher);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),
                R.style.AppThemeAlertDialog)
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.send, (dialog, which) -> {
                    sendConfirmedOffer();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) ->
                        dialog.dismiss());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The amount is parsed from the field at call time, and the same Offer object is handed to the
     * realtime event manager on success.
     */
    private void makeOffer(boolean isNoticeShowed) {
        showProgress();
        final Offer offerModel = new Offer(bargainData.bargain.getId(),
                bargainData.getMyUser().getId(), bargainData.getOpponentUser().getId(),
                Integer.parseInt(offerAmountEditText.getText().toString()));

        dataManager().makeBargainOffer(offerModel, isNoticeShowed,
                new NetworkCallback<MakeOfferResponse>() {
                    @Override
                    public void onSuccess(MakeOfferResponse makeOfferResponse) {
                        // Cleared first so another offer can be made even when a dialog follows.
                        wasPressed = false;
                        hideProgress();
                        // The realtime manager may be absent; then the offer is not passed on with
                        // the response's socket value.
                        BargainEventManager eventManager = bargainEventManager();
                        if (eventManager != null) {
                            eventManager.doOffer(offerModel,
                                    makeOfferResponse.getSocket());
                        }
                        ResponseDisableAutoNegotiation responseDisableAutoNegotiation =
                                makeOfferResponse.getResponseDisableAutoNegotiation();
                        // Shown only when both title and message are present, in addition to the
                        // handling below.
                        if (responseDisableAutoNegotiation != null) {
                            if (responseDisableAutoNegotiation.getTitle() != null & responseDisableAutoNegotiation.getMessage() != null) {
                                new AlertDialog.Builder(getActivity(), R.style.AppThemeAlertDialog)
                                        .setTitle(responseDisableAutoNegotiation.getTitle())
                                        .setMessage(responseDisableAutoNegotiation.getMessage())
                                        .setPositiveButton(R.string.ok, null)
                                        .show();
                            }
                        }

                        if (!makeOfferResponse.isSuccessMessage()) {
                            int messageCode = makeOfferResponse.getMessageCode();
                            // These two codes show the server's title and message and keep the
                            // screen open; any other unsuccessful code still returns the response
                            // to the target and closes.
                            if (messageCode == 152 || messageCode == 153) {
                                showDialogMessage(makeOfferResponse.getTitle(),
                                        makeOfferResponse.getMessage());
                            } else {
                                setOnActivityResult(makeOfferResponse);
                            }
                        } else {
                            // The keyboard is hidden only on the success path before leaving.
                            hideKeyboard();
                            setOnActivityResult(makeOfferResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        wasPressed = false;
                        hideProgress();
                        // The server error may arrive wrapped, so its cause is checked first.
                        Throwable throwable = e.getCause() != null ? e.getCause() : e;

                        // Only a ResponseException (or one as the cause) with codes 110, 111, 112 or
                        // 105 produces a dialog. Other errors just clear the progress state.
                        if (throwable instanceof ResponseException) {
                            int code = ((ResponseException) throwable).getCode();

                            switch (code) {
                                case 110:
                                    showOfferDialogMessage("You have reached limit", "",
                                            R.string.ok, 110);
                                    break;
                                case 111:
                                    showOfferDialogMessage("Your offers are too low. " +
                                                    "Request asking price to continue", "", R.string.ok,
                                            111);
                                    break;
                                case 112:
                                    showOfferDialogMessage("Offer is too low", "Your offer is " +
                                            "below negotiable range. Make another offer",
                                            R.string.action_try_again, 112);
                                    break;
                                case 105:
                                    showOfferDialogMessage("You already sent the offer. Please wait " +
                                                    "for seller's response.", "", R.string.ok,
                                            105);
                                    break;
                            }
                        }

                    }
                });
    }

    private void showOfferDialogMessage(final String title, final String message, final int
            buttonText, final int requestCode) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),
                R.style.AppThemeAlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, (dialog, which) -> {
                    // Code 111 sends a priceRequest flag to the target fragment and closes this
                    // screen; every other code only closes the dialog.
                    if (requestCode == 111) {
                        Bundle b = new Bundle();
                        b.putString("priceRequest", "priceRequest");
                        Intent intent = new Intent();
                        intent.putExtras(b);
                        getTargetFragment().onActivityResult(getTargetRequestCode(),
                                Activity.RESULT_OK, intent);
                        getActivity().onBackPressed();
                    }
                    dialog.dismiss();
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Unlike showOfferDialogMessage, this dialog can be cancelled and does nothing beyond closing.
     */
    private void showDialogMessage(final String title, final String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),
                R.style.AppThemeAlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog
                        .dismiss());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * May return null, which makeOffer checks before relaying an offer.
     */
    @Nullable
    private BargainEventManager bargainEventManager() {
        return ZupaMartApp.getInstance().getBargainEventManager();
    }
}
