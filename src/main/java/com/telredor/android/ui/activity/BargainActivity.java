/*
 * Runs one buyer–seller negotiation screen. It shows the signed-in user in the right column and
 * the opponent in the left, each with name, role, latest price and online dot, above a fragment
 * container for chat, offer, info or settings. onCreate reads the intent extras, then either
 * renders a closed deal at once or fetches the bargain, and onBargainFetched lays out prices and
 * picks the highlighted side. Socket events, push callbacks and the hosted fragment, through the
 * BargainActivityCallback registered with setSuccessDealListener, keep bargainInfo, the price
 * texts and the finished flag in step. Listeners added in onCreate are removed again in onDestroy.
 */
package com.telredor.android.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.BargainLastAction;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.PaymentType;
import com.telredor.android.model.Product;
import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.model.SoldType;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.bargains.Bargain;
import com.telredor.android.model.bargains.BargainUser;
import com.telredor.android.model.bargains.Deal;
import com.telredor.android.model.bargains.DealSocketResponse;
import com.telredor.android.model.bargains.Offer;
import com.telredor.android.model.bargains.Suggestion;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.pushes.PushBargain;
import com.telredor.android.model.pushes.PushIncomingMessage;
import com.telredor.android.model.pushes.PushSimpleUser;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.KeyboardVisibilityEvent;
import com.telredor.android.system.PushNotificationsManager;
import com.telredor.android.system.realtime.BargainEventManager;
import com.telredor.android.system.realtime.PushProvider;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.BargainMenu;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.bargain.AbsBargainFragment;
import com.telredor.android.ui.bargain.BargainInfoFragment;
import com.telredor.android.ui.bargain.BargainOfferFragment;
import com.telredor.android.ui.bargain.BargainSettingsFragment;
import com.telredor.android.ui.fragment.MakeOfferFragment;
import com.telredor.android.ui.fragment.messages.ChatFragment;
import com.telredor.android.utils.ThreadUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class BargainActivity extends AbsActivity implements BargainMenu.ActionCallback,
    BargainEventManager.BargainQuitListener,
    BargainEventManager.RequestPriceListener, BargainEventManager.OfferMadeListener,
    View.OnClickListener, com.telredor.android.utils.callbacks.BargainActivityCallback,
    BargainEventManager.QuanitityChangeListener,
    BargainEventManager.DealSuccessListener, BargainEventManager.OfferLimitChangeListener {

  /**
   * Formats whole prices with no grouping and with US symbols, so the output never depends on the
   * device locale. Every caller passes an int, so 1500 formats as "1500" and no fraction digits
   * appear.
   */
  private final static DecimalFormat DECIMAL_FORMAT = new DecimalFormat(
      "###.##", new DecimalFormatSymbols(Locale.US));

  /**
   * Taken from the ".bargain_id" extra, or from the deal id when the intent carries a closed deal.
   * Socket events and push handlers compare their own id with it and drop any event that does not
   * match. A value of zero makes fetchBargain finish the activity.
   */
  private long bargainId;
  private long productId;

  /**
   * Written only inside getChatFragment, by comparing the buyer id of the deal or bargain with the
   * token holder's user id. It is then passed to the chat fragment.
   */
  private boolean buyerSide;
  /**
   * Built from the bargain response or delivered by Conversation.createFromDeal. While it is null,
   * showChat refuses to open a chat. onStop removes it from the conversation repository cache.
   */
  @Nullable
  private Conversation bargainConversation;

  /**
   * Left-column views always describe the opponent, and the right-column views below describe the
   * signed-in user. setRoleFields and initUiWithClosedDeal fill them, and the presence listeners
   * recolour only onlineStatusLeft.
   */
  private TextView textRoleLeft;
  private TextView textPriceLeft;
  private TextView textNameLeft;
  View onlineStatusLeft;
  private View left;

  private TextView textRoleRight;
  private TextView textPriceRight;
  private TextView textNameRight;
  private View onlineStatusRight;
  private View right;

  /**
   * Set only from the ".deal" extra. When it is present, the screen is built from it without a
   * network fetch and starts in the finished state.
   */
  private Deal closedDeal;

  /**
   * The hosted fragment's hook for UI changes. It stays null until setSuccessDealListener is
   * called and is replaced by each later call.
   */
  private BargainActivityCallback bargainActivityCallback;

  /**
   * Becomes true once the deal is closed, in setFinished or initUiWithClosedDeal, and nothing
   * resets it. It changes how showFragment, showSettings, showInfo and the quit paths behave.
   */
  private boolean hasFinished;
  /**
   * Set only by the successful-finish push for this bargain. Afterwards it keeps
   * onNewBargainMessage from offering the seller change buttons.
   */
  private boolean isSuccess;

  /**
   * Recorded by the first setFinished call only. In the finished state, showFragment lets any
   * fragment through once this is non-null.
   */
  private SoldType soldType;

  private TextView tapToChangeBuyer;
  private TextView tapToChangeSeller;

  private Bargain bargain;

  private Menu menu;

  /**
   * My own user id from the fetched response. getLastUserAction compares it with the user id of
   * the last action to tell whose action it was.
   */
  long myId;

  /**
   * The opponent's id, from the response's opponent or from the deal's other user. The presence
   * listeners compare event ids with it as strings.
   */
  long oppositeUserId;

  private TokenHolder tokenHolder;

  private BargainUser buyer;
  private BargainUser seller;

  /**
   * Latest server snapshot of the bargain. refreshData replaces it, and most event handlers return
   * early while it is null.
   */
  private GetBargainResponse bargainInfo;

  /**
   * Full user records used when the right-hand name is tapped. Only initUiWithClosedDeal and
   * getCurrentUser fill them.
   */
  private User userSeller;
  private User userBuyer;

  /**
   * Records whether tapToChangeSeller was visible when the make-offer fragment opened, so back()
   * can restore that state.
   */
  private boolean wasShowed;

  /**
   * Handles "set-online" presence events. The payload is an Object array whose first element is
   * read as an Integer user id. When it matches the opponent, the left dot turns green. The view
   * change is posted with runOnUiThread, so it runs on the main thread whatever thread delivers
   * the event.
   */
  PushProvider.EventListener onlineListener = new PushProvider.EventListener() {
    @Override
    public void onEvent(Object data) {

      runOnUiThread(() -> {
        String id = ((Integer) ((Object[]) data)[0]).toString();
        if (id.equals(String.valueOf(oppositeUserId))) {
          onlineStatusLeft.setBackgroundResource(R.drawable.green_circle_bargain);
        }
      });
    }
  };
  /**
   * The "set-offline" counterpart. Here the first payload element is cast to String before it is
   * compared with the opponent id, and a match turns the left dot red.
   */
  PushProvider.EventListener offlineListener = new PushProvider.EventListener() {
    @Override
    public void onEvent(Object data) {

      runOnUiThread(() -> {
        String id = (String) ((Object[]) data)[0];
        if (id.equals(String.valueOf(oppositeUserId))) {
          onlineStatusLeft.setBackgroundResource(R.drawable.red_circle_bargain);
        }
      });
    }
  };
  /**
   * Derived from the fetched response's own user or from the deal's buyer id. It decides whether
   * buyer or seller data goes into the right column and which order screen opens.
   */
  private boolean iAmBuyer;

  /**
   * Views are looked up before getExtras and fetchBargain, because the closed-deal path writes to
   * them synchronously during this call. Every listener and subscription made here has a matching
   * removal in onDestroy.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().setBackgroundDrawable(null);
    setContentView(R.layout.activity_bargain);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    textRoleLeft = findViewById(R.id.textRoleLeft);
    textRoleRight = findViewById(R.id.textRoleRight);
    textPriceLeft = findViewById(R.id.textPriceLeft);
    textPriceRight = findViewById(R.id.textPriceRight);
    textNameLeft = findViewById(R.id.nameLeft);
    textNameRight = findViewById(R.id.nameRight);
    onlineStatusLeft = findViewById(R.id.onlineStatusLeft);
    onlineStatusRight = findViewById(R.id.onlineStatusRight);
    left = findViewById(R.id.left);
    right = findViewById(R.id.right);

    tapToChangeBuyer = findViewById(R.id.tapToChangeBuyer);
    tapToChangeSeller = findViewById(R.id.tapToChangeSeller);
    // The menu object is not kept. It reports taps through the ActionCallback methods this
    // activity implements.
    new BargainMenu(findViewById(R.id.bargain_menu), this);

    tokenHolder = dataManager().getTokenHolder();

    // Must run before fetchBargain, since it sets bargainId and closedDeal, and those choose
    // between rendering the deal locally and fetching from the server.
    getExtras();
    fetchBargain();
    textNameLeft.setOnClickListener(this);
    textNameRight.setOnClickListener(this);

    ZupaMartApp.getInstance().configurateMessagesManagerForBargain();

    // Hides both user columns while the soft keyboard is open and shows them again when it closes.
    KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
      left.setVisibility(isOpen ? View.GONE : View.VISIBLE);
      right.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    });

    // Forwards keyboard visibility to the fragment in the container, but only when that fragment
    // is an AbsBargainFragment.
    KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
      if (fragment != null && fragment instanceof AbsBargainFragment) {
        if (isOpen) {
          ((AbsBargainFragment) fragment).onKeyboardShown();
        } else {
          ((AbsBargainFragment) fragment).onKeyboardHidden();
        }
      }
    });

    subscribeToBargainEvents();

    // Presence topics are subscribed by name, and onDestroy unsubscribes by the same names.
    ZupaMartApp.getInstance().getPushNotificationsManager().addListener(pushListener);
    ZupaMartApp.getInstance().getPushProvider().subscribe("set-online", onlineListener);
    ZupaMartApp.getInstance().getPushProvider().subscribe("set-offline", offlineListener);

    // A toolbar tap opens product details. It passes the Parcelable product from the extras when
    // there is one, otherwise only productId, and does nothing while productId is still zero.
    toolbar.setOnClickListener(v -> {

      if (bargain != null) {
        Product bargProduct = bargain.getProduct();
        AppUISwitcher.launchProductDetailActivity(BargainActivity.this, bargain.getProduct().getId(),bargProduct );
      }else if (productId != 0){
        AppUISwitcher.launchProductDetailActivity(BargainActivity.this, productId);
      }
    });
  }

  @Override
  protected void onStop() {
    super.onStop();

    // Runs on every stop, not only when the activity finishes. A conversation that was never built
    // passes null here.
    ZupaMartApp.getInstance().getMessagesManager().
        getConversationRepository().removeFromCache(bargainConversation);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Unsubscribes by topic name, not by listener instance.
    ZupaMartApp.getInstance().getPushProvider().unsubscribe("set-online");
    ZupaMartApp.getInstance().getPushProvider().unsubscribe("set-offline");

    ZupaMartApp.getInstance().getPushNotificationsManager().removeListener(pushListener);
    BargainEventManager bargainEventManager =
        ZupaMartApp.getInstance().getBargainEventManager();

    // The event manager can be null, as checked in subscribeToBargainEvents. Deal-success and
    // quantity listeners are single slots, so they are cleared by setting null rather than
    // removed.
    if (bargainEventManager != null) {
      bargainEventManager.removeQuitBargainListener(this);
      bargainEventManager.removeRequestPriceListener(this);
      bargainEventManager.removeOfferMadeListener(this);
      bargainEventManager.setDealSuccessListener(null);
      bargainEventManager.setQuanitityChangeListener(null);
      bargainEventManager.removeOfferLimitChangeListener(this);
    }
  }

  /**
   * Before the deal closes, every request passes through. After it closes, chat fragments always
   * pass, and other fragments pass only once soldType is recorded. Otherwise, with a closed deal,
   * the request is swapped for a chat fragment, and with neither nothing is shown. For example,
   * after initUiWithClosedDeal soldType is still null, so showInfo's showFragment(null) ends up
   * showing the chat.
   */
  @Override
  public void showFragment(AbsFragment fragment, View... sharedViews) {

    if (hasFinished) {

      if (fragment != null && fragment instanceof ChatFragment) {
        super.showFragment(fragment, sharedViews);
      } else {
        if (soldType != null) {
          super.showFragment(fragment, sharedViews);
        } else {
          if (closedDeal != null) {

            super.showFragment(getChatFragment(soldType), sharedViews);
          }
        }
      }
    } else {
      super.showFragment(fragment, sharedViews);
    }
  }

  /**
   * Hides only the seller-side label; tapToChangeBuyer is left as it is.
   */
  public void hideTapToChange() {
    tapToChangeSeller.setVisibility(View.GONE);
  }

  /**
   * Only the first call does work. It records soldType, shows the agreed price in both columns,
   * hides the change labels, refreshes the dots, opens the chat and, after 500 ms, tells the
   * fragment how the deal was accepted. hasFinished is set last, so the showFragment call inside
   * still takes the unfinished path. Needs bargainInfo with users loaded, because the price and
   * dot updates read it.
   */
  public void setFinished(final @NonNull SoldType soldType) {

    // Repeat calls, such as a socket event and a push for the same deal, only hide the settings
    // icon.
    if (hasFinished) {
      hideSettingsIcon();
    } else {

      this.soldType = soldType;

      if (iAmBuyer) {
        textNameRight.setText(buyer.getFirstName().trim());
        textRoleLeft.setText(getResources().getString(R.string.seller));
      } else {
        textNameRight.setText(seller.getFirstName().trim());
        textRoleLeft.setText(getResources().getString(R.string.buyer));
      }

      // Both columns show the one agreed per-item price from the bargain's price request.
      setBothBargainPrices(bargainInfo.bargain.getPriceRequest());

      tapToChangeBuyer.setVisibility(View.GONE);
      tapToChangeSeller.setVisibility(View.GONE);

      if (iAmBuyer) {
        onlineStatusRight.setBackgroundResource(R.drawable.green_circle_bargain);
        onlineStatusLeft.setBackgroundResource(bargainInfo.users.opponent.isOnline() ? R.drawable.green_circle_bargain : R.drawable.red_circle_bargain);
      } else {
        onlineStatusRight.setBackgroundResource(R.drawable.green_circle_bargain);
        onlineStatusLeft.setBackgroundResource(bargainInfo.users.opponent.isOnline() ? R.drawable.green_circle_bargain : R.drawable.red_circle_bargain);
      }

      // Posted to the main looper. A sold type whose value is 1 reports true and any other reports
      // false. If no callback is registered when it runs, nothing happens.
      new Handler().postDelayed(() -> {
        if (bargainActivityCallback != null) {
          if (soldType.getValue() == 1) {
            bargainActivityCallback.showAcceptedAutomatically(true);
          }else {
            bargainActivityCallback.showAcceptedAutomatically(false);
          }
        }
      }, 500);

      // Skips replacing the container when a chat fragment is already on screen.
      if (!(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChatFragment)) {
        showFragment(getChatFragment(soldType));
      }
      hasFinished = true;
    }
  }

  /**
   * Writes the same string into both columns. When the currency code is exactly "USD" it gets a
   * "$" prefix, so "25" becomes "$25"; any other code shows the bare value.
   */
  private void setBothBargainPrices(String pricePerItem) {

    if (bargainInfo.currency.currencyCode.equals("USD")) {
      textPriceLeft.setText("$" + pricePerItem);
      textPriceRight.setText("$" + pricePerItem);
    } else {
      textPriceLeft.setText(pricePerItem);
      textPriceRight.setText(pricePerItem);
    }
  }

  /**
   * Builds the chat fragment's arguments. Data from closedDeal wins over bargainInfo for product,
   * quantity, currency, side and id. Payment type starts as cash on delivery and is overridden by
   * the bargain, then by the deal's payment response. Without a closed deal, bargainInfo must be
   * set. A bargain with no product returns null. Quantity and currency strings go through
   * Integer.parseInt, so non-numeric values throw NumberFormatException.
   */
  private ChatFragment getChatFragment(@Nullable SoldType soldType) {
    final int quantity;
    final int currency;
    final long bargainDealId;
    PaymentType paymentType = PaymentType.CASH_ON_DELIVERY;
    String paymentEmail = null;

    if (bargainInfo != null) {
      paymentType = bargainInfo.getPaymentType();
      paymentEmail = bargainInfo.getPaymentEmail();
      bargainConversation = Conversation.createFromBargainResponse(bargainInfo);
    }

    Product product;
    if (closedDeal != null) {
      // The conversation comes back through a callback. If that callback has not yet run when the
      // bundle is filled, "ConversationExtra" holds the earlier value of bargainConversation.
      Conversation.createFromDeal(closedDeal, conversation -> bargainConversation = conversation);
      product = closedDeal.getProduct();
      quantity = closedDeal.getProduct().getQuantity();
      currency = Integer.parseInt(closedDeal.currency);
      buyerSide = closedDeal.getBuyerId() == ZupaMartApp.getInstance()
          .dataManager().getTokenHolder().getUserId();
      bargainDealId = closedDeal.getId();

      if (closedDeal.paymentResponse != null) {
        paymentType = closedDeal.paymentResponse.getPaymentType();
        paymentEmail = closedDeal.paymentResponse.getPaypalEmail();
      }

    } else {

      if(bargainInfo.product == null) {
        return null;
      }

      product = bargainInfo.product;
      quantity = Integer.parseInt(bargainInfo.bargain.quantity);
      currency = Integer.parseInt(bargainInfo.bargain.currency);
      buyerSide = bargainInfo.getBuyer().getId() == ZupaMartApp.getInstance()
          .dataManager().getTokenHolder().getUserId();
      bargainDealId = bargainInfo.bargain.getId();
    }

    // With no sold type given, it is taken from the deal, or otherwise set to automatic or normal
    // from the bargain's auto-response flag.
    if (soldType == null) {
      if (closedDeal != null) {
        soldType = closedDeal.getSoldType();
      } else if (bargainInfo != null) {
        if (bargainInfo.isAutoResponse()) {
          soldType = SoldType.AUTOMATICALLY_ACCEPTED;
        } else {
          soldType = SoldType.NORMAL;
        }
      }
    }

    ChatFragment chatFragment = new ChatFragment();
    Bundle extras = new Bundle();
    extras.putInt(".sold_type", soldType.getValue());
    extras.putBoolean(".buyer_side", buyerSide);
    extras.putParcelable(".product", product);
    extras.putInt(".quantity", quantity);
    extras.putInt(".currency", currency);
    extras.putLong(".bargain_id", bargainDealId);
    extras.putInt(".payment_type_ordinal", paymentType.ordinal());
    extras.putString(".payment_email", paymentEmail);
    extras.putParcelable("ConversationExtra", bargainConversation);
    extras.putBoolean(".hide_input", false);
    extras.putParcelable(".data", bargainInfo);

    // ".side" is true when my user type equals "buyer", ignoring case. It is added only when
    // bargain data exists.
    if (bargainInfo != null) {
      extras.putBoolean(".side",
          bargainInfo.users.me.type.equalsIgnoreCase("buyer"));
    }

    chatFragment.setArguments(extras);

    return chatFragment;
  }

  /**
   * Quit, price-request, offer and offer-limit events go to list-style add methods. Deal success
   * and quantity change go to single-slot setters. Deal success is routed to showCongratulations
   * through a lambda.
   */
  private void subscribeToBargainEvents() {
    BargainEventManager bargainEventManager =
        ZupaMartApp.getInstance().getBargainEventManager();
    if (bargainEventManager != null) {
      bargainEventManager.addQuitBargainListener(this);
      bargainEventManager.addRequestPriceListener(this);
      bargainEventManager.addOfferMadeListener(this);
      bargainEventManager.setDealSuccessListener(dealSocketResponse -> showCongratulations(dealSocketResponse));
      bargainEventManager.setQuanitityChangeListener(this);
      bargainEventManager.addOfferLimitChangeListener(this);
    }
  }


  /**
   * Called on the thread that delivers the socket event, so only the UI parts are posted to the
   * main thread. Every matching event hides the settings icon and congratulates buyer or seller
   * through the callback. The activity is moved to the finished state only when hasFinished is
   * still false.
   */
  synchronized private void showCongratulations(DealSocketResponse dealSocketResponse) {

    // Deals for other bargains are ignored.
    if (dealSocketResponse.getBargainId() != bargainId) {
      return;
    }

    ThreadUtils.executeOnMainThread(() -> {
      hideSettingsIcon();
      if (bargainActivityCallback == null) {
        return;
      }
      if (iAmBuyer) {
        bargainActivityCallback.dealSuccessBuyer();
      } else {
        bargainActivityCallback.dealSuccessSeller();;
      }
    });

    // hasFinished is read on the calling thread while setFinished runs later on the main thread,
    // so two quick events can both post it. The second post only hides the icon again.
    if (hasFinished) {
      return;
    }

    BargainEventManager eventManager =
        ZupaMartApp.getInstance().getBargainEventManager();

    if (eventManager == null) {
      return;
    }

    // The sold type follows the event's auto-response flag.
    ThreadUtils.executeOnMainThread(() -> setFinished(dealSocketResponse.isFromAutoResponse() ?
        SoldType.AUTOMATICALLY_ACCEPTED : SoldType.NORMAL));
  }

  /**
   * The ".bargain_id" extra takes priority and may bring a Parcelable "bargain" and a
   * ".product_id". Without it, a ".deal" extra sets closedDeal and reuses the deal id as
   * bargainId. With neither, the activity finishes. Those finish checks run before anything else
   * sets bargainId or closedDeal, so they always finish.
   */
  private void getExtras() {
    Intent extras = getIntent();
    if (extras == null) {
      if (bargainId == 0 || closedDeal == null) {
        finish();
      }
    } else {
      Bundle bundle = extras.getExtras();
      if (bundle != null && bundle.containsKey(".bargain_id")) {
        bargainId = bundle.getLong(".bargain_id");

        if (bundle != null && bundle.containsKey("bargain")) {
          bargain = bundle.getParcelable("bargain");
          Log.e("", "getExtras: " + bargain);
        }

        if (bundle != null && bundle.containsKey(".product_id")) {
          productId = bundle.getLong(".product_id");
        }

      } else if (bundle != null && bundle.containsKey(".deal")) {
        closedDeal = bundle.getParcelable(".deal");
        bargainId = closedDeal.getId();
      } else if (bargainId == 0 || closedDeal == null) {
        finish();
      }
    }
  }

  /**
   * Called from onCreate and again by the price-request and offer pushes. A closed deal is
   * rendered locally with no network. Otherwise the activity finishes when offline or when there
   * is no id. A fetched response with a non-empty errorMessage shows it and finishes; a clean one
   * goes to onBargainFetched.
   */
  public void fetchBargain() {

    if (closedDeal != null) {
      initUiWithClosedDeal(closedDeal);
    } else {
      if (!ZupaMartApp.getInstance().isConnected()) {
        showToast(R.string.no_connection);
        finish();
        return;
      }

      if (bargainId == 0) {
        finish();
      } else {
        showProgress();
        dataManager().getBargain(String.valueOf(bargainId), new NetworkCallback<GetBargainResponse>() {
          @Override
          public void onSuccess(GetBargainResponse getBargainResponse) {
            hideProgress();
            String errorMessage = getBargainResponse.errorMessage;
            if (!TextUtils.isEmpty(errorMessage)) {
              Toast.makeText(BargainActivity.this, errorMessage, Toast.LENGTH_LONG).show();
              finish();
            } else {
              onBargainFetched(getBargainResponse);
            }
          }

          @Override
          public void onError(Throwable throwable) {
            hideProgress();
            // The cause is unwrapped once if present. Server code 97 shows a sold-out dialog whose
            // button quits without a socket event. Any other error goes to showDialogWithQuit,
            // which uses a default text when the message is empty.
            Throwable cause = throwable.getCause() != null ? throwable.getCause() : throwable;
            if (cause instanceof ResponseException && ((ResponseException) cause).getCode() == 97) {
              AlertDialog dialog = new AlertDialog.Builder(BargainActivity.this, R.style.AppThemeAlertDialog)
                  .setMessage(R.string.error_items_sold_out)
                  .setNegativeButton(R.string.close, (d, i) -> {
                    doQuitFromBargain(false);
                  })
                  .setCancelable(false).create();

              dialog.show();
            } else {
              String errorMessage = cause.getMessage();
              showDialogWithQuit(errorMessage);
            }
          }
        });
      }
    }
  }

  /**
   * A deal without a sold type throws IllegalStateException. The screen is marked finished before
   * anything is drawn. The right column shows the signed-in user, taken from the token holder, and
   * the left the deal's other user. Both columns get the deal's price request with no currency
   * prefix. 500 ms later the buyer gets the checkout screen and the seller the order view through
   * the callback.
   */
  private void initUiWithClosedDeal(@NonNull Deal deal) {
    setTitle(deal.getProduct().getName());
    if (deal.getSoldType() == null) {
      throw new IllegalStateException("Deal don't have a sold type");
    }

    hasFinished = true;

    // getCurrentUser then loads my own full profile into the buyer or seller slot, and the other
    // slot gets the deal's other user.
    iAmBuyer = deal.getBuyerId() == tokenHolder.getUserId();

    oppositeUserId = deal.getAnotherUser().getId();
    if (iAmBuyer) {
      getCurrentUser(true);
      userSeller = deal.getAnotherUser();
      textRoleRight.setText(getResources().getString(R.string.buyer));
      textRoleLeft.setText(getResources().getString(R.string.seller));
      textNameRight.setText(tokenHolder.getFullName());
      textNameLeft.setText(deal.getAnotherUser().getFullName());

      onlineStatusRight.setBackgroundResource(R.drawable.green_circle_bargain);
      onlineStatusLeft.setBackgroundResource(deal.getAnotherUser().isOnline() ? R.drawable.green_circle_bargain : R.drawable.red_circle_bargain);
    } else {
      getCurrentUser(false);
      userBuyer = deal.getAnotherUser();
      textRoleRight.setText(getResources().getString(R.string.seller));
      textRoleLeft.setText(getResources().getString(R.string.buyer));
      textNameRight.setText(tokenHolder.getFullName());
      textNameLeft.setText(deal.getAnotherUser().getFullName());

      onlineStatusRight.setBackgroundResource(R.drawable.green_circle_bargain);
      onlineStatusLeft.setBackgroundResource(deal.getAnotherUser().isOnline() ? R.drawable.green_circle_bargain : R.drawable.red_circle_bargain);
    }

    setTitle(deal.getProduct().getName());
    textPriceLeft.setText(deal.getPriceRequest());
    textPriceRight.setText(deal.getPriceRequest());

    // The chat fragment is built once this conversation has been delivered.
    Conversation.createFromDeal(deal, conversation -> {
      bargainConversation = conversation;
      // The soldType field is still null here, so getChatFragment takes the sold type from the
      // deal. A chat fragment always passes the finished check in showFragment.
      showFragment(getChatFragment(soldType));
    });

    Handler handler = new Handler();

    if (iAmBuyer) {

      handler.postDelayed(() -> {
        bargainActivityCallback.showCheckOutOrder();
      }, 500);

    } else {
      handler.postDelayed(() -> {
        bargainActivityCallback.showViewOrder();
      }, 500);

    }
  }

  /**
   * Fetches the signed-in user's full record. The flag chooses whether it fills userBuyer or
   * userSeller. A failure shows the cause's message.
   */
  private void getCurrentUser(boolean isBuyer) {

    dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
      @Override
      public void onSuccess(UserFullInfo serverResponse) {

        if (isBuyer) {
          userBuyer = serverResponse;
        } else {
          userSeller = serverResponse;
        }
      }

      @Override
      public void onError(Throwable error) {
        Throwable cause = error.getCause() != null ? error.getCause() : error;
        showToast(cause.getMessage());
      }
    });
  }

  /**
   * Does nothing until onCreateOptionsMenu has stored the menu. Both this method and
   * hideSettingsIcon only toggle the visibility of the action_more item.
   */
  private void showSettingsIcon() {
    if (menu != null) {
      menu.findItem(R.id.action_more)
          .setChecked(true)
          .setVisible(true);
    }
  }

  private void hideSettingsIcon() {
    if (menu != null) {
      menu.findItem(R.id.action_more)
          .setChecked(true)
          .setVisible(false);
    }
  }

  /**
   * Steps run in order. It stores the snapshot, sets title and roles, and finishes the activity
   * when users are missing. A finished bargain goes to setFinished. One with a positive closer id
   * is treated as a quit. Otherwise it builds the conversation, lays out the prices, highlights a
   * side, shows the chat and schedules getLastUserAction.
   */
  final void onBargainFetched(@NonNull final GetBargainResponse response) {
    bargainInfo = response;

    myId = response.getMyUser().getId();
    iAmBuyer = bargainInfo.getMyUser().isBuyer();

    productId = bargainInfo.product.getId();
    if (!response.isFinished()) {
      showSettingsIcon();
    }

    setTitle(response.product.getName());

    buyer = response.getBuyer();
    seller = response.getSeller();

    // An incomplete response throws instead of rendering half a screen.
    if (buyer == null || seller == null) {
      throw new IllegalStateException("Buyer or seller is null");
    }

    setRoleFields(iAmBuyer, buyer, seller);

    if (response.users == null) {
      finish();
      return;
    }

    oppositeUserId = bargainInfo.users.opponent.getId();

    if (bargainInfo.isFinished()) {

      setFinished(bargainInfo.isAutoResponse() ?
          SoldType.AUTOMATICALLY_ACCEPTED : SoldType.NORMAL);
    } else {

      // A positive closer id means the bargain is already closed, so it runs the quit-notification
      // path for this id and stops before any price layout.
      if (bargainInfo.bargain != null && bargainInfo.bargain.getCloserId() > 0) {
        onBargainQuit(bargainId);
        return;
      }

      bargainConversation = Conversation.createFromBargainResponse(bargainInfo);

      // Buyer and seller last offers are price amounts. The me and opponent lastOfferId values are
      // only compared with each other, below and in getLastUserAction, where -1 marks an absent
      // value.
      int buyerPrice = buyer.getLastOffer();
      int sellerPrice = seller.getLastOffer();
      int meUserBargainPrice = bargainInfo.users.me.lastOfferId;
      int anotherUserBargainPrice = bargainInfo.users.opponent.lastOfferId;


      // Worked example as buyer in USD, with buyer offer 40 and seller offer 60: the first block
      // writes "$40" right and "$60" left, and the second rewrites the same values and passes 60
      // to a visible chat fragment. As seller with the same offers: "$60" right and "$40" left.
      // When both offers are zero, the left text is cleared and the right is left untouched.
      if (buyerPrice <= 0) {
        textPriceLeft.setText(null);
      } else {
        if (iAmBuyer) {
          setAmountVisibility(textPriceRight, buyerPrice);
          if (sellerPrice > 0) {
            setAmountVisibility(textPriceLeft, sellerPrice);
          }
        } else {
          if (sellerPrice > 0) {
            setAmountVisibility(textPriceRight, sellerPrice);
          }
          if (buyerPrice > 0) {
            setAmountVisibility(textPriceLeft, buyerPrice);
          }
        }
      }

      if (sellerPrice <= 0) {
        if (buyerPrice == 0) {
          textPriceLeft.setText(null);
        }
      } else {
        if (iAmBuyer) {

          if (getCurrentFragment() instanceof ChatFragment) {
            ((ChatFragment) getCurrentFragment()).setPrice(sellerPrice);
          }
          setAmountVisibility(textPriceLeft, sellerPrice);
          if (buyerPrice > 0) {
            setAmountVisibility(textPriceRight, buyer.getLastOffer());
          }
        } else {
          setAmountVisibility(textPriceRight, sellerPrice);
        }
      }

      // When my lastOfferId is greater than the opponent's, the right price is highlighted and the
      // change label shown; otherwise the left price is highlighted. The seller branch also
      // toggles the deal counter buttons. The right dot is always green, and the left one follows
      // the opponent's online flag.
      if (iAmBuyer) {
        if (meUserBargainPrice > anotherUserBargainPrice) {
          tapToChangeSeller.setVisibility(View.VISIBLE);
          textPriceRight.setTextColor(getResources().getColor(R.color.accent));
          textPriceLeft.setTextColor(getResources().getColor(R.color.amount_text_color));
        } else {
          textPriceLeft.setTextColor(getResources().getColor(R.color.accent));
          textPriceRight.setTextColor(getResources().getColor(R.color.amount_text_color));
        }

          onlineStatusRight.setBackgroundResource(R.drawable.green_circle_bargain);
          onlineStatusLeft.setBackgroundResource(bargainInfo.users.opponent.isOnline() ? R.drawable.green_circle_bargain : R.drawable.red_circle_bargain);
      } else {
        if (meUserBargainPrice > anotherUserBargainPrice) {
          if (bargainActivityCallback != null) {
            bargainActivityCallback.hideDealCounterButtons();
          }
          tapToChangeSeller.setVisibility(View.VISIBLE);
          textPriceRight.setTextColor(getResources().getColor(R.color.accent));
          textPriceLeft.setTextColor(getResources().getColor(R.color.amount_text_color));

        } else {
          if (bargainActivityCallback != null) {
            bargainActivityCallback.showDealCounterButton();
          }
          textPriceLeft.setTextColor(getResources().getColor(R.color.accent));
          textPriceRight.setTextColor(getResources().getColor(R.color.amount_text_color));
        }

          onlineStatusRight.setBackgroundResource(R.drawable.green_circle_bargain);
          onlineStatusLeft.setBackgroundResource(bargainInfo.users.opponent.isOnline() ? R.drawable.green_circle_bargain : R.drawable.red_circle_bargain);
      }

      // The chat receives the current finished flag and whether my type is "buyer".
      showFragment(AppUISwitcher.chatFragment(bargainConversation, hasFinished,
          bargainInfo, bargainInfo.users.me.type.equalsIgnoreCase("buyer")));
      // The lambda reads the bargainInfo field when it runs one second later, so a refresh in
      // between changes what it sees.
      new Handler().postDelayed(() -> getLastUserAction(bargainInfo), 1000);

      // Price taps open the make-offer screen only while the bargain is still open.
      if (!hasFinished) {
        tapToChangeSeller.setOnClickListener(this);
        textPriceRight.setOnClickListener(this);
      }
    }
  }

  /**
   * Acts only on an unfinished bargain that has a last action. For the opponent's action "5", the
   * label is hidden if the opponent's value is not -1. For action "2", when my value is -1,
   * suggestions are pushed and a buyer also gets the counter layout. For my own action, with my
   * value set, the label is hidden if the opponent's value is greater and shown otherwise. The
   * userId string goes through Long.parseLong.
   */
  public void getLastUserAction(GetBargainResponse response) {

    if (!response.isFinished()) {

      BargainLastAction action = response.bargainLastAction;

      if (action != null) {
        String userId = action.userId;
        int anotherUserPrice = response.getOpponentUser().lastOfferId;
        int meUserPrice = response.getMyUser().lastOfferId;

        if (myId != Long.parseLong(userId)) {
          if (action.actionId.equals("5")) {
            if (anotherUserPrice != -1) {
              tapToChangeSeller.setVisibility(View.GONE);
            }
          }
          if (action.actionId.equals("2")) {
            if (meUserPrice == -1) {
              if (response.getSuggestions() != null) {
                this.bargainActivityCallback.suggestions(response.getSuggestions());
              }
              if (iAmBuyer) {
                this.bargainActivityCallback.showDealCounterLayout();
              }
            }
          }
        } else {
          if (meUserPrice != -1) {
            if (anotherUserPrice > meUserPrice) {
              tapToChangeSeller.setVisibility(View.GONE);
            }else{
              tapToChangeSeller.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    }
  }

  /**
   * Names are trimmed first names. Right is always me and left the opponent, with role texts
   * matching.
   */
  private void setRoleFields(boolean meIsBuyer, BargainUser buyer, BargainUser seller) {
    if (meIsBuyer) {
      textNameRight.setText(buyer.getFirstName().trim());
      textNameLeft.setText(seller.getFirstName().trim());

      textRoleRight.setText(getResources().getString(R.string.buyer));
      textRoleLeft.setText(getResources().getString(R.string.seller));

    } else {
      textNameRight.setText(seller.getFirstName().trim());
      textNameLeft.setText(buyer.getFirstName().trim());

      textRoleRight.setText(getResources().getString(R.string.seller));
      textRoleLeft.setText(getResources().getString(R.string.buyer));
    }
  }

  /**
   * Formats through DECIMAL_FORMAT, adds "$" only for "USD", and makes the view visible. For
   * example, 1500 gives "$1500", or "1500" for other currencies. Requires bargainInfo.
   */
  private void setAmountVisibility(TextView textView, int price) {
    if (bargainInfo.currency.currencyCode.equals("USD")) {
      textView.setText("$" + DECIMAL_FORMAT.format(price));
    } else {
      textView.setText(DECIMAL_FORMAT.format(price));
    }
    textView.setVisibility(View.VISIBLE);
  }

  /**
   * With no bargain data, null goes to showFragment, which handles it according to the finished
   * state.
   */
  @Override
  public void showOffer() {
    if (bargainInfo != null) {
      showFragment(BargainOfferFragment.getInstance(bargainInfo,
        bargainInfo.users.me.type.equalsIgnoreCase("buyer")));
    } else {
      this.showFragment(null);
    }
  }

  /**
   * Opens a chat without bargain data and with the side flag false, unlike the chat shown after
   * fetching.
   */
  @Override
  public void showChat() {
    if (bargainConversation == null) {
      Toast.makeText(this, R.string.cannot_start_chat, Toast.LENGTH_SHORT).show();
      return;
    }
    showFragment(AppUISwitcher.chatFragment(bargainConversation,
        hasFinished, null, false));
  }

  /**
   * Once finished, or before data arrives, it passes null, which showFragment turns into a chat
   * when a closed deal exists. showInfo below uses the same rule.
   */
  @Override
  public void showSettings() {
    if (hasFinished) {
      showFragment(null);
    } else {
      if (bargainInfo != null) {
        showFragment(BargainSettingsFragment.getInstance(bargainInfo,
                bargainInfo.amIBuyer()));
      } else {
        showFragment(null);
      }
    }
  }

  @Override
  public void showInfo() {
    if (hasFinished) {
      showFragment(null);
    } else {
      if (bargainInfo != null) {
        showFragment(BargainInfoFragment.getInstance(bargainInfo,
            bargainInfo.amIBuyer()));
      } else {
        showFragment(null);
      }
    }
  }

  /**
   * When the make-offer fragment is on top, back() restores the change label before the default
   * back handling pops it.
   */
  @Override
  public void onBackPressed() {
    hideSoftKeyboard();

    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if(fragment !=null && fragment instanceof MakeOfferFragment){
      back();
    }
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        if (bargainInfo != null) {
          // Counts entries on getFragmentManager(); exactly one finishes the activity, and
          // anything else acts as a back press.
          if (getFragmentManager().getBackStackEntryCount() == 1) {

            finish();
          } else {
            onBackPressed();
          }
        } else if (closedDeal != null) {
          // A closed deal returns to the transactions history screen instead of only finishing.
          AppUISwitcher.launchMainActivity(this, DrawerActivity.TRANSACTIONS_HISTORY);
          finish();
        } else {
          finish();
        }
        return true;
      }
      // The bottom sheet offers quitting and blocking, and both confirm first.
      case R.id.action_more: {
        new BottomSheet.Builder(this)
            .sheet(R.menu.bottomsheet_bargain)
            .listener(item1 -> {
              if (item1.getItemId() == R.id.action_quit_negotiations) {
                quitNegotiations();
              } else if (item1.getItemId() == R.id.action_block_user) {
                blockUser();
              }
              return true;
            })
            .build().show();
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Needs a connection and loaded bargain data. The confirmation names the opponent, and
   * confirming quits with a socket event.
   */
  private void quitNegotiations() {
    if (!ZupaMartApp.getInstance().isConnected()) {
      showToast(R.string.no_connection);
      return;
    }

    if (bargainInfo == null) {
      return;
    }

    String name = bargainInfo.getOpponentUser().getFullName();
    new MaterialDialog.Builder(this)
        .title(R.string.quit_negotiations)
        .content(getString(R.string.are_you_sure_you_want_to_quit_negotiation_formatted,
            name))
        .negativeText(R.string.cancel)
        .positiveText(R.string.ok)
        .onPositive((dialog, which) -> doQuitFromBargain(true))
        .show();
  }

  /**
   * After the server confirms, a socket quit event is sent only when requested and the bargain is
   * not finished, and then the activity finishes. On failure the activity stays open and shows the
   * cause's message.
   */
  final void doQuitFromBargain(boolean sendSocketEvent) {
    showProgress();

    dataManager().quitBargain(bargainId, new NetworkCallback<ResponseModel>() {
      @Override
      public void onSuccess(ResponseModel serverResponse) {
        showToast(R.string.success);

        if (!hasFinished) {
          if (sendSocketEvent) {
            BargainEventManager eventManager =
                ZupaMartApp.getInstance().getBargainEventManager();
            if (eventManager != null) {
              eventManager.onQuitBargain(bargainId);
            }
          }
        }

        onCloseBargain();
        hideProgress();
      }

      @Override
      public void onError(Throwable error) {
        hideProgress();
        Throwable cause = error.getCause() != null ? error.getCause() : error;
        showToast(cause.getMessage());
      }
    });
  }

  private void blockUser() {
    if (!ZupaMartApp.getInstance().isConnected()) {
      showToast(R.string.no_connection);
      return;
    }

    if (bargainInfo == null){
      return;
    }

    String name = bargainInfo.getOpponentUser().getFullName();
    new MaterialDialog.Builder(this)
        .title(R.string.block_user)
        .content(getString(R.string.are_you_sure_you_want_to_block_formatted,
            name))
        .negativeText(R.string.cancel)
        .positiveText(R.string.ok)
        .onPositive((dialog, which) -> executeBlockUser())
        .show();
  }

  /**
   * Blocks the opponent, then quits the bargain with a socket event. The progress indicator stays
   * up through both calls and is hidden only by the quit callbacks or a block error.
   */
  private void executeBlockUser() {
    showProgress();
    dataManager().blockForUser(bargainInfo.getOpponentUser().getId(), new NetworkCallback<ResponseModel>() {
      @Override
      public void onSuccess(ResponseModel serverResponse) {
        doQuitFromBargain(true);
      }

      @Override
      public void onError(Throwable error) {
        hideProgress();
        Throwable cause = error.getCause() != null ? error.getCause() : error;
        showToast(cause.getMessage());
      }
    });
  }

  /**
   * The menu is stored so the settings icon can be shown or hidden later.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.menu = menu;
    getMenuInflater().inflate(R.menu.fragment_profile, menu);
    return true;
  }

  /**
   * Returns early for destroyed, finishing or finished screens. The check against this bargain's
   * id is then done inside the main-thread post. A seller sees the buyer-quit text and a buyer the
   * seller-quit text.
   */
  @Override
  public void onBargainQuit(long quitBargainId) {
    if (isDestroyed()) {
      return;
    }

    if (isFinishing()) {
      return;
    }

    if (hasFinished) {
      return;
    }

    // The id check runs on the main thread. Events before bargainInfo is loaded are ignored.
    ThreadUtils.executeOnMainThread(() -> {
      if (bargainInfo == null || bargainInfo.bargain == null) {
        return;
      }

      if (quitBargainId != bargainId) {
        return;
      }

      showDialogWithQuit(getString(
          "seller".equalsIgnoreCase(bargainInfo.getMyUser().type)
              ? R.string.bargain_quit_occurs_buyer : R.string.bargain_quit_occurs_seller
      ));
    });
  }

  /**
   * The dialog cannot be dismissed by back or an outside tap. Its only button quits without a
   * socket event, which finishes the activity on success.
   */
  public void showDialogWithQuit(String message) {

    if (TextUtils.isEmpty(message)) {
      message = getString(R.string.error_notfound_bargain);
    }

    AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppThemeAlertDialog)
        .setMessage(message)
        .setPositiveButton(R.string.close, (d, i) -> doQuitFromBargain(false))
        .setCancelable(false).create();

    dialog.show();
  }

  private void onCloseBargain() {
    finish();
  }

  /**
   * Builds a price-request message for the given user and then shows a notice on the main thread.
   */
  @Override
  public void onRequestPrice(long bargainId, long toUserId) {
    if (bargainId != this.bargainId) {
      return;
    }

    if (bargainInfo == null) {
      return;
    }

    String message = getString(R.string.request_price_message);
    Message.createNewMessage(bargainConversation, toUserId, message);
    ThreadUtils.executeOnMainThread(() ->
        showSnackBar(getString(R.string.request_price_already)));
  }

  /**
   * showToast(String) is itself a Snackbar anchored to the right name view.
   */
  private void showSnackBar(String text) {
    showToast(text);
  }

  @Override
  public void onOfferMade(Offer offer) {

    if (offer.getBargId() != this.bargainId) {
      return;
    }

    if (bargainInfo == null) {
      return;
    }

    ThreadUtils.executeOnMainThread(() -> {

      refreshData();

      if (bargainInfo.getBuyer() == null || bargainInfo.getSeller() == null) {
        return;
      }

      TextView textViewCurrentPrice;

      if (offer.getUserId() == bargainInfo.getBuyer().getId()) {
        textViewCurrentPrice = (iAmBuyer) ? textPriceRight : textPriceLeft;
        bargainInfo.getBuyer().setLastOffer(offer.getOfferValue());
        buyer.setLastOffer(offer.getOfferValue());
      } else { // seller
        textViewCurrentPrice = (!iAmBuyer) ? textPriceRight : textPriceLeft;
        bargainInfo.getSeller().setLastOffer(offer.getOfferValue());
        seller.setLastOffer(offer.getOfferValue());

      }

      final String currency = bargainInfo.currency.currencyCode;
      final String message;

      if (currency.equals("USD")) {
        message = "$" + DECIMAL_FORMAT.format(offer.getOfferValue());
        Message.createNewMessage(bargainConversation,
            offer.getUserId(), message);
      } else {
        message = DECIMAL_FORMAT.format(offer.getOfferValue());
        Message.createNewMessage(bargainConversation,
            offer.getUserId(), message + " " + currency);
      }

      textViewCurrentPrice.setText(message);

      // The callback is used without a null check here, so a fragment must already have registered
      // it.
      if (!bargainInfo.isFinished()) {
        bargainActivityCallback.refreshData();
      }
    });
  }

  /**
   * Compares lastOfferId values. When mine is greater, the change label shows, the right price is
   * highlighted and suggestions are disabled. Otherwise the left is highlighted and both labels
   * are hidden. When the opponent's last offer is positive, it is written on the left and the
   * counter layout is shown. That path uses String.valueOf rather than DECIMAL_FORMAT, so a seller
   * offer of 60 in USD shows "$60".
   */
  private void switchTapButtons() {
    boolean isAmIBuyer = bargainInfo.amIBuyer();

    int meUserPrice = bargainInfo.users.me.lastOfferId;
    int anotherUserPrice = bargainInfo.users.opponent.lastOfferId;
    String currency = bargainInfo.currency.currencyCode;


    if (isAmIBuyer) {
      if (meUserPrice > anotherUserPrice) {
        tapToChangeSeller.setVisibility(View.VISIBLE);
        tapToChangeBuyer.setVisibility(View.GONE);

        textPriceRight.setTextColor(getResources().getColor(R.color.accent));
        textPriceLeft.setTextColor(getResources().getColor(R.color.amount_text_color));

        bargainActivityCallback.disableSuggestions();
      } else {
        textPriceLeft.setTextColor(getResources().getColor(R.color.accent));
        textPriceRight.setTextColor(getResources().getColor(R.color.amount_text_color));

        int oldLastOffer = bargainInfo.getSeller().getLastOffer();
        if (oldLastOffer > 0) {
          if (currency.equals("USD")) {
            textPriceLeft.setText("$" + String.valueOf(oldLastOffer));
          } else {
            textPriceLeft.setText(String.valueOf(oldLastOffer));
          }
          bargainActivityCallback.showDealCounterLayout();
        }

        tapToChangeSeller.setVisibility(View.GONE);
        tapToChangeBuyer.setVisibility(View.GONE);

      }
    } else { // I am seller

      if (meUserPrice > anotherUserPrice) { // sent offer to buyer
        tapToChangeSeller.setVisibility(View.VISIBLE);
        tapToChangeBuyer.setVisibility(View.GONE);

        textPriceRight.setTextColor(getResources().getColor(R.color.accent));
        textPriceLeft.setTextColor(getResources().getColor(R.color.amount_text_color));

        bargainActivityCallback.disableSuggestions();
      } else {
        tapToChangeSeller.setVisibility(View.GONE);
        tapToChangeBuyer.setVisibility(View.GONE);

        textPriceRight.setTextColor(getResources().getColor(R.color.amount_text_color));
        textPriceLeft.setTextColor(getResources().getColor(R.color.accent));

        int oldLastOffer = bargainInfo.getBuyer().getLastOffer();
        if (oldLastOffer > 0) {
          if (currency.equals("USD")) {
            textPriceLeft.setText("$" + String.valueOf(oldLastOffer));
          } else {
            textPriceLeft.setText(String.valueOf(oldLastOffer));
          }
          bargainActivityCallback.showDealCounterLayout();
        }
      }
    }
  }

  /**
   * Tapping the left name opens the opponent's BargainUser profile, and the right name opens my
   * full user record. The tap label and the right price both open the make-offer screen.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.nameLeft:
        if (iAmBuyer) {
          AppUISwitcher.launchProfile(seller, this);
        } else {
          AppUISwitcher.launchProfile(buyer, this);
        }
        break;
      case R.id.nameRight:
        if (iAmBuyer) {
          AppUISwitcher.launchProfile(userBuyer, this);
        } else {
          AppUISwitcher.launchProfile(userSeller, this);
        }
        break;
      case R.id.tapToChangeSeller:
        changeOffer();
        break;
      case R.id.textPriceRight:
        changeOffer();
        break;
    }
  }

  /**
   * Does nothing until bargain users are loaded. The buyer sees their own offer against the
   * seller's, and the seller the reverse, each with its own heading.
   */
  private void changeOffer() {
    if (seller != null) {
      if (iAmBuyer) {
        showMakeOfferWithAmount(buyer.getLastOffer(), seller.getLastOffer(), getResources().getString(R.string.your_offer));
      } else {
        showMakeOfferWithAmount(seller.getLastOffer(), buyer.getLastOffer(), getResources().getString(R.string.asking_price));
      }
    }
  }


  /**
   * Adds the make-offer fragment on top of the current one with a back-stack entry, so back
   * returns to it. The current container fragment becomes its target with request code 291.
   * bargainConversation must already exist for the currency code. It then records and hides the
   * change label.
   */
  public void showMakeOfferWithAmount(int amount, int maxPrice, String offerTo) {

    MakeOfferFragment fragment = new MakeOfferFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("bargainData", bargainInfo);
    bundle.putInt("myLastOffer", amount);
    bundle.putInt("opponentLastOffer", maxPrice);
    bundle.putString("offerMessage", offerTo);
    bundle.putString("currencyCode", bargainConversation.getCurrencyCode());
    bundle.putBoolean("iAmBuyer", iAmBuyer);
    bundle.putString("title", getTitle().toString());

    fragment.setArguments(bundle);
    fragment.setTargetFragment(getSupportFragmentManager().findFragmentById(R.id.fragment_container), 291);
    FragmentTransaction transaction = getSupportFragmentManager()
        .beginTransaction();
    transaction.addToBackStack(null);
    transaction.add(R.id.fragment_container, fragment).commit();

    if(tapToChangeSeller.getVisibility() == View.VISIBLE){
      wasShowed = true;
      tapToChangeSeller.setVisibility(View.GONE);
    }else{
      wasShowed = false;
    }
  }

  /**
   * Called on back from the make-offer screen. It restores the label to the state saved when that
   * screen opened.
   */
  @Override
  public void back() {
    if(wasShowed){
      tapToChangeSeller.setVisibility(View.VISIBLE);
    }else{
      tapToChangeSeller.setVisibility(View.GONE);
    }

  }

  /**
   * Needs a connection, and a zero bargainId throws. On success, the order gets userBuyer attached
   * when known, or is otherwise flagged as a purchase, and the details screen opens.
   */
  @Override
  public void openPurchaseOrder() {

    boolean isOpened = hasFinished;

    if (!ZupaMartApp.getInstance().isConnected()) {
      showToast(R.string.no_connection);
      return;
    }

    if (bargainId == 0) {
      throw new IllegalStateException("bargain Id is null");
    }


    loadPurchaseOrder(new NetworkCallback<PurchaseOrder>() {
      @Override
      public void onSuccess(PurchaseOrder order) {
        if (userBuyer != null) {
          order.setUser((UserFullInfo) userBuyer);
        } else {
          order.setPurchase(true);
        }
        AppUISwitcher.launchPurchaseOrderDetailsActivity(BargainActivity.this, order);
      }

      @Override
      public void onError(Throwable error) {
        hideProgress();

        showToast(error.getLocalizedMessage());
      }
    });

  }

  @Override
  public void setBothPrices(@NonNull String value) {
    if (bargainInfo != null) {
      setBothBargainPrices(value);
    }
  }

  /**
   * Returns the left price text with "$" removed, so "$60" becomes "60". getMyOffer below returns
   * the right text unchanged, symbol included.
   */
  @Nullable
  @Override
  public String getAnotherUserOffer() {
    return textPriceLeft.getText().toString().replace("$", "");
  }

  @Nullable
  @Override
  public String getMyOffer() {
    return textPriceRight.getText().toString();
  }


  /**
   * Replaces the snapshot and re-evaluates offers, but does not redraw the price columns. Fetch
   * errors show the cause's message.
   */
  @Override
  public void refreshData() {

    try {
      dataManager().getBargain(String.valueOf(bargainId), new NetworkCallback<GetBargainResponse>() {
        @Override
        public void onSuccess(GetBargainResponse getBargainResponse) {

          bargainInfo = getBargainResponse;
          checkOffers(getBargainResponse);

        }

        @Override
        public void onError(Throwable throwable) {
          Throwable cause = throwable.getCause() != null ? throwable.getCause() : throwable;
          showToast(cause.getMessage());

        }
      });
    }catch (Exception ex){
      ex.printStackTrace();
    }
  }


  /**
   * Equal buyer and seller last offers, for example 50 and 50, report success. Otherwise the tap
   * buttons are switched and a non-empty suggestion list is passed on.
   */
  private void checkOffers(GetBargainResponse bargainResponse){
    if(bargainResponse.getBuyer().getLastOffer() == bargainResponse.getSeller().getLastOffer()){
      bargainActivityCallback.success();
    }else{

      switchTapButtons();

      if(bargainResponse.getSuggestions() != null) {
        if (bargainResponse.getSuggestions().size() > 0) {
          bargainActivityCallback.suggestions(bargainResponse.getSuggestions());
        }
      }
    }
  }

  /**
   * An empty or non-numeric price is ignored. The buyer's update goes to the left column and the
   * seller's to the right.
   */
  @Override
  public void changeInfoLineText(@Nullable String price) {
    // isDigitsOnly rejects values such as "12.5" or "-3". A digit string longer than int range
    // still makes parseInt throw.
    if(TextUtils.isEmpty(price) || !TextUtils.isDigitsOnly(price)) return;

    if(iAmBuyer){
      setAmountVisibility(textPriceLeft, Integer.parseInt(price));
    }else{
      setAmountVisibility(textPriceRight, Integer.parseInt(price));
    }
  }

  /**
   * Bargain data takes priority over the closed deal for the order id. A positive id is fetched
   * directly, without a progress indicator. Otherwise every order is listed in one page, and the
   * first one whose bargain id string equals this bargainId is returned; no match reports
   * "Purchase order not found.". Results are dropped when the activity is finishing.
   */
  @Override
  public void loadPurchaseOrder(final NetworkCallback<PurchaseOrder> callback) {

    long purchaseOrderId =  -1;

    if (bargainInfo != null)
      purchaseOrderId = bargainInfo.getPurchaseOrderId();
    else if (closedDeal != null)
      purchaseOrderId = closedDeal.getPurchaseOrderId();

    if(purchaseOrderId > 0L){
      dataManager().fetchPO(purchaseOrderId, callback);
    }else {
      showProgress();
      dataManager().fetchPOs(Integer.MAX_VALUE, 0, new NetworkCallback<ModelList<PurchaseOrder>>() {
        @Override
        public void onSuccess(ModelList<PurchaseOrder> serverResponse) {

          hideProgress();

          if (isFinishing() || isDestroyed()) {
            return;
          }

          boolean found = false;

          for (PurchaseOrder po : serverResponse) {
            if (po.getBargId().equals(String.valueOf(bargainId))) {
              found = true;
              callback.onSuccess(po);
              break;
            }
          }

          if (!found) {
            callback.onError(new RuntimeException("Purchase order not found."));
          }
        }

        @Override
        public void onError(Throwable error) {
          hideProgress();
          Throwable cause = error.getCause() != null ? error.getCause() : error;
          // Every caller shows the error itself.
          callback.onError(cause);
        }
      });
    }
  }

  /**
   * True highlights the right price with the accent colour, and false the left; the other side
   * gets the normal amount colour.
   */
  @Override
  public void changePriceColor(boolean isRight) {

    if(isRight){
      textPriceRight.setTextColor(getResources().getColor(R.color.accent));
      textPriceLeft.setTextColor(getResources().getColor(R.color.amount_text_color));
    }else{
      textPriceLeft.setTextColor(getResources().getColor(R.color.accent));
      textPriceRight.setTextColor(getResources().getColor(R.color.amount_text_color));
    }
  }

  /**
   * Hides both change labels and the settings icon; the message is not shown.
   */
  @Override
  public void successDeal(String message) {

    tapToChangeSeller.setVisibility(View.GONE);
    tapToChangeBuyer.setVisibility(View.GONE);
    hideSettingsIcon();

  }

  /**
   * Uses the parameter, not the iAmBuyer field, to decide whose offer is edited.
   */
  @Override
  public void showMakeOfferWithAmount(boolean iAmBuyer) {
    if (iAmBuyer) {
      showMakeOfferWithAmount(buyer.getLastOffer(), seller.getLastOffer(), getResources().getString(R.string.your_offer));
    } else {
      showMakeOfferWithAmount(seller.getLastOffer(), buyer.getLastOffer(), getResources().getString(R.string.asking_price));
    }
  }

  /**
   * Push callbacks for this screen, registered in onCreate and removed in onDestroy.
   */
  private PushNotificationsManager.PushCallbackAdapter pushListener = new PushNotificationsManager.PushCallbackAdapter() {

    // Hides both labels and asks the fragment to refresh, then picks buttons from the current
    // snapshot. With no snapshot both values stay 0, so the buyer still gets the change-offer
    // button and the seller the change-price button, unless a successful finish was seen.
    @Override
    public void onNewBargainMessage(@NonNull PushBargain push) {
      super.onNewBargainMessage(push);

      tapToChangeBuyer.setVisibility(View.GONE);
      tapToChangeSeller.setVisibility(View.GONE);

      bargainActivityCallback.refreshData();

      int opponentUserOffer = 0;
      int meUserOffer = 0;

      if(bargainInfo != null) {
         opponentUserOffer = bargainInfo.getOpponentUser().lastOfferId;
         meUserOffer = bargainInfo.getMyUser().lastOfferId;
      }

      if(iAmBuyer){
        if(opponentUserOffer != -1) {
          bargainActivityCallback.showChangeOfferButton();
        }
        if(opponentUserOffer == -1 && meUserOffer > 0){
          bargainActivityCallback.showMakeOfferSellerButton();
        }
      }else{
        if(opponentUserOffer != -1 && !isSuccess) bargainActivityCallback.showChangePriceButton();
        if(opponentUserOffer == -1 && meUserOffer > 0 && !isSuccess) bargainActivityCallback.showChangeOfferButton();
      }
    }

    @Override
    public void onMessageReceived(@NonNull PushIncomingMessage push) {
      super.onMessageReceived(push);
    }

    // Refreshes the fragment and also refetches the whole bargain, which re-runs onBargainFetched.
    @Override
    public void onBargainPriceRequest(@NonNull PushBargain push) {
      super.onBargainPriceRequest(push);
      bargainActivityCallback.refreshData();
      fetchBargain();
    }

    @Override
    public void onBargainOfferReceived(@NonNull PushBargain push) {
      super.onBargainOfferReceived(push);
      fetchBargain();
    }

    @Override
    public void onBargainFinishedSuccessfully(@NonNull PushBargain push) {
      long bargainId = push.bargain.getId();

      // This is set only for a successful finish push for this bargain. It suppresses
      // the seller's change buttons afterwards.
      if (bargainInfo != null && bargainInfo.bargain.getId() == bargainId) {
        // The push's price request overwrites the price that setFinished wrote from the older
        // snapshot.
        isSuccess = true;
        setFinished(SoldType.NORMAL);
        String pricePerItem = push.bargain.getPriceRequest();
        setBothBargainPrices(pricePerItem);
      }
    }

    // Same as a successful finish, but recorded as automatic acceptance and without setting
    // isSuccess.
    @Override
    public void onBargainOfferAcceptedAutomatically(@NonNull PushBargain push) {
      long bargainId = push.bargain.getId();

      if (bargainInfo != null && bargainInfo.bargain.getId() == bargainId) {
        setFinished(SoldType.AUTOMATICALLY_ACCEPTED);
        String pricePerItem = push.bargain.getPriceRequest();
        setBothBargainPrices(pricePerItem);
      }
    }

    @Override
    public void onBargainFinishedUnsuccessfully(@NonNull PushSimpleUser push) {
      super.onBargainFinishedUnsuccessfully(push);
    }
  };

  /**
   * Both this method and onOfferLimitChange show a notice and insert an internal chat message
   * attributed to the opponent. They ignore other bargains and events that arrive before data
   * loads.
   */
  @Override
  public void onQuantityChange(long bargainId, int quantity) {

    if (bargainId != this.bargainId) {
      return;
    }

    if (bargainInfo == null) {
      return;
    }

    ThreadUtils.executeOnMainThread(() -> {
      String message = getString(R.string.message_numbers_updated_fmt, "" + quantity);
      showToast(message);
      Message msg = Message.createNewMessage(bargainConversation, bargainInfo.getOpponentUser().getId(),
          message);
      ZupaMartApp.getInstance().getMessagesManager().insertInternalNewMessage(msg);
    });
  }

  @Override
  public void onOfferLimitChange(long bargainId, int count) {

    if (bargainId != this.bargainId) {
      return;
    }

    if (bargainInfo == null) {
      return;
    }

    ThreadUtils.executeOnMainThread(() -> {
      String message = getString(R.string.message_offers_limit_changed_fmt, "" + count);
      showToast(message);
      Message msg = Message.createNewMessage(bargainConversation, bargainInfo.getOpponentUser().getId(),
          message);
      ZupaMartApp.getInstance().getMessagesManager().insertInternalNewMessage(msg);
    });
  }

  @Override
  public void onDealSuccess(DealSocketResponse response) {
    refreshData();
    hideSettingsIcon();
  }

  /**
   * Both showToast overrides actually show a Snackbar, anchored to the left or right name view, so
   * they need the layout set first.
   */
  @Override
  public void showToast(@StringRes int resId) {
    Snackbar.make(this.textNameLeft ,resId, Snackbar.LENGTH_SHORT).show();
  }

  @Override
  public void showToast(String text) {
    Snackbar.make(this.textNameRight,text, Snackbar.LENGTH_SHORT).show();
  }

  /**
   * Single slot; each call replaces the previous callback.
   */
  public void setSuccessDealListener(BargainActivityCallback activityCallback){
    this.bargainActivityCallback = activityCallback;
  }

  public enum BargainActivityTab {
    OFFER_SCREEN,
    CHAT_SCREEN,
    INFO_SCREEN,
    SETTINGS_SCREEN
  }

  /**
   * UI hooks that the hosted fragment implements and this activity calls from fetch results,
   * socket events and pushes.
   */
  public interface BargainActivityCallback{
    void showAcceptedAutomatically(boolean isAuto);
    void dealSuccessBuyer();
    void dealSuccessSeller();
    void disableSuggestions();
    void refreshData();
    void success();
    void showCheckOutOrder();
    void showViewOrder();
    void suggestions(List<Suggestion> suggestions);
    void showDealCounterLayout();
    void hideDealCounterButtons();
    void showDealCounterButton();
    void showChangeOfferButton();
    void showMakeOfferSellerButton();
    void showChangePriceButton();
  }
}
