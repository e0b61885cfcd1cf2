/*
 * Collects the string keys for passing values through Intent extras and Bundle arguments. Each key
 * is prefixed with the app package name to keep it distinct from other apps' extras, and as
 * interface fields all are implicitly public static final.
 */
package com.telredor.android.utils.intents;

/**
 * Here you can manage keys for Intent and Bundle arguments passing.
 */
public interface IntentConstants {

	String EXTRA_USER_ID = "com.telredor.android.extra_user_id";
	String EXTRA_USER = "com.telredor.android.extra_user";
	String EXTRA_PRODUCT_ID = "com.telredor.android.extra_product_id";
	String EXTRA_ITEMS = "com.telredor.android.extra_items";
	String EXTRA_SELECTED = "com.telredor.android.extra_selected";
	String EXTRA_SEARCHABLE = "com.telredor.android.extra_searchable";
	String EXTRA_COUNT = "com.telredor.android.extra_count";
	String EXTRA_TYPE = "com.telredor.android.extra_type";
	String EXTRA_WANTED_ID = "com.telredor.android.extra_wanted_id";
	String EXTRA_TITLE = "com.telredor.android.extra_title";
	String EXTRA_ENABLED = "com.telredor.android.extra_enabled";
	String EXTRA_ITEM_ID = "com.telredor.android.extra_item_id";
	String EXTRA_ITEM = "com.telredor.android.extra_item";
	/**
	 * This value lacks the extra_ segment its neighbours have, so readers must match it exactly as
	 * written.
	 */
	String EXTRA_HAS_CODES = "com.telredor.android.has_codes";
	String EXTRA_MODE = "com.telredor.android.extra_mode";
}
