/*
 * Shows a price-offer screen for one bargain. The buyer or seller dials a price on seven digit
 * wheels, five before the decimal point and two after, and then sends it, accepts the other side's
 * offer or asks the seller for a price. Button taps and push notifications for the bargain are
 * handled here. BargainOfferLogic does the offer work and reports back through the
 * BargainOfferView methods, most of which post their view changes to the main thread. getInstance
 * supplies the arguments that onCreate reads. onViewCreated binds the wheels, chooses the start
 * layout from both parties' current offers, and only then starts the logic; the push listener
 * lives from onViewCreated to onDestroyView.
 */
package com.telredor.android.ui.bargain;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.bargains.DealSocketResponse;
import com.telredor.android.model.pushes.PushBargain;
import com.telredor.android.network.ResponseException;
import com.telredor.android.system.PushNotificationsManager;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class BargainOfferFragment extends AbsBargainFragment implements BargainOfferView {
	/**
	 * Bundle keys for the parcelable bargain data and the buyer-side flag; getInstance writes them
	 * and onCreate reads them back.
	 */
	private static final String EXTRA_DATA = ".data";
	private static final String EXTRA_SIDE = ".side";
	private BargainOfferLogic bargainOfferLogic;

	private Button btnRequestPrice;
	private Button btnDeal;
	/**
	 * The integer wheels wheel1 to wheel5 and the fraction wheels wheel6 and wheel7, in on-screen
	 * order. A wheel's index gives its decimal place, which the leading-zero coloring and
	 * setWheelValue both depend on.
	 */
	private List<WheelPicker> beforePointWheelPickerArray;
	private List<WheelPicker> afterPointWheelPickerArray;
	private boolean isFromBuyerSide;
	private TextView textInfoView;
	private WheelPicker wheel1;
	private WheelPicker wheel2;
	private WheelPicker wheel3;
	private WheelPicker wheel4;
	private WheelPicker wheel5;
	private WheelPicker wheel6;
	private WheelPicker wheel7;
	private ViewGroup layoutDrum;
	private Button btnSendOffer;
	private WheelPicker[] wheelPickers;
	private View shadowTop;
	/**
	 * Id of the bargain shown here; push callbacks compare incoming bargain ids with it and ignore
	 * any other bargain.
	 */
	private long bargId;
	private View shadowBottom;
	private GetBargainResponse bargainData;
	/**
	 * Resolved once in onViewCreated and used to dim leading-zero digits, while 0xFFFFFFFF (opaque
	 * white) marks significant digits.
	 */
	private int colorPrimary;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle argumends = getArguments();
		// bargainData, bargId, isFromBuyerSide and bargainOfferLogic are set only when the
		// arguments hold bargain data with a non-null bargain; the rest of the fragment uses them
		// without further checks.
		if (argumends != null && argumends.containsKey(EXTRA_DATA)) {
			bargainData = argumends.getParcelable(EXTRA_DATA);
			if (bargainData != null && bargainData.bargain != null) {
				bargId = bargainData.bargain.getId();
				isFromBuyerSide = argumends.getBoolean(EXTRA_SIDE);
				bargainOfferLogic = new BargainOfferLogic(this, bargainData, isFromBuyerSide);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bargain_offer, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		colorPrimary = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
		btnRequestPrice = view.findViewById(R.id.btnRequestPrice);
		btnDeal = view.findViewById(R.id.btnAcceptOffer);

		wheel1 = view.findViewById(R.id.wheel1);
		wheel2 = view.findViewById(R.id.wheel2);
		wheel3 = view.findViewById(R.id.wheel3);
		wheel4 = view.findViewById(R.id.wheel4);
		wheel5 = view.findViewById(R.id.wheel5);
		wheel6 = view.findViewById(R.id.wheel6);
		wheel7 = view.findViewById(R.id.wheel7);
		layoutDrum = view.findViewById(R.id.layoutWheels);
		btnSendOffer = view.findViewById(R.id.btnSubmitOffer);
		textInfoView = view.findViewById(R.id.textInfoView);
		shadowTop = view.findViewById(R.id.shadowTop);
		shadowBottom = view.findViewById(R.id.shadowBottom);
		// createWheelArrays copies the wheel references into lists, so it has to run after every
		// wheel field is found; if it ran earlier, the lists would hold nulls.
		createWheelArrays();
		wheelPickers = new WheelPicker[]{wheel1, wheel2, wheel3, wheel4, wheel5, wheel6, wheel7};
		// Each wheel gets the digits 0–9 and the selection listener that colors leading zeros.
		for (WheelPicker wheelPicker : wheelPickers) {
			applyStyle(wheelPicker);
		}
		btnSendOffer.setOnClickListener(v -> sendOffer(v));
		// The confirmation names the other party's current offer with the bargain's currency code,
		// and the verb follows the side, for example "buy this item for 120 USD" for a buyer.
		btnDeal.setOnClickListener(v -> new MaterialDialog.Builder(v.getContext())
				.title("Strike a deal")
				.content("Are you sure you want to " + (isFromBuyerSide ? "buy" : "sell") + " this item for " +
						bargainActivityCallback.getAnotherUserOffer() + " " + bargainData.currency.currencyCode + "?")
				.negativeText(R.string.no)
				.positiveText(R.string.yes)
				.onPositive((dialog, which) -> {
					bargainActivityCallback.changeInfoLineText(null);
					// On confirm, the logic accepts the offer, and the other side's offer is
					// copied into both displayed prices and the bargain's price request. The
					// finished bargain is then reported to the app's tracker.
					bargainOfferLogic.doAcceptOffer();
					if (bargainActivityCallback != null) {
						String anotherUserOffer = bargainActivityCallback.getAnotherUserOffer();
						if (anotherUserOffer != null){
							bargainActivityCallback.setBothPrices(anotherUserOffer);
							if (bargainData.bargain != null) {
								bargainData.bargain.setPriceRequest(anotherUserOffer);
							}
						}
					}
					ZupaMartApp.getInstance().getAppsFlyerTracker().onBargainFinished(bargainData);
				})
				.show());
		btnRequestPrice.setOnClickListener(v -> bargainOfferLogic.doRequestPrice());
		ZupaMartApp.getInstance().getPushNotificationsManager().addListener(pushListener);

		// The start layout depends on which offers already exist. With none, the buyer sees the
		// description text instead of the wheels, plus the request button if no price was asked
		// yet. The seller sees the wheels at once only if the buyer already requested a price.
		boolean isMyOfferEmpty = TextUtils.isEmpty(bargainActivityCallback.getMyOffer());
		boolean isAnotherUserOfferEmpty = TextUtils.isEmpty(bargainActivityCallback.getAnotherUserOffer());
		if (isAnotherUserOfferEmpty && isMyOfferEmpty) {
			if (isFromBuyerSide) {
				//from buyer "Offer to Buy" layout
				btnSendOffer.setText(R.string.make_offer);
				changeInfoVisibility(true);
				changeDrumVisibility(false);
				textInfoView.setText(R.string.bargain_offer_start_description);
				if (!bargainData.isPriceRequested()) {
					btnRequestPrice.setVisibility(View.VISIBLE);
					btnDeal.setVisibility(View.GONE);
				}
			} else {
				//from seller "Sell Now" layout
				btnSendOffer.setText(R.string.send_offer);
				if (bargainData.isPriceRequested()) {
					bargainActivityCallback.changeInfoLineText(getString(R.string.buyer_requested_price_from_you));
					changeInfoVisibility(false);
					changeDrumVisibility(true);
				} else {
					changeInfoVisibility(true);
					changeDrumVisibility(false);
					textInfoView.setText(R.string.bargain_offer_start_description_seller);
					btnDeal.setVisibility(View.GONE);
				}
			}
		}
		// Once the other side has an offer, the submit label becomes "send offer" whatever the
		// block above set, and the info line says who made the offer.
		if (!isAnotherUserOfferEmpty) {
			//if offer is received
			btnSendOffer.setText(R.string.send_offer);
			if (isFromBuyerSide) {
				bargainActivityCallback.changeInfoLineText(getString(R.string.seller_made_an_offer));
			} else {
				bargainActivityCallback.changeInfoLineText(getString(R.string.buyer_made_an_offer));
			}
		} else if (!isFromBuyerSide) {
			//seller mode
			btnSendOffer.setText(R.string.send_offer);
		}
		// Runs last so the logic's callbacks, such as onMyOfferChanged setting the wheels, find
		// every view bound and the start layout in place.
		bargainOfferLogic.onCreate();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with addListener in onViewCreated, so pushes stop reaching views that have been
		// destroyed.
		ZupaMartApp.getInstance().getPushNotificationsManager().removeListener(pushListener);
	}

	/**
	 * Registered with the app's push manager; both handlers act only when the push's bargain id
	 * equals bargId.
	 */
	PushNotificationsManager.PushCallbackAdapter pushListener = new PushNotificationsManager.PushCallbackAdapter() {

		@Override
		public void onBargainOfferReceived(@NonNull PushBargain push) {
			if (push.bargain.getId() == bargId) {

				// An incoming offer re-enables the wheels and submit, swaps the description for
				// the wheels and shows the deal button. The info line is updated only if the
				// activity callback is still set.
				enableOffersSet(true);
				changeInfoVisibility(false);
				changeDrumVisibility(true);
				btnDeal.setVisibility(View.VISIBLE);
				btnDeal.setText(R.string.strike_a_deal);
				if (bargainActivityCallback == null) return;
				if (isFromBuyerSide){
					bargainActivityCallback.changeInfoLineText(getString(R.string.seller_made_an_offer));
				}else{
					bargainActivityCallback.changeInfoLineText(getString(R.string.buyer_made_an_offer));
				}
			}
		}

		@Override
		public void onBargainPriceRequest(@NonNull PushBargain push) {
			if (push.bargain.getId() == bargId) {
				// A price request from the buyer opens the wheels so the seller can answer with a
				// price.
				bargainActivityCallback.changeInfoLineText(getString(R.string.buyer_requested_price_from_you));
				changeInfoVisibility(false);
				changeDrumVisibility(true);
			}
		}
	};

	@Override
	public void dealIsClosed(DealSocketResponse response) {

	}

	@Override
	protected CharSequence getFragmentTitle() {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bargainOfferLogic.onDestroy();
	}

	/**
	 * Builds the fragment with the arguments onCreate expects; the flag selects buyer-side (true)
	 * or seller-side (false) texts and layouts.
	 */
	public static BargainOfferFragment getInstance(@NonNull GetBargainResponse bargainData, boolean isFromBuyerSide) {
		BargainOfferFragment fragment = new BargainOfferFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(EXTRA_DATA, bargainData);
		bundle.putBoolean(EXTRA_SIDE, isFromBuyerSide);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void changeInfoVisibility(boolean show) {
		textInfoView.setVisibility(show ? View.VISIBLE : View.GONE);

	}

	/**
	 * The two shadow views are shown and hidden together with the wheel container.
	 */
	private void changeDrumVisibility(boolean show) {
		layoutDrum.setVisibility(show ? View.VISIBLE : View.GONE);
		shadowBottom.setVisibility(show ? View.VISIBLE : View.GONE);
		shadowTop.setVisibility(show ? View.VISIBLE : View.GONE);
	}


	private void sendOffer(View view) {
		// The first tap in the description layout (wheels hidden, text shown) only reveals the
		// wheels and relabels the button. The offer is sent on a later tap.
		if (layoutDrum.getVisibility() == View.GONE && textInfoView.getVisibility() == View.VISIBLE) {
			btnSendOffer.setText(R.string.send_offer);
			changeDrumVisibility(true);
			changeInfoVisibility(false);
			return;
		}
		bargainActivityCallback.changeInfoLineText(null);
		// The int cast truncates, so wheels reading 00123.45 pass 123 to doMakeOffer.
		bargainOfferLogic.doMakeOffer((int) getNumberFromWheels());
		bargainActivityCallback.refreshData();
	}

	private double getNumberFromWheels() {
		// Joins the digits left to right. For example, 0,0,1,2,3 and 4,5 give "00123.45", which
		// parseDouble reads as 123.45 despite the leading zeros.
		String s = getDigit(wheel1) + getDigit(wheel2) + getDigit(wheel3) + getDigit(wheel4) + getDigit(wheel5) + "." + getDigit(wheel6)
				+ getDigit(wheel7);
		return Double.parseDouble(s);
	}

	private String getDigit(WheelPicker wp) {
		// Wheel data is the Integers 0 to 9 in order, so the item at the current position is the
		// digit itself.
		return String.valueOf(wp.getData().get(wp.getCurrentItemPosition()));
	}

	private void applyStyle(@NonNull WheelPicker wheel) {
		wheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {

			@Override
			public void onWheelScrolled(int offset) {

			}

			@Override
			public void onWheelScrollStateChanged(int state) {
				// While a wheel reports any scroll state other than 0, that wheel and the submit
				// button are disabled; state 0 re-enables both.
				boolean isEnabled = state == 0;
				wheel.setEnabled(isEnabled);
				if (isEnabled) changeBtnSubmitOfferState(true);
				else changeBtnSubmitOfferState(false);
			}

			@Override
			public void onWheelSelected(int position) {
				// Index among the integer wheels; -1 means the wheel is one of the two fraction
				// wheels.
				int integerWheelIndex = beforePointWheelPickerArray.indexOf(wheel);
				if (integerWheelIndex == -1) {
					// fractional digits are highlighted unless all of them are zero
					boolean anyFractionNonZero = true;
					// The fraction wheels are colored together. Picking a non-zero digit whites
					// both; picking 0 dims both only if neither fraction wheel's current position
					// is non-zero, so .00 is dimmed and .05 is not.
					if (position == 0) {
						anyFractionNonZero = false;
						for (WheelPicker afterPointWheel : afterPointWheelPickerArray) {
							if (afterPointWheel.getCurrentItemPosition() != 0) {
								anyFractionNonZero = true;
								break;
							}
						}
					}
					for (WheelPicker afterPointWheel : afterPointWheelPickerArray) {
						afterPointWheel.setItemTextColor(
								anyFractionNonZero
										? 0xFFFFFFFF
										: ContextCompat.getColor(wheel.getContext(), R.color.colorPrimary));

					}
					return;
				}
				// Picking 0 on an integer wheel whose left neighbours are all 0 makes it a leading
				// zero. It is dimmed, and so is the run of zero wheels after it up to the first
				// non-zero one: with wheel1=0, wheel3=0 and wheel4=4, picking 0 on wheel2 dims
				// wheel2 and wheel3 but not wheel4.
				boolean onlyZerosToLeft = true;
				List<WheelPicker> integerWheels = beforePointWheelPickerArray;
				if (position == 0) {
					for (int index = 0; index < integerWheelIndex; index++) {
						if (integerWheels.get(index).getCurrentItemPosition() != 0) {
							onlyZerosToLeft = false;
							break;
						}
					}
					if (onlyZerosToLeft) {
						wheel.setItemTextColor(ContextCompat.getColor(wheel.getContext(), R.color.colorPrimary));//set color for itself
						for (int index = integerWheelIndex; index < integerWheels.size(); index++) {
							WheelPicker afterZeroWheel = integerWheels.get(index);
							if (afterZeroWheel.getCurrentItemPosition() != 0) {
								break;
							}
							afterZeroWheel.setItemTextColor(colorPrimary);
						}
					}
				} else {
					// A non-zero digit makes this wheel and every integer wheel to its right
					// white, since none of them is a leading zero any more.
					for (int index = integerWheelIndex; index < integerWheels.size(); index++) {
						WheelPicker afterZeroWheel = integerWheels.get(index);
						afterZeroWheel.setItemTextColor(0xFFFFFFFF);
					}
				}
			}
		});
		wheel.setAtmospheric(true);
		// Text size is 58 dp converted to pixels, for example 116 px at density 2.
		wheel.setItemTextSize((int) (58 * getResources().getDisplayMetrics().density));
		wheel.setSelectedItemTextColor(0xFFFFFFFF);
		wheel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		wheel.setCyclic(true);
		wheel.setVisibleItemCount(3);
		wheel.setCurved(true);
		wheel.setCurtain(false);
		addDataToWheel(wheel);
		// Every wheel starts dimmed, matching an all-zero value whose digits are all leading
		// zeros.
		wheel.setItemTextColor(ContextCompat.getColor(wheel.getContext(), R.color.colorPrimary));
	}

	private void setWheelTouchListener(@NonNull WheelPicker wheel) {
		wheel.setOnTouchListener((view, event) -> {
			try {
				WheelPicker wp = (WheelPicker) view;
				wp.setItemTextColor(0xFFFFFFFF);
				if (wp.getData().size() < 10) {
					addDataToWheel(wp);
				} else {
					List<WheelPicker> previousPickers = getPreviousPickers(wp);
					int pickersSize = previousPickers.size();
					for (int i = 0; i < pickersSize; i++) {
						WheelPicker p = previousPickers.get(i);
						try {
							p.setItemTextColor(0xFFFFFFFF);
							if (p.getData().size() < 10) {
								addDataToWheel(p);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		});
	}

	private void addDataToWheel(WheelPicker wheel) {
		// Items are the Integers 0 to 9 at positions 0 to 9, which getDigit and
		// setSelectedItemPosition rely on.
		ArrayList<Object> obj = new ArrayList<>(10);
		for (int i = 0; i < 10; i++) {
			obj.add(i);
		}
		wheel.setData(obj);
		wheel.setVisibleItemCount(3);
		wheel.setCyclic(true);
	}

	private void notifyOfferBtn() {
		changeBtnSubmitOfferState(true);
	}

	/**
	 * Disabling only turns the button off. Enabling sets the "send offer" label and, when the
	 * other side has no offer or the callback is null, also makes the button visible again after
	 * onPriceRequested hid it.
	 */
	public void changeBtnSubmitOfferState(boolean enable) {
		if (!enable) {
			btnSendOffer.setEnabled(false);
		} else {
			if (bargainActivityCallback != null && !TextUtils.isEmpty(bargainActivityCallback.getAnotherUserOffer())) {
				btnSendOffer.setText(R.string.send_offer);
				btnSendOffer.setEnabled(true);
			} else {
				btnSendOffer.setText(R.string.send_offer);
				btnSendOffer.setEnabled(true);
				btnSendOffer.setVisibility(View.VISIBLE);
			}
		}
	}

	@NonNull
	private List<WheelPicker> getPreviousPickers(@NonNull WheelPicker from) {
		List<WheelPicker> list = new ArrayList<>(6);
		if (from == wheel7) return list;
		if (from == wheel6) {
			list.add(wheel7);
			return list;
		}
		if (from == wheel5) {
			list.add(wheel6);
			list.add(wheel7);
			return list;
		}
		if (from == wheel4) {
			list.add(wheel5);
			list.add(wheel6);
			list.add(wheel7);
			return list;
		}
		if (from == wheel3) {
			list.add(wheel4);
			list.add(wheel5);
			list.add(wheel6);
			list.add(wheel7);
			return list;
		}
		if (from == wheel2) {
			list.add(wheel3);
			list.add(wheel4);
			list.add(wheel5);
			list.add(wheel6);
			list.add(wheel7);
			return list;
		}
		if (from == wheel1) {
			list.add(wheel2);
			list.add(wheel3);
			list.add(wheel4);
			list.add(wheel5);
			list.add(wheel6);
			list.add(wheel7);
			return list;
		}
		return list;
	}


	private void createWheelArrays() {
		beforePointWheelPickerArray = new ArrayList<>(5);
		beforePointWheelPickerArray.add(wheel1);
		beforePointWheelPickerArray.add(wheel2);
		beforePointWheelPickerArray.add(wheel3);
		beforePointWheelPickerArray.add(wheel4);
		beforePointWheelPickerArray.add(wheel5);
		afterPointWheelPickerArray = new ArrayList<>(2);
		afterPointWheelPickerArray.add(wheel6);
		afterPointWheelPickerArray.add(wheel7);
	}

	@Override
	public void onOfferHigherThanSeller(AppDialogMaster.DialogResultCallback<Boolean> resultCallback) {
		// Each view callback returns early once fragmentWasClosed reports the fragment closed, so
		// no dialog is built for a screen that is gone.
		if (fragmentWasClosed()) return;
		AppDialogMaster.getInstance(getActivity()).showBargainSubmitDialog(false, resultCallback);
	}

	@Override
	public void onOfferLowerThanBuyer(AppDialogMaster.DialogResultCallback<Boolean> resultCallback) {
		if (fragmentWasClosed()) return;
		AppDialogMaster.getInstance(getActivity()).showBargainSubmitDialog(true, resultCallback);
	}

	@Override
	public void showError(Throwable err) {
		if (fragmentWasClosed()) return;
		FragmentActivity activity = getActivity();
		if (activity == null) return;
		// Only a ResponseException with code 112 gets a dialog, the too-low-offer one; other
		// ResponseException codes show nothing, and any other error opens the generic error
		// dialog.
		if (err instanceof ResponseException) {
			if (((ResponseException) err).getCode() == 112) {
				new MaterialDialog.Builder(activity)
						.title(R.string.offer_is_too_low)
						.content(R.string.error_your_offer_below)
						.positiveText(R.string.action_try_again)
						.show();
			}
		} else {
			AppDialogMaster.getInstance(getActivity()).showErrorDialog(err, R.string.error_notfound_bargain);
		}
	}

	@Override
	public void onBuyersOfferHigher() {
		if (fragmentWasClosed()) return;
		// Posted so the snackbar is shown on the main thread whichever thread calls.
		ThreadUtils.executeOnMainThread(() -> showSnackBarMessage(getViewFromInside(), R.string.bargain_offer_buyers_higher));
	}

	@Override
	public void onSellerOfferLower() {
		if (fragmentWasClosed()) return;
		ThreadUtils.executeOnMainThread(() -> showSnackBarMessage(getViewFromInside(), R.string.bargain_offer_seller_lower));
	}

	@Override
	public void showInfoMessage(String msg) {
		if (fragmentWasClosed()) return;
		ThreadUtils.executeOnMainThread(() -> showSnackBarMessage(getViewFromInside(), msg));
	}

	@Override
	public void showPriceRequestButton(boolean show) {
		if (fragmentWasClosed()) return;
		ThreadUtils.executeOnMainThread(() -> {
			// When show is true, the request button appears, the deal button hides and submit is
			// enabled; when false, the reverse happens and submit is disabled.
			btnDeal.setVisibility(show ? View.GONE : View.VISIBLE);
			btnRequestPrice.setVisibility(show ? View.VISIBLE : View.GONE);
			btnRequestPrice.setText(R.string.request_sellers_price);
			changeBtnSubmitOfferState(show);
		});
	}

	@Override
	public void showAcceptButton() {
		if (fragmentWasClosed()) return;
		ThreadUtils.executeOnMainThread(() -> {
			btnDeal.setVisibility(View.VISIBLE);
			btnRequestPrice.setVisibility(View.GONE);
		});

	}

	@Override
	public void enableAcceptButton(boolean enable) {
		if (fragmentWasClosed()) return;
		ThreadUtils.executeOnMainThread(() -> {
			if (enable) {
				btnDeal.setVisibility(View.VISIBLE);
			} else {
				btnDeal.setVisibility(View.GONE);
			}
			btnDeal.setEnabled(enable);
		});
	}

	@Override
	public void onMyOfferChanged(double offer) {
		if (fragmentWasClosed()) return;
		// Offers of 0 or less leave the wheels unchanged.
		if (offer > 0) {
			setWheelValue(offer);
		}
	}

	@Override
	public void enableOffersSet(boolean enable) {
		if (fragmentWasClosed()) return;
		ThreadUtils.executeOnMainThread(() -> {
			// Enables or disables all seven wheels together with the submit button.
			for (WheelPicker wheelPicker : wheelPickers) {
				wheelPicker.setEnabled(enable);
			}
			changeBtnSubmitOfferState(enable);
		});
	}

	@Override
	public void showProgress() {
		ThreadUtils.executeOnMainThread(() -> super.showProgress());
	}

	@Override
	public void onMyOfferAcceptedAutomatically(String priceRequest) {
		// Same bookkeeping as the deal dialog's confirm path, minus the accept call: both prices
		// and the bargain's price request take the accepted price before the finished bargain is
		// reported.
		if (bargainActivityCallback != null){
			bargainActivityCallback.setBothPrices(priceRequest);
		}
		if (bargainData.bargain != null) {
			bargainData.bargain.setPriceRequest(priceRequest);
		}
		ZupaMartApp.getInstance().getAppsFlyerTracker().onBargainFinished(bargainData);
	}

	@Override
	public void onOfferSent() {
		if (fragmentWasClosed()) return;
		ThreadUtils.executeOnMainThread(() -> {
			btnSendOffer.setEnabled(false);
			btnSendOffer.setText(R.string.offer_sent);
			btnRequestPrice.setVisibility(View.GONE);
		});
	}

	@Override
	public void onPriceRequested() {
		// Not posted itself; onOffersLimitExceeded posts it to the main thread. It sets the
		// waiting state: request button disabled with "price requested", deal hidden, submit
		// invisible and the description text shown instead of the wheels.
		btnRequestPrice.setEnabled(false);
		btnRequestPrice.setVisibility(View.VISIBLE);
		btnRequestPrice.setText(R.string.price_requested);
		btnRequestPrice.setTextColor(0xFFFFFFFF);
		btnDeal.setVisibility(View.GONE);
		textInfoView.setText(R.string.price_requested_info);
		btnSendOffer.setVisibility(View.INVISIBLE);
		changeInfoVisibility(true);
		changeDrumVisibility(false);
	}

	@Override
	public void onOffersLimitExceeded() {
		ThreadUtils.executeOnMainThread(() -> onPriceRequested());
	}

	@Override
	public void onOfferLimitChange() {
		ThreadUtils.executeOnMainThread(() -> {
			// enableOffersSet posts again to the main thread, so the wheels and submit may be
			// re-enabled just after the layout switch.
			enableOffersSet(true);
			changeInfoVisibility(false);
			changeDrumVisibility(true);
		});
	}

	@Override
	public void showOfferDialogMessage(String offerDialogMessage, String offerDialogTitle) {

	}

	@Override
	public void successDeal() {

	}

	@Override
	public void hideProgress() {
		ThreadUtils.executeOnMainThread(() -> super.hideProgress());
	}

	/**
	 * Splits Double.toString output on the point and puts the digits right-aligned on the integer
	 * wheels and left-aligned on the fraction wheels. For example, 123.45 gives wheel3=1,
	 * wheel4=2, wheel5=3, wheel6=4 and wheel7=5. For 12.5, only wheel6 gets a digit (5) after the
	 * point. Wheels with no matching digit are set to 0.
	 */
	private void setWheelValue(double number) {
		List<Integer> listBefore = new ArrayList<>();
		List<Integer> listAfter = new ArrayList<>();
		// Finite doubles always print with a point, so split[1] exists. Values of 10^7 and above
		// print in E notation, for example "1.0E7" splits into "1" and "0E7".
		String str = Double.toString(number);
		String[] split = str.split("\\.");
		String firstPart = split[0];
		String secondPart = split[1];
		char[] a = firstPart.toCharArray();
		for (int i = 0; i < a.length; i++) {
			listBefore.add(Character.getNumericValue(a[i]));
		}
		char[] a2 = secondPart.toCharArray();
		for (int i = 0; i < a2.length; i++) {
			listAfter.add(Character.getNumericValue(a2[i]));
		}
		// Checked after the lists are built: 123456.0 has six integer chars and 12.345 has three
		// fraction chars, so both only show the toast and the wheels keep their values.
		if (a.length > 5 || a2.length > 2) {
			showToast("Not correct data");
			return;
		}
		final List<Integer> allDigits = new ArrayList<>(10);
		for (int i = 0; i < 10; i++) {
			allDigits.add(i);
		}
		// Gives wheels the 0–9 list so setSelectedItemPosition(n) selects digit n.
		setEmptyData(allDigits);
		// Walks listBefore from its last digit backward while y walks the integer wheels from
		// right to left, pairing ones with wheel5, tens with wheel4 and so on.
		int a2Index = a.length - 1;
		for (int y = beforePointWheelPickerArray.size() - 1; y >= 0; y--) {
			WheelPicker wheelPicker = beforePointWheelPickerArray.get(y);
			// Once the digits run out, the remaining left wheels are set to 0.
			if (a2Index < 0) wheelPicker.setSelectedItemPosition(0);
			for (int i = a2Index; i >= 0; i--) {
				if (y < i) continue;
				int value = listBefore.get(a2Index);
				wheelPicker.setData(allDigits);
				wheelPicker.setItemTextColor(0xFFFFFFFF);
				wheelPicker.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				wheelPicker.setCyclic(true);
				wheelPicker.setSelectedItemPosition(value);
				a2Index--;
				break;
			}
		}
		for (int i = 0; i < afterPointWheelPickerArray.size(); i++) {
			WheelPicker wheelPicker = afterPointWheelPickerArray.get(i);
			wheelPicker.setItemTextColor(0xFFFFFFFF);
			// Positions past the printed fraction get 0, so 12.5 leaves wheel7 at 0.
			if (i > listAfter.size() - 1) {
				wheelPicker.setSelectedItemPosition(0);
				continue;
			}
			int value = listAfter.get(i);
			wheelPicker.setData(allDigits);
			wheelPicker.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			wheelPicker.setCyclic(true);
			wheelPicker.setSelectedItemPosition(value);
		}
	}

	/**
	 * Loops over every integer wheel except wheel5 and over both fraction wheels. wheel5 always
	 * gets the list in setWheelValue's placement loop, because every printed number has at least
	 * one integer digit.
	 */
	private void setEmptyData(List<Integer> allDigits) {
		for (int i = 0; i < beforePointWheelPickerArray.size() - 1; i++) {
			WheelPicker wp = beforePointWheelPickerArray.get(i);
			wp.setData(allDigits);
			wp.setCyclic(true);
		}
		for (int i = 0; i < afterPointWheelPickerArray.size(); i++) {
			WheelPicker wp = afterPointWheelPickerArray.get(i);
			wp.setData(allDigits);
			wp.setCyclic(true);
		}
	}

	@Override
	public View getViewFromInside() {
		// Anchor for snackbars; getView returns null once the view has been destroyed.
		return getView();
	}

}
