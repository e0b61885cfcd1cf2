package com.telredor.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.telredor.android.ui.fragment.messages.PurchaseWebFragment;

/**
 * Runs the web purchase flow with the user's login token. A "uri" extra (a purchase link) starts
 * the confirmation flow; otherwise "productId" and "payment_type" start the purchase flow. Both
 * need the "token" extra.
 */
public class PurchaseWebActivity extends BackWithFragmentActivity implements PurchaseWebFragment.QuoteCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String token = intent.getStringExtra("token");
        final Uri uri = intent.getParcelableExtra("uri");
        if (uri != null) {
            showFragment(PurchaseWebFragment.newInstance(uri.toString(), token));
        } else {
            showFragment(PurchaseWebFragment.newInstance(intent.getStringExtra("productId"), token,
                    intent.getStringExtra("payment_type")));
        }
    }

    /**
     * The fragment asks for storage through the activity before a download, so the answer is
     * handed back to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getCurrentFragment() != null) {
            getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The flow left the purchase pages or failed to load, so the screen closes.
     */
    @Override
    public void onPurchaseEnded() {
        finish();
    }
}
