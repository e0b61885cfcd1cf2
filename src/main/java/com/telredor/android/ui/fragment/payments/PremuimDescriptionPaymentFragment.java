/*
 * Shows the premium upgrade screen inside a purchase host activity: a price line, a description
 * whose two phrases open web pages, purchase and restore buttons, and a feedback box. onCreate
 * closes the host for premium-only users, and otherwise requires the host to be an
 * AbsPurchaseStableActivity, which processPurchase and processRestore delegate to. The
 * KeyboardWatcher made in initData feeds onKeyboardShown, which scrolls the content down by the
 * keyboard height, and onDestroyView releases it. Feedback goes to dataManager with a fixed
 * subject, and the submit button has no click handler while a send is in flight.
 */
package com.telredor.android.ui.fragment.payments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.PurchaseActivity;
import com.telredor.android.ui.activity.purchase.AbsPurchaseStableActivity;
import com.telredor.android.ui.activity.purchase.PurchaseItem;
import com.telredor.android.utils.widgets.KeyboardWatcher;

public class PremuimDescriptionPaymentFragment extends AbsFragment implements KeyboardWatcher.OnKeyboardToggleListener {
    /**
     * Subject line attached to every feedback message, both the one sent from the inline box and
     * the one prefilled for the contact screen in goFeedback.
     */
    private static final String SUBJECT = "Question about premium subscription";
    private String TAG = PremuimDescriptionPaymentFragment.class.getSimpleName();
    private TextView mPurchaseRestoreTv;
    private TextView mPurchaseUpgradeTv;
    private TextView mPurchaseGoPremTv;
    private TextView mPurchaseAmountTv;
    private EditText mFeedbackEt;
    private TextView mMarketDescriptionTv;
    String URL_TERMS = "https://marketplace.example/site/terms";
    String URL_PRIVACY_POLICY = "https://marketplace.example/site/privacypolicy";
    private TextView mSubmitTv;
    private NestedScrollView mNestedScrollView;
    private KeyboardWatcher mKeyboardWatcher;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Premium-only users have nothing to buy here, so the host activity is closed and the rest
        // of setup is skipped.
        if(PrefsHelper.isInPremiumOnly(getActivity())){
            getActivity().finish();
            return;
        }
        // Throws instead of returning false when the host is not an AbsPurchaseStableActivity, so
        // a wrong host fails at creation rather than at the first purchase tap.
        if (checkIfActivityValid()) {
            Window window = getActivity().getWindow();
            if (window != null) {
                // Resizing the window for the soft keyboard shrinks the layout to the space above
                // it rather than letting the keyboard cover it.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * Returns true or throws UnsupportedOperationException and never returns false, so every
     * caller's if-branch runs whenever the call returns.
     */
    private boolean checkIfActivityValid() {
        boolean isInit = getActivity() != null && getActivity() instanceof AbsPurchaseStableActivity;
        if (!isInit) {
            throw new UnsupportedOperationException("Use com.telredor.android.ui.activity.purchase.AbsPurchaseStableActivity instead current activity");
        }
        return isInit;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_premium_description_purchase, container, false);
    }

    @Override
    protected void initData(Bundle arguments) {
        // setupListeners uses this watcher without a null check, so it must exist before listeners
        // are attached; onDestroyView releases and nulls it.
        mKeyboardWatcher = new KeyboardWatcher(getActivity());
    }

    @Override
    protected void initUI(View view) {
        mNestedScrollView = view.findViewById(R.id.premium_description_purchase_nested_sv);
        mPurchaseRestoreTv = view.findViewById(R.id.purchase_restore_tv);
        mPurchaseUpgradeTv = view.findViewById(R.id.purchase_upgrade_tv);
        mPurchaseGoPremTv = view.findViewById(R.id.go_premium_tv);
        mPurchaseAmountTv = view.findViewById(R.id.purchase_upgrade_amount_tv);
        mFeedbackEt = view.findViewById(R.id.premium_feedback_et);
        mMarketDescriptionTv = view.findViewById(R.id.purchase_market_description_tv);
        mSubmitTv = view.findViewById(R.id.premium_feedback_submit_tv);
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) {
        initAmount();
        initDescriptionWithLink();
        // Only a PurchaseActivity host gets its toolbar adjusted, with the logo hidden, the title
        // centred and set to the upgrade title; other hosts keep their own toolbar.
        if (getActivity() instanceof PurchaseActivity) {
            ((PurchaseActivity) getActivity()).showLogo(false);
            ((PurchaseActivity) getActivity()).setToolbarCenter(true);
            ((PurchaseActivity) getActivity()).setTitle(getString(R.string.upgrade_to_premium));
        }
    }


    private void initAmount() {
        SpannableStringBuilder amount = new SpannableStringBuilder();
        // Builds symbol, space, whole part, dot, fraction part; for example a symbol $ with parts
        // 4 and 99 gives "$ 4.99", which setUpgradeAmount then formats into the amount string
        // resource.
        amount.append(PurchaseItem.PREMIUM.getCurrencySymbol()).append(" ")
                .append(PurchaseItem.PREMIUM.getFirstPartOfPrice())
                .append(".").append(PurchaseItem.PREMIUM.getSecondPartOfPrice());
        setUpgradeAmount(amount.toString());
    }

    private void setUpgradeAmount(@NonNull String amount) {
        mPurchaseAmountTv.setText(getString(R.string.upgrade_wall_only_amount, amount));
    }

    private void initDescriptionWithLink() {
        String fullText = getString(R.string.upgrade_to_premium_market_description);
        SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);

        // Each phrase must appear in the description text exactly as written here; index 0 links
        // to the terms page and any other index to the privacy page.
        String[] links = new String[]{"Term of use", "Privacy Policy"};

        for (int i = 0; i < links.length; i++) {
            // lastIndexOf styles only the last occurrence of each phrase, so an earlier repeat of
            // the same words stays plain text.
            int startIndexOfLink = fullText.lastIndexOf(links[i]);
            int endIndexOfLink = startIndexOfLink + links[i].length();
            ClickableSpan clickableSpan;
            if (i == 0) {
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(URL_TERMS));
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Overriding without calling super also skips the default link colour,
                        // which is why a separate ForegroundColorSpan is added below.
                        ds.setUnderlineText(false);    // this remove the underline
                    }
                };

            } else {
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(URL_PRIVACY_POLICY));
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);    // this remove the underline
                    }
                };

            }
            // Both spans cover the same range with exclusive bounds, so characters inserted at
            // either edge are neither linked nor coloured.
            ssb.setSpan(clickableSpan, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.md_blue_500)), startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mMarketDescriptionTv.setText(ssb);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        mMarketDescriptionTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void setupListeners(boolean start) {
        // Called with true to attach all click handlers and the keyboard listener, and with false
        // to detach each of them so the views and the watcher stop calling back into this
        // fragment.
        if (start) {
            mSubmitTv.setOnClickListener(v -> sendFeedback(v));
            mPurchaseUpgradeTv.setOnClickListener(v -> processPurchase(v));
            mPurchaseGoPremTv.setOnClickListener(v -> processPurchase(v));
            mPurchaseRestoreTv.setOnClickListener(v -> processRestore(v));
            mKeyboardWatcher.setListener(this);
        } else {
            mSubmitTv.setOnClickListener(null);
            mPurchaseUpgradeTv.setOnClickListener(null);
            mPurchaseGoPremTv.setOnClickListener(null);
            mPurchaseRestoreTv.setOnClickListener(null);
            mKeyboardWatcher.setListener(null);
        }
    }

    private void goFeedback(View v) {
        if (getActivity() instanceof AbsActivity) {
            ((AbsActivity) getActivity()).releaseCurrentFragment();
        }
        showFragment(AppUISwitcher.feedBackFragment("Contact Us", SUBJECT));
    }

    private void sendFeedback(View v) {
        String feedback = mFeedbackEt.getText().toString();
        // Empty text stops here with a snackbar anchored to the box; whitespace-only text is not
        // empty and is sent.
        if (TextUtils.isEmpty(feedback)) {
            showJustOkSnackBar(mFeedbackEt, R.string.please_write_get_touch, R.string.ok);
            return;
        }
        hideKeyboard();
        showProgress();
        // Detaching the submit handler while the request runs keeps repeated taps from sending the
        // same message twice; both callbacks reattach it.
        mSubmitTv.setOnClickListener(null);
        dataManager().sendFeedback(SUBJECT, feedback, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The callback can arrive after the fragment is closed, so it returns before
                // touching any view.
                if (fragmentWasClosed()) {
                    return;
                }
                hideProgress();
                mSubmitTv.setOnClickListener(PremuimDescriptionPaymentFragment.this::sendFeedback);
                // A response that reports failure still hides the progress and re-enables submit,
                // but shows no message and keeps the typed text.
                if (responseModel.isSuccess()) {
                    showToast(R.string.feedback_sent);
                    mFeedbackEt.setText("");
                }
            }

            @Override
            public void onError(Throwable error) {
                if (fragmentWasClosed()) {
                    return;
                }
                hideProgress();
                mSubmitTv.setOnClickListener(PremuimDescriptionPaymentFragment.this::sendFeedback);
                // Any error is shown as the generic network message, and the typed text is kept so
                // it can be sent again.
                showToast(R.string.network_error);
            }
        });
    }

    private void processPurchase(View v) {
        if (checkIfActivityValid()) {
            // The upgrade click is reported to the app-level tracker before the host starts the
            // purchase flow.
            ZupaMartApp.getInstance().getAppsFlyerTracker().onUpgradeClick();
            ((AbsPurchaseStableActivity) getActivity()).makePurchase();
        }
    }

    private void processRestore(View v) {
        if (checkIfActivityValid()) {
            ((AbsPurchaseStableActivity) getActivity()).restorePurchase(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check lets a repeated onDestroyView pass safely over an already released
        // watcher.
        if(mKeyboardWatcher != null){
            mKeyboardWatcher.release();
            mKeyboardWatcher = null;
        }
    }

    @Override
    public void onKeyboardShown(int keyboardSize) {
        // A size of zero or less is replaced by 1000 pixels so the view still scrolls; a reported
        // 0 scrolls by 1000, a reported 700 by 700.
        if (keyboardSize <= 0) {
            keyboardSize = 1000;
        }
        int finalKeyboardSize = keyboardSize;
        // The copy exists because the lambda can only capture an effectively final local; posting
        // runs the scroll later on the UI thread, after the current layout work.
        mNestedScrollView.post(() -> mNestedScrollView.scrollBy(0, finalKeyboardSize));
    }

    @Override
    public void onKeyboardClosed() {

    }
}
