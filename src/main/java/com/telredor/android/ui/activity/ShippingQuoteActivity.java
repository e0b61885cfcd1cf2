/*
 * Opens the shipping quote fragment for the product and conversation ids in the intent, each 0
 * when absent, and does so only on first creation, so a recreated activity keeps the fragment the
 * fragment manager restores.
 */
package com.telredor.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telredor.android.ui.AppUISwitcher;

public class ShippingQuoteActivity extends BackWithFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(savedInstanceState == null && intent != null) {
            showFragment(AppUISwitcher.getShippingQuoteFragment(
                    intent.getLongExtra(".product_id", 0L),
                    intent.getLongExtra("ConversationID", 0L)
            ));
        }
    }
}
