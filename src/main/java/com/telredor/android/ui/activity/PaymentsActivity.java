/*
 * Shows one of three payment fragments for a conversation passed under "ConversationExtra", plus a
 * send-request button that asks the current fragment to send its request. The product owner,
 * meaning the user whose id equals the product's user id, gets the buyer fragment with no button.
 * Anyone else sees the info fragment if their entry in the conversation has TelredorPay set, and
 * otherwise the seller fragment with the button. Back and the up arrow both finish with RESULT_OK.
 */
package com.telredor.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.User;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.fragment.payments.BasePaymentFragment;

public class PaymentsActivity extends BackWithFragmentActivity implements View.OnClickListener {
    private Button sendRequestButton;
    private Conversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendRequestButton = findViewById(R.id.send_btn);
        sendRequestButton.setOnClickListener(this);

        // The extra is read without a check, and the next line calls getUser on it, so a launch
        // without it fails there.
        conversation = getIntent().getParcelableExtra("ConversationExtra");
        User user = conversation.getUser(ZupaMartApp.getInstance().dataManager().getTokenHolder().getUserId());
        if (isOwner()) {
            sendRequestButton.setVisibility(View.GONE);
            showFragment(AppUISwitcher.getBuyerPaymentFragment(conversation));
        } else {
            // Otherwise, a user with TelredorPay set sees the info fragment. Without it, the seller
            // fragment is shown with the request button.
            if (user != null && user.getTelredorPay() != null) {
                sendRequestButton.setVisibility(View.GONE);
                showFragment(AppUISwitcher.getInfoPaymentFragment());
            } else {
                sendRequestButton.setText(R.string.telredor_pay_request_start);
                showFragment(AppUISwitcher.getSellerPaymentFragment(conversation));
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        // The layout must contain send_btn, which onCreate looks up.
        return R.layout.activity_payment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_btn) {
            // The button is hidden after one press even if there is no current fragment;
            // setButtonVisibility lets a fragment show it again.
            onSendClick();
            sendRequestButton.setVisibility(View.GONE);
        }
    }

    private void onSendClick() {
        BasePaymentFragment currentFragment = (BasePaymentFragment) getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.request();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK on every back, including the up arrow, which routes here.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    private boolean isOwner() {
        // A null conversation or product counts as not the owner; the user ids are compared with
        // ==.
        return conversation != null
                && conversation.getProduct() != null
                && ZupaMartApp.getInstance().dataManager().getTokenHolder().getUserId() == conversation.getProduct().getUserId();
    }

    /**
     * Public so a hosted fragment can show or hide the request button.
     */
    public void setButtonVisibility(boolean visible) {
        sendRequestButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
