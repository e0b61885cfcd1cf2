/*
 * Shows one chat conversation as a reversed message list with a text input, file attachments and a
 * typing indicator. When bargain data is passed in, it also shows negotiation controls: make
 * offer, request price, deal/counter, change offer/price, checkout/view order, and tappable
 * suggested replies. bindArguments reads the arguments and sets visibility flags before any views
 * exist; initUI looks the views up, setupUI turns the flags into visibility, and setupListeners
 * registers or unregisters the click, text and MessagesManager listeners. Outgoing messages are
 * inserted locally first, then sent through MessagesManager, and removed again if the send fails.
 * BargainOfferLogic reports back through the BargainOfferView methods, and getBargain refreshes
 * bargainData and the checkout fields from the server.
 */
package com.telredor.android.ui.fragment.messages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.AllowedFileType;
import com.telredor.android.model.BargainLastAction;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.PaymentType;
import com.telredor.android.model.Product;
import com.telredor.android.model.SoldType;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.bargains.DealSocketResponse;
import com.telredor.android.model.bargains.MakeOfferResponse;
import com.telredor.android.model.bargains.Suggestion;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.messages.ResponseDisableAutoNegotiation;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.condition.MessagesCondition;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.system.messages.MessagesManager;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsListFragment;
import com.telredor.android.ui.activity.BargainActivity;
import com.telredor.android.ui.activity.ChatActivity;
import com.telredor.android.ui.bargain.BargainOfferLogic;
import com.telredor.android.ui.bargain.BargainOfferView;
import com.telredor.android.ui.fragment.CheckOutFragment;
import com.telredor.android.ui.fragment.MakeOfferFragment;
import com.telredor.android.ui.fragment.dialogs.BaseDialog;
import com.telredor.android.ui.fragment.dialogs.BlockUserDialog;
import com.telredor.android.ui.fragment.dialogs.ReportUserDialog;
import com.telredor.android.ui.fragment.dialogs.SimpleTextDialog;
import com.telredor.android.ui.fragment.price_converter.PriceConverterActivity;
import com.telredor.android.utils.AppFileUtil;
import com.telredor.android.utils.ThreadUtils;
import com.telredor.android.utils.callbacks.BargainActivityCallback;
import com.telredor.android.utils.widgets.SimpleTextWatcher;
import com.telredor.android.widget.adapter.AbsModelAdapter;
import com.telredor.android.widget.adapter.MessagesAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends AbsListFragment<Message>
    implements BargainActivity.BargainActivityCallback, BargainOfferView, MessagesManager.OnNewMessageIncomeListener,
    MessagesManager.OnTypingEventListener, MessagesManager.OnMessagesReadListener, View.OnClickListener {

  /**
   * Milliseconds after the last keystroke before a "stopped typing" event is sent. onTypingEvent
   * restarts this countdown on every text change.
   */
  private static final int DELAY_FOR_TYPING = 3000;

  /**
   * Argument keys read in bindArguments. Whether EXTRA_SOLD_TYPE is present decides between the
   * negotiation branch and the checkout branch.
   */
  public static final String EXTRA_BARGAIN_ID = ".bargain_id";
  public static final String EXTRA_PAYMENT_TYPE_ORDINAL = ".payment_type_ordinal";
  public static final String EXTRA_PAYMENT_EMAIL = ".payment_email";
  public static final String EXTRA_PRODUCT = ".product";
  public static final String EXTRA_QUANTITY = ".quantity";
  public static final String EXTRA_SOLD_TYPE = ".sold_type";
  public static final String EXTRA_CURRENCY = ".currency";
  public static final String EXTRA_BUYER_SIDE = ".buyer_side";
  /**
   * Request code set as the MakeOfferFragment's target request code and matched again in
   * onActivityResult.
   */
  public static final int MAKE_OFFER_FRAGMENT = 291;

  /**
   * May be replaced several times in bindArguments (plain argument, bargain branch, wrapped
   * Intent). Sending, typing events, loading and makeOffer all read it without a null check.
   */
  public Conversation conversation;
  private boolean hideInput;
  private EditText inputView;
  private View typingPromptView;
  private MessagesManager messagesManager;
  /**
   * Holds only the pending "stopped typing" callback. removeCallbacksAndMessages(null) clears it
   * before a new one is posted.
   */
  private final Handler typingHandler = new Handler();
  private View btnSend;
  private long currentUserId;
  private RecyclerView chatRecyclerView;
  private View makeOfferBtn;
  private View requestPriceBtn;
  private View checkOutBtn;
  private View viewOrderBtn;
  private View dealBtn;
  private View counterBtn;
  private View changeOfferBtn;
  private View changePriceBtn;
  private LinearLayout suggestionContainer;
  private TextView suggestionTextView;
  private TextView offerAcceptedTextView;
  private View makeOfferSellerBtn;
  /**
   * Set to null once a suggestion or file is sent or a deal closes. Readers check for null, and a
   * null list leaves the suggestion views as they are in showSuggestions.
   */
  private List<Suggestion> suggestions = new ArrayList<>();
  MessagesCondition condition;
  protected BargainActivityCallback bargainActivityCallback;
  private BargainOfferLogic bargainOfferLogic;

  /**
   * Visibility flags computed in bindArguments before views exist. setupUI applies them and
   * hideLayouts resets them, so a later setupUI does not re-show cleared buttons.
   */
  private boolean hasMakeOfferRequestPriceButtons, hasSellerMakeOffer;
  private View makeOfferRequestPriceLayout;
  private boolean hasDealCounterButtons;
  private View dealCounterLayout;
  private boolean hasCheckOutViewOrderButtons;
  private View checkOutViewOrderLayout;
  private boolean hasViewOrderSellerBtn;
  private View viewOrderSellerBtn;
  private GetBargainResponse bargainData;
  private boolean iAmBuyer;
  private boolean isNewItems = false;
  /**
   * Set only in the negotiation branch of bindArguments, otherwise it stays 0. getLastUserAction
   * compares it with the id of the user who made the last bargain action.
   */
  long myId;
  /**
   * Bargain id taken from bargainData. dealIsClosed reloads with it, while bargainId below comes
   * from EXTRA_BARGAIN_ID and is passed to CheckOutFragment.
   */
  private long bargId;
  private ScrollView suggestionScrollView;
  private boolean isFromBuyerSide;
  /**
   * Every text change reports typing. The send button is enabled only for non-blank text, so "  "
   * trims to length 0 and leaves it disabled.
   */
  private TextWatcher mTextWatcher = new SimpleTextWatcher() {

    @Override public void onTextChanged(CharSequence s, int start, int before,
        int count) {
      onTypingEvent();
    }

    @Override public void afterTextChanged(Editable s) {
      if (s.toString().trim().length() > 0) {
        btnSend.setEnabled(true);
      } else {
        btnSend.setEnabled(false);
      }
    }
  };
  /**
   * Shared by block and unblock requests. The local flag flips only on a successful response, and
   * updateBlockUserButton runs on both success and error.
   */
  private NetworkCallback<ResponseModel> mBlockUserNetworkCallback = new NetworkCallback<ResponseModel>() {
    @Override public void onSuccess(ResponseModel responseModel) {
      if (responseModel.isSuccess()) {
        mIsUserBlocked = !mIsUserBlocked;
        showToast(mIsUserBlocked ? R.string.block_success : R.string.unblock_success);
      }
      updateBlockUserButton();
    }

    @Override public void onError(Throwable exception) {
      // Prefers the cause's message, then the localized message. If both are null, no toast is
      // shown.
      if (exception.getCause() != null) {
        showToast(exception.getCause().getMessage());
      } else if (exception.getLocalizedMessage() != null) {
        showToast(exception.getLocalizedMessage());
      }
      // Error code 69 is taken to mean the opponent is already blocked, so the flag is forced to
      // true instead of toggled.
      if (exception instanceof ResponseException && ((ResponseException) exception).getCode() == 69) {
        mIsUserBlocked = true;
      }
      updateBlockUserButton();
    }
  };
  private PaymentType paymentType;
  private int quantity;
  private SoldType soldType;
  private int currencyCode;
  private int currencyId;
  private String title;
  private boolean buyerSide;
  private Product product;
  private long bargainId;
  private String payPalEmail;
  private View btnAttach;
  private boolean isAcceptedAuto;
  private boolean isOfferAcceptedAutomatically;
  private boolean onlyImagesAllow;

  private int price;
  private String curCode;
  private String finalPriceValue;
  private boolean mIsUserBlocked;
  private long mOpponentId;

  /**
   * Only a BargainActivity host supplies the callback. With any other host it stays null, and many
   * methods use that null to skip bargain-only work.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof BargainActivity) {
      bargainActivityCallback = (BargainActivityCallback) activity;
    }
  }

  /**
   * Clearing the callback on detach makes later socket or network callbacks skip their bargain
   * branches.
   */
  @Override public void onDetach() {
    super.onDetach();
    if (bargainActivityCallback != null) bargainActivityCallback = null;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_chat, container, false);
  }

  /**
   * The messages manager must be set here because setupListeners registers with it.
   */
  @Override protected void initData(Bundle savedInstanceState) {
    initUserId();
    messagesManager = ZupaMartApp.getInstance().getMessagesManager();
  }

  /**
   * Every view looked up here is dereferenced later by setupUI, setupListeners and the bargain
   * callbacks without null checks.
   */
  @Override protected void initUI(View view) {
    chatRecyclerView = view.findViewById(R.id.list);
    makeOfferRequestPriceLayout = view.findViewById(R.id.makeOfferRequestPriceLayout);
    checkOutViewOrderLayout = view.findViewById(R.id.checkOutViewOrderLayout);
    dealCounterLayout = view.findViewById(R.id.dealCounterLayout);
    typingPromptView = view.findViewById(R.id.typing_prompt);

    makeOfferBtn = view.findViewById(R.id.makeOfferBtn);
    requestPriceBtn = view.findViewById(R.id.requestPriceBtn);
    checkOutBtn = view.findViewById(R.id.checkOutBtn);
    viewOrderBtn = view.findViewById(R.id.viewOrderBtn);
    dealBtn = view.findViewById(R.id.dealBtn);
    changeOfferBtn = view.findViewById(R.id.changeOfferBtn);
    changePriceBtn = view.findViewById(R.id.changePriceBtn);
    inputView = view.findViewById(R.id.message_input);
    btnSend = view.findViewById(R.id.message_action_send);
    counterBtn = view.findViewById(R.id.counterBtn);
    suggestionContainer = view.findViewById(R.id.suggestionContainer);
    suggestionTextView = view.findViewById(R.id.suggestionTextView);
    offerAcceptedTextView = view.findViewById(R.id.offerAcceptedTextView);
    suggestionScrollView = view.findViewById(R.id.suggestionScrollView);
    makeOfferSellerBtn = view.findViewById(R.id.makeOfferSellerBtn);
    viewOrderSellerBtn = view.findViewById(R.id.viewOrderSellerBtn);
    btnAttach = view.findViewById(R.id.message_action_attach);
  }

  @Override protected void setupUI(View view, Bundle savedInstanceState) {
    // hideInput comes from the ".hide_input" argument and removes attaching, sending and typing
    // entirely.
    if (hideInput) {
      btnAttach.setVisibility(View.GONE);
      btnSend.setVisibility(View.GONE);
      inputView.setVisibility(View.GONE);
    }
    // Starts disabled. The text watcher enables it once non-blank text is typed.
    btnSend.setEnabled(false);
    if (hasMakeOfferRequestPriceButtons) {
      makeOfferRequestPriceLayout.setVisibility(View.VISIBLE);
    }
    if (hasCheckOutViewOrderButtons) {
      checkOutViewOrderLayout.setVisibility(View.VISIBLE);
    }
    if (hasDealCounterButtons) {
      dealCounterLayout.setVisibility(View.VISIBLE);
    }
    if (hasSellerMakeOffer) {
      makeOfferSellerBtn.setVisibility(View.VISIBLE);
    }
    if (hasViewOrderSellerBtn) {
      viewOrderSellerBtn.setVisibility(View.VISIBLE);
    }

    // bargainOfferLogic exists only when the ".data" argument held a bargain, so a plain chat
    // skips this.
    if (bargainOfferLogic != null) {
      bargainOfferLogic.onCreate();
    }
    // May reveal the change offer/price button and the "offer accepted" banner from the stored
    // bargain state.
    if (bargainData != null) {
      getLastUserAction(bargainData);
      checkOfferAccepted(bargainData);
    }
    // A null list leaves the suggestion views untouched, and an empty list hides them.
    showSuggestions(suggestions);
    updateBlockUserButton();
  }

  /**
   * Registers with true and unregisters with false. The four MessagesManager registrations must
   * stay paired with their removals so this fragment is not called after it is gone.
   */
  @SuppressLint("ClickableViewAccessibility") @Override
  protected void setupListeners(boolean isRegister) {
    viewOrderSellerBtn.setOnClickListener(isRegister ? this : null);
    makeOfferSellerBtn.setOnClickListener(isRegister ? this : null);
    btnSend.setOnClickListener(isRegister ? this : null);
    btnAttach.setOnClickListener(isRegister ? this : null);
    makeOfferBtn.setOnClickListener(isRegister ? this : null);
    requestPriceBtn.setOnClickListener(isRegister ? this : null);
    viewOrderBtn.setOnClickListener(isRegister ? this : null);
    checkOutBtn.setOnClickListener(isRegister ? this : null);
    dealBtn.setOnClickListener(isRegister ? this : null);
    counterBtn.setOnClickListener(isRegister ? this : null);
    changeOfferBtn.setOnClickListener(isRegister ? this : null);
    changePriceBtn.setOnClickListener(isRegister ? this : null);
    if (isRegister) {
      inputView.addTextChangedListener(mTextWatcher);
      messagesManager.addCommingListener(this);
      messagesManager.subscribeForTypingEvent(this);
      messagesManager.addOnReadListener(this);
    } else {
      inputView.removeTextChangedListener(mTextWatcher);
      messagesManager.removeCommingListener(this);
      messagesManager.removeOnReadListener(this);
      messagesManager.unSubscribeForTypingEvent();
    }

    // Touching the input requests focus, shows the keyboard after a short delay and hides the
    // suggestions. Returning false lets the EditText still handle the touch.
    inputView.setOnTouchListener(isRegister ? (view, motionEvent) -> {
      showKeyBoardWithDelay();
      hideSuggestionViews();
      return false;
    } : null);

    // Touching the list hides the keyboard and re-opens the suggestion panel when suggestions are
    // pending but both of its views are hidden. Returning false keeps scrolling working.
    chatRecyclerView.setOnTouchListener(isRegister ? (view, motionEvent) -> {
      hideKeyboard();
      if (suggestions != null) {
        if (suggestions.size() > 0
            && suggestionTextView.getVisibility() == View.GONE
            && suggestionScrollView.getVisibility() == View.GONE) {
          showSuggestionViews();
        }
      } else {
        hideSuggestionViews();
      }
      return false;
    } : null);
    // The cast relies on onAttach setting bargainActivityCallback only for a BargainActivity host.
    // Any exception is caught and printed.
    try {
      if (bargainActivityCallback != null) {
        ((BargainActivity) getActivity()).setSuccessDealListener(this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Dispatches by view id. Several buttons (counter, change offer, seller make offer, change
   * price) all open the same make-offer screen.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.view_material_tv:
        AppUISwitcher.launchProductDetailActivity(getActivity(), conversation.getProductId(), conversation.getProduct());
        break;
      case R.id.calculate_tv:
        startActivity(PriceConverterActivity.getIntent(getContext(), conversation.getProduct()));
        break;
      case R.id.message_action_send:
        sendMessage(view);
        break;
      case R.id.message_action_attach:
        attachFile(view);
        break;
      case R.id.makeOfferBtn:
        makeOffer();
        break;
      case R.id.dealBtn:
        // Hands acceptance of the current offer to bargainOfferLogic.
        bargainOfferLogic.doAcceptOffer();
        break;
      case R.id.requestPriceBtn:
        // Requests the price through the bargain logic and hides the make offer / request price
        // row so it cannot be sent twice.
        if (bargainOfferLogic != null) {
          bargainOfferLogic.doRequestPrice();
          makeOfferRequestPriceLayout.setVisibility(View.GONE);
        }
        break;
      case R.id.checkOutBtn:
        // Setting the flag keeps the checkout row visible if the view is rebuilt. CheckOutFragment
        // receives the checkout fields filled by bindArguments or getBargain.
        hasCheckOutViewOrderButtons = true;
        checkOutViewOrderLayout.setVisibility(View.VISIBLE);
        showFragment(
                CheckOutFragment.getInstance(soldType, title, curCode, finalPriceValue, buyerSide, product, quantity,
                        0, bargainId, paymentType, payPalEmail));
        break;
      case R.id.counterBtn:
        // makeOffer reads bargainData, so the counter button does nothing without it.
        if (bargainData != null) {
          makeOffer();
        }
        break;
      case R.id.viewOrderBtn:
        bargainActivityCallback.openPurchaseOrder();
        break;
      case R.id.changeOfferBtn:
        makeOffer();
        break;
      case R.id.viewOrderSellerBtn:
        bargainActivityCallback.openPurchaseOrder();
        break;
      case R.id.makeOfferSellerBtn:
        makeOffer();
        break;
      case R.id.changePriceBtn:
        makeOffer();
        break;
      default:
        break;
    }
  }

  /**
   * Opens the comments screen for the opponent, whose id is passed as a string.
   */
  private void goToCommentActivity() {
    AppUISwitcher.launchCommentsActivity(getActivity(), String.valueOf(mOpponentId));
  }

  /**
   * OK sends the entered report. The error listener shows a notice whose OK reopens this dialog,
   * so the user returns to the report form.
   */
  private void showReportUserDialog() {
    final ReportUserDialog reportUserDialog = new ReportUserDialog();
    reportUserDialog.setOkClickListener(() -> sendUserReport(reportUserDialog.getReportMessage()));
    reportUserDialog.setErrorListener(this::showReportUserSpecifyDialog);
    reportUserDialog.show(getFragmentManager());
  }

  private void showReportUserSpecifyDialog() {
    final BaseDialog dialog = SimpleTextDialog.newInstance(getString(R.string.reason_for_report_empty_text));
    dialog.setOkClickListener(this::showReportUserDialog);
    dialog.show(getFragmentManager());
  }

  /**
   * Returns early when the fragment is detached or has no activity. An unsuccessful response is
   * routed through onError with a RuntimeException("Error"), which shows "Error" as a toast.
   */
  private void sendUserReport(String report) {
    dataManager().reportForUser(mOpponentId, report, new NetworkCallback<ResponseModel>() {
      @Override public void onSuccess(ResponseModel responseModel) {
        if (isDetached()) return;
        if (getActivity() == null) return;

        if (responseModel.isSuccess()) {
          showToast(R.string.report_success);
        } else {
          onError(new RuntimeException("Error"));
        }
      }

      @Override public void onError(Throwable exception) {
        if (exception.getCause() != null) {
          showToast(exception.getCause().getMessage());
        } else if (exception.getLocalizedMessage() != null) {
          showToast(exception.getLocalizedMessage());
        }
      }
    });
  }

  /**
   * Unblocking is sent at once, while blocking first asks for confirmation in BlockUserDialog.
   */
  private void toggleBlockUser() {
    if (mIsUserBlocked) {
      sendUnblockUser();
    } else {
      showBlockUserDialog();
    }
  }

  private void showBlockUserDialog() {
    BlockUserDialog dialog = new BlockUserDialog();
    dialog.setOkClickListener(this::sendBlockUser);
    dialog.show(getFragmentManager());
  }

  private void sendBlockUser() {
    dataManager().blockForUser(mOpponentId, mBlockUserNetworkCallback);
  }

  private void sendUnblockUser() {
    dataManager().unblockForUser(mOpponentId, mBlockUserNetworkCallback);
  }

  /**
   * Focus is requested now and the soft keyboard is shown 100 ms later through the input's message
   * queue.
   */
  private void showKeyBoardWithDelay() {
    inputView.requestFocus();
    inputView.postDelayed(() -> {
      InputMethodManager imm =
          (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(inputView, 0);
    }, 100);
  }

  public void setOnlyImagesAllow(boolean onlyImagesAllow) {
    this.onlyImagesAllow = onlyImagesAllow;
  }

  /**
   * Sends typing=true on each change, cancels any pending stop event and schedules typing=false
   * DELAY_FOR_TYPING later. For example, keystrokes at 0 ms and 2000 ms produce a single false at
   * 5000 ms.
   */
  private void onTypingEvent() {
    messagesManager.onTypingEvent(conversation, true);
    typingHandler.removeCallbacksAndMessages(null);
    typingHandler.postDelayed(
        () -> messagesManager.onTypingEvent(conversation, false),
        DELAY_FOR_TYPING);
  }

  private void attachFile(View view) {
    captureFile();
  }

  /**
   * An empty path is ignored and an unsupported extension is rejected with a toast. Otherwise a
   * loading file message is inserted and sent, and the suggestions are dropped because the user
   * replied.
   */
  @Override protected void onFileChoosed(String filePath, String ext) {
    if (TextUtils.isEmpty(filePath)) return;
    AllowedFileType fileType = getAllowedFileType(ext);
    if (fileType == AllowedFileType.OTHER) {
      showToast(R.string.file_extension_not_support);
      return;
    }
    Message newMessage = Message.createNewMessage(conversation, currentUserId, filePath, fileType);
    newMessage.setLoading(true);
    insertAndSendMessage(newMessage);
    hideSuggestionViews();
    suggestions = null;
  }

  /**
   * A capture whose extension is ".tmp" is classified as ".jpg", so it is treated as an image.
   */
  @Override protected void onImageCaptured(Uri uri, String filepath) {
    String ext = AppFileUtil.extension(filepath);
    onFileChoosed(filepath, ext.equals(".tmp") ? ".jpg" : ext);
  }

  /**
   * True when the file's length does not exceed the type's maximum. A file exactly at the limit
   * passes.
   */
  private boolean isAllowedFileSize(File file, AllowedFileType fileType) {
    long fileSize = file.length();
    return fileSize <= fileType.getMaxFileSize();
  }

  /**
   * A leading dot is stripped, so ".jpg" and "jpg" match the same way. Types are tried in the
   * order image, video, document, and the first match wins.
   */
  private AllowedFileType getAllowedFileType(String ext) {
    if (ext.startsWith(".")) ext = ext.substring(1);
    if (AllowedFileType.IMAGE.isSupport(ext)) return AllowedFileType.IMAGE;
    if (AllowedFileType.VIDEO.isSupport(ext)) return AllowedFileType.VIDEO;
    if (AllowedFileType.DOCUMENT.isSupport(ext)) return AllowedFileType.DOCUMENT;
    return AllowedFileType.OTHER;
  }

  /**
   * Validates first and sends a stop-typing event. Clearing the input afterwards fires the text
   * watcher, which reports typing again and schedules a new stop event. Clicks are blocked only
   * while the insert and send are started.
   */
  private void sendMessage(View view) {
    if (!isValid()) return;
    messagesManager.onTypingEvent(conversation, false);
    view.setClickable(false);
    Message newMessage =
        Message.createNewMessage(conversation, currentUserId, inputView.getText().toString());
    inputView.setText("");
    insertAndSendMessage(newMessage);
    view.setClickable(true);
  }

  /**
   * The message is shown before the network call, so it appears at once. sendMessage's error path
   * removes it again.
   */
  private void insertAndSendMessage(Message message) {
    insertNewMessage(message);
    sendMessage(message);
  }

  /**
   * In onSuccess, a single item in a ChatActivity host triggers reloadConversation. In bargain
   * mode with bargain data, a dialog is shown when the response carries both a title and a
   * message, and then the bargain is re-fetched.
   */
  private void sendMessage(final Message newMessage) {
    messagesManager.sendMessage(conversation, newMessage, new NetworkCallback<Message>() {
      @Override public void onSuccess(Message message) {
        if (getModelAdapter().getItemCount() ==  1 && getActivity() instanceof ChatActivity){
          ((ChatActivity) getActivity()).reloadConversation();
        }
        message.setLoading(false);
        mListAdapter.notifyDataSetChanged();
        if (bargainActivityCallback != null)
          if (bargainData != null) {
            ResponseDisableAutoNegotiation responseDisableAutoNegotiation =
                message.getResponseDisableAutoNegotiation();
            if (responseDisableAutoNegotiation != null) {
              boolean haveTitle = true, haveMessage = true;
              if (responseDisableAutoNegotiation.getTitle() == null)  haveTitle = false;
              if (responseDisableAutoNegotiation.getMessage() == null) haveMessage = false;
              if(haveTitle & haveMessage) {
                new AlertDialog.Builder(getActivity(), R.style.AppThemeAlertDialog)
                    .setTitle(responseDisableAutoNegotiation.getTitle())
                    .setMessage(responseDisableAutoNegotiation.getMessage())
                    .setPositiveButton(R.string.ok, null).show();
              }
            }
            getBargain(bargainData.bargain.getId());
          }
      }

      // Logs to Crashlytics and removes the locally inserted message. Codes 141, 85 and 86 show
      // the "blocked by the user" toast, code 140 the "you have blocked" toast, and any other
      // error shows nothing.
      @Override public void onError(Throwable e) {
        Crashlytics.logException(e);
        e.printStackTrace();
        if (getActivity() == null) return;
        if (getModelAdapter() != null) getModelAdapter().removeItem(newMessage);
        if (e instanceof ResponseException) {
          int errorCode = ((ResponseException) e).getCode();
          if (errorCode == 141 ||
              errorCode == 85 ||
              errorCode == 86) {

            Toast.makeText(getActivity(), "Your account was blocked by the user", Toast.LENGTH_SHORT)
                    .show();
            return;
          } else if (errorCode == 140) {
            Toast.makeText(getActivity(), "You have blocked this user", Toast.LENGTH_SHORT).show();
            return;
          }
        }
      }
    });
  }

  /**
   * Clears any earlier error first. An empty text gets error_empty_chat, and whitespace-only text
   * such as "   " gets error_invalid_field_short.
   */
  private boolean isValid() {
    inputView.setError(null);
    String text = inputView.getText().toString();
    if (TextUtils.isEmpty(text)) {
      inputView.setError(getString(R.string.error_empty_chat));
      return false;
    } else if (TextUtils.isEmpty(text.trim())) {
      inputView.setError(getString(R.string.error_invalid_field_short));
      return false;
    }
    return true;
  }

  /**
   * Saves the conversation, hide flag, bargain data and side under the same keys that
   * bindArguments reads.
   */
  @Override public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    bundle.putParcelable("ConversationExtra", conversation);
    bundle.putBoolean(".hide_input", hideInput);
    bundle.putParcelable(".data", bargainData);
    bundle.putBoolean(".side", isFromBuyerSide);
  }

  /**
   * Builds the state from the arguments. A bargain in ".data" creates BargainOfferLogic. Without
   * EXTRA_SOLD_TYPE (and without "IntentArg") the negotiation buttons are derived; with
   * EXTRA_SOLD_TYPE the checkout fields are read. Finally the opponent is resolved and fetched.
   */
  @Override protected void bindArguments(@NonNull Bundle args) {
    if (args.containsKey("ConversationExtra")) {
      conversation = args.getParcelable("ConversationExtra");
    }
    if (args.containsKey(".data")) {
      this.bargainData = args.getParcelable(".data");
      if (bargainData != null && bargainData.bargain != null) {
        bargId = bargainData.bargain.getId();
        isFromBuyerSide = args.getBoolean(".side");
        this.bargainOfferLogic = new BargainOfferLogic(this, bargainData, isFromBuyerSide);
        this.conversation = args.getParcelable("ConversationExtra");
        soldType = SoldType.getByValue(args.getInt(EXTRA_SOLD_TYPE));
        finalPriceValue = bargainData.bargain.getPriceRequest();
      }
    }
    // A wrapped Intent can override the conversation. Because of the else-if chain, the two
    // sold-type branches run only when "IntentArg" is absent.
    if (args.containsKey("IntentArg")) {
      Intent intent = args.getParcelable("IntentArg");
      if (intent != null && intent.hasExtra("ConversationExtra")) {
        conversation = intent.getParcelableExtra("ConversationExtra");
      }
    } else if (!args.containsKey(EXTRA_SOLD_TYPE)) {

      if (bargainData != null) {
        // EXTRA_SOLD_TYPE is absent in this branch, so getInt returns 0 for it. The payment
        // ordinal also falls back to index 0 when its key is missing.
        this.soldType = SoldType.getByValue(args.getInt(EXTRA_SOLD_TYPE));
        this.paymentType = PaymentType.values()[args.getInt(EXTRA_PAYMENT_TYPE_ORDINAL)];
        myId = bargainData.getMyUser().getId();
        bargId = bargainData.bargain.getId();
        int buyerOffer = bargainData.getBuyer().getLastOffer();
        int sellerOffer = bargainData.getSeller().getLastOffer();
        int myLastOfferId = bargainData.users.me.lastOfferId;
        int opponentLastOfferId = bargainData.users.opponent.lastOfferId;
        iAmBuyer = bargainData.getMyUser().isBuyer();

        // No offers yet. If a price was already requested, the seller gets the make-offer button;
        // otherwise the buyer gets make offer / request price.
        if (buyerOffer == 0 && sellerOffer == 0) {
          if (bargainData.isPriceRequested()) {
            hasMakeOfferRequestPriceButtons = false;
            if (!iAmBuyer) {
              hasSellerMakeOffer = true;
            }
          } else {
            if (iAmBuyer) {
              hasMakeOfferRequestPriceButtons = true;
            }
          }
        } else {
          // Offers exist and the bargain is open. The side with the larger lastOfferId moved last
          // and waits, and the other side gets deal/counter. For example, a buyer with 12 against
          // 15 gets the buttons. On equal ids the buyer's flag stays unchanged, while the seller's
          // becomes true.
          hasMakeOfferRequestPriceButtons = false;
          if (!bargainData.isFinished()) {
            if (iAmBuyer) {
              if (myLastOfferId > opponentLastOfferId) {
                hasDealCounterButtons = false;
              } else if (myLastOfferId < opponentLastOfferId) {
                hasDealCounterButtons = true;
              }
            } else {
              if (myLastOfferId > opponentLastOfferId) {
                hasDealCounterButtons = false;
              } else {
                hasDealCounterButtons = true;
              }
            }
          }
        }
      }
    } else if (args.containsKey(EXTRA_SOLD_TYPE)) {

      if (bargainData != null) {
        iAmBuyer = bargainData.getMyUser().isBuyer();
        curCode = bargainData.currency.currencyCode;
        finalPriceValue = bargainData.bargain.getPriceRequest();

        if (iAmBuyer) {
          hasCheckOutViewOrderButtons = true;
        } else {
          hasViewOrderSellerBtn = true;
        }
      }
      this.conversation = args.getParcelable("ConversationExtra");

      soldType = SoldType.getByValue(args.getInt(EXTRA_SOLD_TYPE));
      // The ordinal must be a valid PaymentType index, otherwise the array access throws.
      this.paymentType = PaymentType.values()[args.getInt(EXTRA_PAYMENT_TYPE_ORDINAL)];

      // An unknown sold type value makes getByValue return null, and binding fails with this
      // exception.
      if (soldType == null) throw new NullPointerException(
          "Wrong soldtype value passed to BargainCongratulationsFragment");

      buyerSide = args.getBoolean(EXTRA_BUYER_SIDE);
      product = args.getParcelable(EXTRA_PRODUCT);
      quantity = args.getInt(EXTRA_QUANTITY);
      currencyCode = args.getInt(EXTRA_CURRENCY);
      bargainId = args.getLong(EXTRA_BARGAIN_ID);

      paymentType = PaymentType.values()[args.getInt(EXTRA_PAYMENT_TYPE_ORDINAL)];
      payPalEmail = args.getString(EXTRA_PAYMENT_EMAIL);

      // EXTRA_PRODUCT must be present, and the activity must exist because its title is set here.
      title = product.getName();
      getActivity().setTitle(product.getName());
    }
    if (args.containsKey(".hide_input")) {
      hideInput = args.getBoolean(".hide_input");
    }
    // Pending suggestions are kept only when the opponent made the latest offer.
    if (bargainData != null) {
      checkSuggestionsCount(bargainData);
    }
    initOponentId();
    sendGetOponent();
  }

  /**
   * Leaves mOpponentId at its earlier value, 0 if never set, when there is no conversation or no
   * opponent in it. sendGetOponent then queries that id.
   */
  private void initOponentId() {
    initUserId();
    if (conversation == null) {
      return;
    }
    User opponent = conversation.getOpponent(currentUserId);
    if (opponent == null) {
      return;
    }
    mOpponentId = opponent.getId();
  }

  /**
   * 0 and -1 are treated as "not loaded", so the id is fetched only then and cached afterwards.
   */
  private void initUserId() {
    if (currentUserId == 0 || currentUserId == -1) {
      currentUserId = getUserId();
    }
  }

  /**
   * The opponent counts as blocked if either side blocked the other. The full info is also passed
   * to a ChatActivity host, and errors are ignored.
   */
  private void sendGetOponent() {
    dataManager().user(mOpponentId, new NetworkCallback<UserFullInfo>() {
      @Override public void onSuccess(UserFullInfo userFullInfo) {
        if (getActivity() == null) return;
        mIsUserBlocked = userFullInfo.isBlocked() || userFullInfo.isBlockedByMe();
        updateBlockUserButton();
        updateUserInParent(userFullInfo);
      }

      @Override public void onError(Throwable exception) {

      }
    });
  }

  private void updateBlockUserButton() {
  }

  private void updateUserInParent(UserFullInfo userFullInfo) {
    if (getActivity() instanceof ChatActivity) {
      ((ChatActivity) getActivity()).updateUser(userFullInfo);
    }
  }

  /**
   * Acts only on finished bargains. Sold type value 1 shows the accepted banner and any other
   * value hides it, while an open bargain leaves the banner unchanged.
   */
  private void checkOfferAccepted(GetBargainResponse bargainData) {
    if (bargainData.isFinished()) {
      if (bargainData.bargain.getSoldType().getValue() == 1) {
        showOfferAcceptedMessage();
      } else {
        hideOfferAcceptedMessage();
      }
    }
  }

  /**
   * Keeps the server's suggestions only when the list is non-empty and the opponent's last offer
   * id is greater. For example, with me 4 and opponent 7 they are kept. getSuggestions is assumed
   * to be non-null here.
   */
  private void checkSuggestionsCount(GetBargainResponse bargainData) {
    int myLastOfferId = bargainData.users.me.lastOfferId;
    int opponentLastOfferId = bargainData.users.opponent.lastOfferId;
    List<Suggestion> suggestions = bargainData.getSuggestions();
    if (suggestions.size() > 0) {
      if (opponentLastOfferId > myLastOfferId) {
        this.suggestions = suggestions;
      }
    }
  }

  /**
   * userId must parse as a long. When the opponent's last action id is "5" and this side's own
   * lastOfferId is not -1, the change offer (buyer) or change price (seller) button is shown. The
   * cast needs a BargainActivity host.
   */
  public void getLastUserAction(GetBargainResponse data) {
    String userId;
    BargainLastAction bargainLastAction = data.bargainLastAction;
    if (bargainLastAction != null) {
      userId = bargainLastAction.userId;
      long id = Long.parseLong(userId);
      if (myId != id) {
        if (iAmBuyer) {
          if (bargainLastAction.actionId.equals("5") && data.getBuyer().lastOfferId != -1) {
            changeOfferBtn.setVisibility(View.VISIBLE);
            ((BargainActivity) getActivity()).hideTapToChange();
          }
        } else {
          if (bargainLastAction.actionId.equals("5") && data.getSeller().lastOfferId != -1) {
            changePriceBtn.setVisibility(View.VISIBLE);
            ((BargainActivity) getActivity()).hideTapToChange();
          }
        }
      }
    }
  }

  /**
   * Runs on the main thread and returns if the adapter is gone. The message becomes the
   * conversation's last message, the conversation is marked read, and the item goes to position 0,
   * which the reversed layout draws at the bottom.
   */
  private void insertNewMessage(final Message message) {
    ThreadUtils.executeOnMainThread(() -> {
      if (getModelAdapter() == null) return;
      conversation.setLastMessage(message);
      messagesManager.onAllMessagesRead(conversation);
      getModelAdapter().insertItem(message);
      if (getLayoutManager().getItemCount() > 1) {
        getLayoutManager().scrollToPosition(0);
      }
    });
  }

  /**
   * The first page holds up to 100 messages, and results come back to this fragment's onSuccess.
   */
  @Override protected QueryCondition createQueryCondition() {
    return new MessagesCondition().callback(this).setPage(0).setLimit(100);
  }

  /**
   * A conversation id of zero or less skips the request and just ends the adapter's loading state.
   */
  @Override protected void loadingData(QueryCondition<Message> condition) {
    this.condition = (MessagesCondition) condition;
    if (conversation.getId() <= 0) {
      getModelAdapter().setLoading(false);
      return;
    }
    messagesManager.getMessages(conversation, this.condition);
  }

  /**
   * A one-message result in a ChatActivity host triggers reloadConversation. Loading also marks
   * the conversation as read before rebinding the rows.
   */
  @Override public void onSuccess(ModelList<Message> result) {
    super.onSuccess(result);
    if ((result.size() == 1) && (getActivity() instanceof ChatActivity)) {
      ((ChatActivity) getActivity()).reloadConversation();
    }
    messagesManager.onAllMessagesRead(conversation);
    ThreadUtils.executeOnMainThread(() -> getModelAdapter().notifyDataSetChanged());
  }

  /**
   * Both adapters differ only in the empty-list text; bargains with make offer / request price
   * buttons use the bargain wording.
   */
  @NonNull @Override protected AbsModelAdapter createAdapter() {
    if (hasMakeOfferRequestPriceButtons) {
      return new MessagesAdapter(new ArrayList<Message>(0), conversation.getOpponent(currentUserId),
          conversation, getActivity() instanceof ChatActivity ? (ChatActivity) getActivity() : null,
          R.string.empty_list_bargain_messages);
    } else
      return new MessagesAdapter(new ArrayList<Message>(0), conversation.getOpponent(currentUserId),
          conversation, getActivity() instanceof ChatActivity ? (ChatActivity) getActivity() : null,
          R.string.empty_list_messages);
  }

  /**
   * reverseLayout is true, so position 0, where new messages are inserted, sits at the bottom.
   */
  @NonNull @Override protected RecyclerView.LayoutManager createLayoutManager() {
    return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
  }

  /**
   * Messages for other conversations are ignored. In a plain chat, with no bargain callback, the
   * list is reloaded on the main thread; in bargain mode nothing happens here.
   */
  @Override public void onNewMessageCame(final Message message) {
    if (message.getConversationId() != conversation.getId()) return;
    if (bargainActivityCallback == null ) ThreadUtils.executeOnMainThread(() -> refreshItems());

  }

  /**
   * A cache size of 0 makes rows that scroll back into view be rebound by the adapter instead of
   * reused unchanged.
   */
  @Override protected void onListCreated(RecyclerView listView) {
    super.onListCreated(listView);
    listView.setItemViewCacheSize(0);
  }

  /**
   * The guards drop events once the fragment is gone or when they belong to another conversation.
   * The indicator is changed on the main thread.
   */
  @Override public void onTypingEvent(long connectionId, boolean isTyping) {
    if (getActivity() == null) return;
    if (!isAdded()) return;
    if (connectionId != conversation.getId()) return;
    if (typingPromptView == null) return;
    ThreadUtils.executeOnMainThread(() -> typingPromptView.setVisibility(isTyping ? View.VISIBLE : View.GONE));
  }

  /**
   * Any read event, whatever its conversation or index, rebinds all rows so read marks refresh.
   */
  @Override public void onMessagesRead(Conversation conversation, int index) {
    if (getActivity() == null) return;
    if (!isAdded()) return;
    if (getModelAdapter() == null) return;
    ThreadUtils.executeOnMainThread(() -> getModelAdapter().notifyDataSetChanged());
  }

  /**
   * myOffer always holds the buyer's last offer and opponentOffer the seller's (or price when the
   * seller has none above 0), whatever this side is. For example, a buyer at 80 against a seller
   * at 100 passes myLastOffer 80 and opponentLastOffer 100, and a seller gets the same values
   * swapped.
   */
  private void makeOffer() {
    MakeOfferFragment makeOfferFragment = new MakeOfferFragment();
    makeOfferFragment.setTargetFragment(this, MAKE_OFFER_FRAGMENT);
    String currencyCode = conversation.getCurrencyCode();
    Bundle args = new Bundle();
    args.putString("currencyCode", currencyCode);

    if (bargainData != null) {
      args.putString("title", bargainData.product.getName());
      args.putParcelable("bargainData", bargainData);
    }
    int myOffer = bargainData.getBuyer().getLastOffer();
    int opponentOffer = price;
    if (bargainData.getSeller() != null) {
      if (bargainData.getSeller().getLastOffer() > 0) {
        opponentOffer = bargainData.getSeller().getLastOffer();
      }
    }

    if (iAmBuyer) {
      if (myOffer > 0) {
        args.putInt("myLastOffer", myOffer);
        args.putInt("opponentLastOffer", opponentOffer);
        args.putString("offerMessage",
            getActivity().getResources().getString(R.string.your_offer));
      } else {
        args.putString("offerMessage",
            getActivity().getResources().getString(R.string.what_is_your_offer));
        if (opponentOffer > 0) {
          args.putInt("opponentLastOffer", opponentOffer);
        }
      }
    } else {
      // A seller with no asking price yet sees the asking-price prompt without a hint.
      if (opponentOffer == 0) {
        args.putString("offerMessage",
            getActivity().getResources().getString(R.string.asking_price));
        args.putBoolean("hideHint", true);
      } else {
        args.putInt("myLastOffer", opponentOffer);
        args.putInt("opponentLastOffer", myOffer);
        args.putString("offerMessage",
            getActivity().getResources().getString(R.string.asking_price));
      }
    }
    args.putBoolean("iAmBuyer", iAmBuyer);
    makeOfferFragment.setArguments(args);
    // Added over fragment_container on the back stack, so Back returns to the chat.
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    ft.addToBackStack(null);
    ft.add(R.id.fragment_container, makeOfferFragment).commit();
  }

  /**
   * MakeOfferFragment reports through its target request code. An offer response hides the
   * negotiation buttons and suggestions before bargainOfferLogic handles it, and a non-null
   * priceRequest sends a price request.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == MAKE_OFFER_FRAGMENT && resultCode == Activity.RESULT_OK) {
      data.getStringExtra("amount");
      String priceRequest = data.getStringExtra("priceRequest");
      MakeOfferResponse makeOfferResponse =
          data.getParcelableExtra("makeOfferResponse");
      if (makeOfferResponse != null) {

        hideLayouts();
        hideSuggestionViews();
        bargainOfferLogic.onOfferMadeResponse(makeOfferResponse);
      }
      if (priceRequest != null) {
        if (bargainOfferLogic != null) {
          bargainOfferLogic.doRequestPrice();
          makeOfferRequestPriceLayout.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Runs on the main thread and clears the negotiation flags along with their views. The checkout
   * and view-order buttons are left as they are.
   */
  private void hideLayouts() {
    ThreadUtils.executeOnMainThread(() -> {
      hasMakeOfferRequestPriceButtons = false;
      hasSellerMakeOffer = false;
      hasDealCounterButtons = false;
      makeOfferSellerBtn.setVisibility(View.GONE);
      dealCounterLayout.setVisibility(View.GONE);
      makeOfferRequestPriceLayout.setVisibility(View.GONE);
      changeOfferBtn.setVisibility(View.GONE);
      changePriceBtn.setVisibility(View.GONE);
    });
  }

  /**
   * Rebuilds the suggestion chips from scratch. Tapping one sends its text as a message, drops the
   * remaining suggestions and hides the panel.
   */
  private void showSuggestions(final List<Suggestion> suggestions) {
    if (suggestions != null) {
      if (suggestions.size() > 0) {
        showSuggestionViews();
        suggestionContainer.removeAllViews();
        for (int index = 0; index < suggestions.size(); index++) {
          LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
              (Context.LAYOUT_INFLATER_SERVICE);
          final View itemView = inflater.inflate(R.layout.item_suggestion, null);
          final TextView textView = itemView.findViewById(R.id.suggestionText);
          textView.setText(suggestions.get(index).getText());
          textView.setOnClickListener(v -> {
            String text = (String) textView.getText();
            insertAndSendMessage(Message.createNewMessage(conversation, currentUserId, text));
            this.suggestions = null;
            hideSuggestionViews();
          });
          suggestionContainer.addView(itemView);
        }
      } else {
        hideSuggestionViews();
      }
    }
  }

  private void showSuggestionViews() {
    suggestionTextView.setVisibility(View.VISIBLE);
    suggestionScrollView.setVisibility(View.VISIBLE);
  }

  private void hideSuggestionViews() {
    suggestionTextView.setVisibility(View.GONE);
    suggestionScrollView.setVisibility(View.GONE);
  }

  /**
   * Also records that the offer was accepted automatically.
   */
  private void showOfferAcceptedMessage() {
    isOfferAcceptedAutomatically = true;
    offerAcceptedTextView.setVisibility(View.VISIBLE);
  }

  private void hideOfferAcceptedMessage() {
    offerAcceptedTextView.setVisibility(View.GONE);
  }

  @Override public void onOfferHigherThanSeller(AppDialogMaster.DialogResultCallback<Boolean> callback) {
    if (fragmentWasClosed()) return;
  }

  @Override public void onOfferLowerThanBuyer(AppDialogMaster.DialogResultCallback<Boolean> callback) {
    if (fragmentWasClosed()) return;
  }

  /**
   * toString includes the exception's class name as well as its message.
   */
  @Override public void showError(Throwable exception) {
    showToast(exception.toString());
  }

  @Override public void showInfoMessage(String message) {
  }

  /**
   * The snackbar is shown on the main thread because the logic may call in from another thread.
   */
  @Override public void onBuyersOfferHigher() {
    if (fragmentWasClosed()) return;
    ThreadUtils.executeOnMainThread(
        () -> showSnackBarMessage(getView(), R.string.bargain_offer_buyers_higher));
  }

  @Override public void onSellerOfferLower() {
    if (fragmentWasClosed()) return;
    ThreadUtils.executeOnMainThread(() -> showSnackBarMessage(getView(), R.string.bargain_offer_seller_lower));
  }

  @Override public void showProgress() {
  }

  @Override public void hideProgress() {
  }

  @Override public void enableAcceptButton(boolean enable) {

  }

  @Override public void enableOffersSet(boolean enable) {
  }

  @Override public void onOffersLimitExceeded() {
  }

  /**
   * Only acts in a BargainActivity host. Showing reveals deal/counter, and both branches pass true
   * to changePriceColor.
   */
  @Override public void showPriceRequestButton(boolean show) {
    if (bargainActivityCallback != null) {
      ThreadUtils.executeOnMainThread(() -> {
        if (show) {
          dealCounterLayout.setVisibility(View.VISIBLE);
          bargainActivityCallback.changePriceColor(show);
        } else {
          bargainActivityCallback.changePriceColor(true);
        }
      });
    }
  }

  /**
   * The buyer gets checkout/view order and the seller gets view order, and then the rows are
   * rebound.
   */
  @Override public void showAcceptButton() {
    if (bargainData != null) {
      if (iAmBuyer) {
        checkOutViewOrderLayout.setVisibility(View.VISIBLE);
      } else {
        viewOrderSellerBtn.setVisibility(View.VISIBLE);
      }
      if (getModelAdapter() != null) {
        ThreadUtils.executeOnMainThread(() -> getModelAdapter().notifyDataSetChanged());
      }
    }
  }

  @Override public void onMyOfferChanged(double myOffer) {

  }

  /**
   * Sets the price on the activity and marks the acceptance as automatic. dealSuccessBuyer and
   * dealSuccessSeller then skip their list refresh.
   */
  @Override public void onMyOfferAcceptedAutomatically(String bargainPrice) {
    ((BargainActivity) getActivity()).setBothPrices(bargainPrice);
    hasCheckOutViewOrderButtons = true;
    isAcceptedAuto = true;
    showOfferAcceptedMessage();
  }

  /**
   * Re-fetches the bargain so suggestions and the checkout fields follow the new offer.
   */
  @Override public void onOfferSent() {
    if (bargainData != null) {
      getBargain(bargainData.bargain.getId());
    }
  }

  @Override public void onOfferLimitChange() {

  }

  @Override protected CharSequence getFragmentTitle() {
    return null;
  }

  /**
   * Reloads the messages and asks the BargainActivity host to fetch the bargain again.
   */
  @Override public void onPriceRequested() {
    isNewItems = true;
    refreshItems();
    ((BargainActivity) getActivity()).fetchBargain();
  }

  /**
   * Replaces the negotiation buttons with the order button for this side.
   */
  @Override public void successDeal() {
    refreshItems();
    hideLayouts();
    if (iAmBuyer) {
      checkOutViewOrderLayout.setVisibility(View.VISIBLE);
    } else {
      viewOrderSellerBtn.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Drops the suggestions and re-fetches the bargain, then on the main thread switches to the
   * side's success state and passes the current finalPriceValue to the activity.
   */
  @Override public void dealIsClosed(DealSocketResponse dealSocketResponse) {
    suggestions = null;
    getBargain(bargId);
    hideSuggestionViews();
    ThreadUtils.executeOnMainThread(() -> {
      if (iAmBuyer) {
        dealSuccessBuyer();
      } else {
        dealSuccessSeller();
      }
      if (bargainActivityCallback != null) bargainActivityCallback.successDeal(finalPriceValue);
    });
  }

  /**
   * The dialog cannot be cancelled, so it closes only through OK.
   */
  @Override public void showOfferDialogMessage(String title, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppThemeAlertDialog)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(R.string.ok,
            (dialog, id) -> {
              dialog.dismiss();
            }
        );
    builder.create();
    builder.show();
  }

  @Override public void success() {
    bargainOfferLogic.doAcceptOffer();
  }

  @Override public void showChangeOfferButton() {
    changeOfferBtn.setVisibility(View.VISIBLE);
  }

  @Override public void showChangePriceButton() {
    changePriceBtn.setVisibility(View.VISIBLE);
  }

  @Override public void refreshData() {
    refreshItems();
  }

  /**
   * The list is refreshed only when the deal was not accepted automatically.
   */
  @Override public void dealSuccessBuyer() {
    hideLayouts();
    hideSuggestionViews();
    checkOutViewOrderLayout.setVisibility(View.VISIBLE);
    if (!isAcceptedAuto) refreshItems();
  }

  @Override public void dealSuccessSeller() {
    hideLayouts();
    hideSuggestionViews();
    viewOrderSellerBtn.setVisibility(View.VISIBLE);
    if (!isAcceptedAuto) refreshItems();
  }

  /**
   * The list is stored even when null or empty. A non-empty list rebuilds the chips, an empty one
   * hides the panel, and null leaves the views as they are.
   */
  @Override public void suggestions(List<Suggestion> suggestions) {
    this.suggestions = suggestions;
    if (suggestions != null) {
      if (suggestions.size() > 0) {
        showSuggestions(suggestions);
      } else {
        hideSuggestionViews();
      }
    }
  }

  /**
   * Clears the list in place and does not hide the panel.
   */
  @Override public void disableSuggestions() {
    if (suggestions != null) {
      suggestions.clear();
    }
  }

  @Override public void showDealCounterLayout() {
    dealCounterLayout.setVisibility(View.VISIBLE);
  }

  @Override public void showMakeOfferSellerButton() {
    makeOfferSellerBtn.setVisibility(View.VISIBLE);
  }

  @Override public void hideDealCounterButtons() {
    dealCounterLayout.setVisibility(View.GONE);
  }

  @Override public void showDealCounterButton() {
    dealCounterLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Clears the negotiation buttons, shows the order button for this side, and shows the banner
   * only when asked.
   */
  @Override public void showAcceptedAutomatically(boolean showMessage) {
    hideLayouts();
    if (iAmBuyer) {
      checkOutViewOrderLayout.setVisibility(View.VISIBLE);
    } else {
      viewOrderSellerBtn.setVisibility(View.VISIBLE);
    }
    if (showMessage) showOfferAcceptedMessage();
  }

  @Override public void showCheckOutOrder() {
    checkOutViewOrderLayout.setVisibility(View.VISIBLE);
  }

  @Override public void showViewOrder() {
    viewOrderSellerBtn.setVisibility(View.VISIBLE);
  }

  /**
   * Replaces bargainData and re-derives the checkout fields. Suggestions are shown when the
   * bargain is open and either the opponent offered last or neither side has offered (both -1).
   * quantity must parse as an int, and errors are ignored.
   */
  private void getBargain(long bargainId) {
    dataManager().getBargain(String.valueOf(bargainId), new NetworkCallback<GetBargainResponse>() {
      @Override public void onSuccess(GetBargainResponse getBargainResponse) {
        bargainData = getBargainResponse;
        if (getBargainResponse.bargainLastAction !=null) {
          int opponentUserOffer = bargainData.getOpponentUser().lastOfferId;
          int myOffer = bargainData.getMyUser().lastOfferId;
          if (opponentUserOffer > myOffer && !getBargainResponse.isFinished()) {
            checkSuggestions(getBargainResponse);
          }
          if (myOffer == -1 && opponentUserOffer == -1  && !getBargainResponse.isFinished()) {
            checkSuggestions(getBargainResponse);
          }
        }
        if (getBargainResponse.isFinished() && bargainActivityCallback != null){
          bargainActivityCallback.setBothPrices(getBargainResponse.bargain.getPriceRequest());
            }
        checkOfferAccepted(getBargainResponse);
        soldType = getBargainResponse.isAutoResponse() ? SoldType.AUTOMATICALLY_ACCEPTED
            : SoldType.NORMAL;
        // This side counts as the buyer when the buyer's id equals the logged-in user's id from
        // the token holder.
        buyerSide = getBargainResponse.getBuyer().getId() == ZupaMartApp.getInstance().dataManager().getTokenHolder().getUserId();
        product = getBargainResponse.product;
        quantity =
            Integer.parseInt(getBargainResponse.bargain.quantity);

        paymentType = getBargainResponse.getPaymentType();
        payPalEmail = getBargainResponse.getPaymentEmail();
        curCode = getBargainResponse.currency.currencyCode;
        finalPriceValue = getBargainResponse.bargain.getPriceRequest();
        title = getBargainResponse.product.getName();
      }

      @Override public void onError(Throwable error) {

      }
    });
  }

  /**
   * A non-null list replaces the stored suggestions and is shown if non-empty. An empty list is
   * stored without hiding the panel.
   */
  private void checkSuggestions(GetBargainResponse getBargainResponse) {
    if (getBargainResponse.getSuggestions() != null) {
      this.suggestions = getBargainResponse.getSuggestions();
      if (suggestions.size() > 0 ) {
        showSuggestions(suggestions);
      }
    }
  }

  /**
   * Used by makeOffer as the opponent's offer when the seller has no last offer above 0.
   */
  public void setPrice(int price) {
    this.price = price;
  }
}
