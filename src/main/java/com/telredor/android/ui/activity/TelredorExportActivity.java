/*
 * Shows the export information fragment for the product and conversation ids from the intent, each
 * -1 when absent; note that the factory takes the conversation id first and the product id second.
 */
package com.telredor.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telredor.android.ui.AppUISwitcher;

public class TelredorExportActivity extends BackWithFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		long productId = intent.getLongExtra(".product_id", -1);
		long conversationId = intent.getLongExtra("ConversationID", -1);
		showFragment(AppUISwitcher.getExportInfoFragment(conversationId, productId));
	}
}
