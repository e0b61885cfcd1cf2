package com.telredor.android.utils.intents;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a link from the stream-post share sheet.
 */
public class ShareUtils {

	/**
	 * Opens Facebook's share page for the link, in the Facebook app or a browser.
	 */
	public static void shareToFacebook(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url))));
	}

	/**
	 * Google+ no longer takes shares, so the text and link go to the system share sheet.
	 */
	public static void shareToGooglePlus(Activity activity, String url, String text) {
		ShareAction.textIntent(activity, text + " " + url, null);
	}

	/**
	 * An email with the text and link; the user picks the recipient.
	 */
	public static void shareByEmail(Activity activity, String url, String text) {
		ShareAction.sendEmail(activity, "", text + " " + url);
	}
}
