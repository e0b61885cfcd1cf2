package com.telredor.android.ui.bargain;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.bargains.DealSocketResponse;
import com.telredor.android.model.bargains.MakeDealResponse;
import com.telredor.android.model.bargains.MakeOfferResponse;
import com.telredor.android.model.bargains.Offer;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.realtime.BargainEventManager;
import com.telredor.android.ui.AppDialogMaster;

/**
 * Screen logic for one bargain. It keeps the latest offer in each direction and drops realtime
 * events for any other bargain id.
 */
public class BargainOfferLogic implements BargainEventManager.OfferMadeListener,
											BargainEventManager.OfferLimitChangeListener,
											BargainEventManager.DealSuccessListener {

	private final BargainOfferView view;
	private final GetBargainResponse bargainData;
	private final boolean isFromBuyerSide;
	private final long bargId;
	/**
	 * Both offers stay null until onCreate runs. onOfferMade and doMakeOffer dereference them, so
	 * onCreate must come first. myOffer is replaced only by onOfferMade.
	 */
	private Offer myOffer;
	private Offer opponentOffer;

	public BargainOfferLogic(BargainOfferView view,
							 GetBargainResponse bargainData,
							 boolean isFromBuyerSide) {
		this.view = view;
		this.bargainData = bargainData;
		this.isFromBuyerSide = isFromBuyerSide;
		bargId = bargainData.bargain.getId();
	}

	@UiThread
	public void onCreate() {
		long myUserId = bargainData.getMyUser().getId();
		long opponentUserId = bargainData.getOpponentUser().getId();
		// От меня
		if (myOffer == null) {
			this.myOffer = new Offer(
					bargId,
					myUserId,
					opponentUserId,
					bargainData.getMyUser().getLastOffer()
			);
		}
		// От оппонента
		if (opponentOffer == null) {
			this.opponentOffer = new Offer(
					bargId,
					opponentUserId,
					myUserId,
					bargainData.getOpponentUser().getLastOffer()
			);
		}
		checkForLimitOffers();
		BargainEventManager mgr = bargainEventManager();
		if (mgr != null) {
			mgr.addOfferMadeListener(this);
			mgr.addOfferLimitChangeListener(this);
			mgr.setDealSuccessListener(this);
		}
		// Enable/disable buttons
		view.enableAcceptButton(opponentOffer.getOfferValue() > 0);
		// Если со стороны покупателя
		if (isFromBuyerSide) {
			if (bargainData.isAutoResponse()
					&& opponentOffer.getOfferValue() <= 0
					&& bargainData.bargain.possibleOffers == 3) {
				view.onPriceRequested();
			} else if (opponentOffer.getOfferValue() > 0) {
				view.enableOffersSet(true);
			} else if (myOffer.getOfferValue() > 0) {
				view.enableOffersSet(!bargainData.isPriceRequested());
			} else if (!bargainData.isPriceRequested()
					|| !isFromBuyerSide) {
				if (!isFromBuyerSide) view.showPriceRequestButton(false);
			}
		}
	}

	/**
	 * This only ever disables the offer controls, never enables them, and only on the buyer side.
	 */
	private void checkForLimitOffers() {
		if (isFromBuyerSide
				&& bargainData.lastLimitOfferForMe != null
				&& bargainData.countPossibleOffers <= 0) {
			view.enableOffersSet(false);
		}
	}

	public void onDestroy() {
		BargainEventManager mgr = bargainEventManager();
		if (mgr != null) {
			mgr.removeOfferMadeListener(this);
			mgr.removeOfferLimitChangeListener(this);
			mgr.setDealSuccessListener(null);
		}
	}

	// Are called from outside
	///////////////////////////////////////////////////////////////////////////
	//                        B a r g a i n l i s t e n e r s
	///////////////////////////////////////////////////////////////////////////

	@Override
	public void onOfferMade(Offer offer) {
		// All bargains share one event manager, so events for other bargains are ignored.
		if (offer.getBargId() != bargId) return;
		// From me
		if (offer.getOpponentId() == myOffer.getOpponentId()) {
			this.myOffer = offer;
			view.onMyOfferChanged(this.myOffer.getOfferValue());
		}
		// From opponent
		else if (offer.getOpponentId() == opponentOffer.getOpponentId()) {
			showMessageIfOfferDifferent(offer);
			this.opponentOffer = offer;
			view.showPriceRequestButton(false);
			view.enableAcceptButton(opponentOffer.getOfferValue() > 0);
		}
	}

	@Override
	public void onOfferLimitChange(long bargId, int newLimit) {
		if (bargId != this.bargId) return;
		if (isFromBuyerSide) {
			if (!bargainData.isPriceRequested()) {
				view.onOfferLimitChange();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//                                 D e a l   s u c c e s s
	///////////////////////////////////////////////////////////////////////////

	@Override
	public void onDealSuccess(DealSocketResponse socket) {
		view.dealIsClosed(socket);
	}


	/**
	 * Сообщить если поступило новое эхо от соперника с другой ценой
	 * На это эхо мы ничего сделать не можем
	 */
	private void showMessageIfOfferDifferent(Offer newOpponentOffer) {
		// Если новое предложение от продавца
		if (isFromBuyerSide) {
			// Новое предложение от продавца ниже который ты ввел
			if (newOpponentOffer.getOfferValue() < myOffer.getOfferValue()) {
				view.onSellerOfferLower();
			}
		}
		// Новое предложение от покупателя ВЫШЕ продавца
		else {
			if (newOpponentOffer.getOfferValue() > myOffer.getOfferValue()) {
				view.onBuyersOfferHigher();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//                                       M A K E   O F F E R
	///////////////////////////////////////////////////////////////////////////

	public void doMakeOffer(int offer) {
		// Re-entering the current value sends nothing.
		if (myOffer.getOfferValue() == offer) return;
		AppDialogMaster.DialogResultCallback<Boolean> callback =
				new AppDialogMaster.DialogResultCallback<Boolean>() {
					@Override
					public void onResult(Boolean isOK) {
						if (isOK) {
							sendOfferToServer(offer);
						}
					}
				};
		// Оппонент ещё не сделал предложения
		if (opponentOffer.getOfferValue() <= 0) {
			// If the opponent has no offer yet (value <= 0), the offer is sent without
			// confirmation.
			callback.onResult(true);
		}
		// Пользователь с покупательской стороны
		else if (isFromBuyerSide) {
			// Был сделан оффер выше того что указал продавец
			if (offer > opponentOffer.getOfferValue()) {
				// A buyer bidding above the seller's offer must confirm. The callback sends only
				// on OK.
				view.onOfferHigherThanSeller(callback);
			} else {
				sendOfferToServer(offer);
			}
		}
		// Пользователь с продавческой стороны
		// Если продавец пытается сделать запрос вниз
		else if (offer < opponentOffer.getOfferValue()) {
			view.onOfferLowerThanBuyer(callback);
		}
		// Продавец делает офер не ниже покупателя
		else {
			sendOfferToServer(offer);
		}
	}

	private void sendOfferToServer(int offerValue) {
		final Offer offer = new Offer(
				bargId,
				bargainData.getMyUser().getId(),
				bargainData.getOpponentUser().getId(),
				offerValue);
		view.showProgress();
		dataManager().makeBargainOffer(offer, false, new NetworkCallback<MakeOfferResponse>() {
			@Override
			public void onSuccess(MakeOfferResponse answer) {
				view.hideProgress();
				// Оповещаем соперника о своем предложении
				BargainEventManager mgr = bargainEventManager();
				// The opponent is notified over the realtime channel only when the server
				// accepted the offer.
				if (mgr != null && answer.isSuccessMessage()) mgr.doOffer(offer, answer.getSocket());
				// Обрабатываем ответ с сервера
				onOfferMadeResponse(answer);
			}

			@Override
			public void onError(Throwable error) {
				view.hideProgress();
				if (error instanceof ResponseException) {
					// These codes lock the offer controls and show the server's message instead of
					// the generic error.
					int code = ((ResponseException)error).getCode();
					// Лимит предложений исчерпан
					if (code == 110
							|| code == 111) {
						view.enableOffersSet(false);
						view.onOffersLimitExceeded();
						view.showInfoMessage(error.getMessage());
						return;
					}
				}
				view.showError(error);
			}
		});
	}

	// Получен ответ от сервера о новом предложении
	public void onOfferMadeResponse(MakeOfferResponse answer) {
		// Не прошел ответ как успешный
		if (!answer.isSuccessMessage()) {
			return;
		} else if (isFromBuyerSide) {
			if (answer.getSocket() != null
					&& !TextUtils.isEmpty(answer.getSocket().finalPrice)) {
				String finalPrice = answer.getSocket().finalPrice;
				view.onMyOfferAcceptedAutomatically(finalPrice);
			}
		}

		// Если ответ на наш оффер автоматический
		if (isFromBuyerSide && answer.isAutoresponse()) {
			if (bargainEventManager() != null) {
				bargainEventManager().doDealSuccess(true, answer.getSocket());
			}
		} else {
			view.enableOffersSet(true);
			view.onOfferSent();
			if (isFromBuyerSide) {
				bargainData.countPossibleOffers--;
				checkForLimitOffers();
				bargainData.setPriceRequested(true);
				view.showPriceRequestButton(false);
			}
		}
	}


	/////////////////////////////////////////////////////////////////////////////////
	//    R E Q U E S T   P R I C E
	/////////////////////////////////////////////////////////////////////////////////

	public void doRequestPrice() {
		view.showProgress();
		// The flag is set before the request completes, so onOfferLimitChange already stays quiet
		// while the request is in flight.
		final boolean wasPriceRequested = bargainData.isPriceRequested();
		bargainData.setPriceRequested(true);
		dataManager().requestPrice(bargId, new NetworkCallback<ResponseModel>() {
			@Override
			public void onSuccess(ResponseModel answer) {
				view.hideProgress();
				view.onPriceRequested();
				if (bargainEventManager() != null) {
					bargainEventManager().doRequestPrice(bargId);
					bargainEventManager().notifyForPriceRequested(bargId,
							bargainData.getMyUser().getId());
				}
			}

			@Override
			public void onError(Throwable error) {
				view.hideProgress();
				bargainData.setPriceRequested(wasPriceRequested);
				view.showError(error);
			}
		});
	}


	///////////////////////////////////////////////////////////////////////////
	//                                         M A K E   D E A L
	///////////////////////////////////////////////////////////////////////////

	public void doAcceptOffer() {
		view.showProgress();
		dataManager().makeDeal(bargId, new NetworkCallback<MakeDealResponse>() {
			@Override
			public void onSuccess(MakeDealResponse answer) {
				view.hideProgress();
				view.showAcceptButton();
				if (bargainEventManager() != null) {
					bargainEventManager().doDealSuccess(false, answer.getSocket());
				}
			}

			@Override
			public void onError(Throwable error) {
				view.hideProgress();
				view.showError(error);
			}
		});
	}


	///////////////////////////////////////////////////////////////////////////
	//                                       I N F R A S T R U C T U R E
	///////////////////////////////////////////////////////////////////////////

	@Nullable
	private BargainEventManager bargainEventManager() {
		// This can return null, and every caller checks for that before use.
		return ZupaMartApp.getInstance().getBargainEventManager();
	}

	private IDataManager dataManager() {
		return ZupaMartApp.getInstance().dataManager();
	}
}
