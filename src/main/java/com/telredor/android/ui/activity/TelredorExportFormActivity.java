package com.telredor.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telredor.android.ui.AppUISwitcher;

public class TelredorExportFormActivity extends BackWithFragmentActivity {

	private long productId;
	private long conversationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if(intent != null) {
			productId = intent.getLongExtra(".product_id", 0L);
			conversationId = intent.getLongExtra("ConversationID", 0L);
		}
		// The fragment is shown only on first creation. After recreation the fragment manager restores the
		// shown fragment, and the ids are read again from the intent above.
		if(savedInstanceState == null && intent != null) {
			showFragment(AppUISwitcher.getExportBuyerFragment());
		}
	}

	/**
	 * Uses the ids read in onCreate.
	 */
	public void showForm() {
		showFragment(AppUISwitcher.getShippingQuoteFragment(productId, conversationId));
	}
}
