/*
 * Starts system intents for sharing. shareText builds an invitation message that embeds the app
 * link, shows a send chooser with it, and then records a share event on the app's tracker. sendSMS
 * and sendEmail open prefilled messages, and each shows a short toast if no installed app can
 * handle the intent.
 */
package com.telredor.android.utils.intents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;

public class ShareAction {

	public static void shareText(Context context) {
		// With a null context the call does nothing, and no tracking event is recorded.
		if (context != null) {
			String message = context.getString(R.string.invite_message, context.getString(R.string.app_link));
			textIntent(context, message);
			ZupaMartApp.getInstance().getAppsFlyerTracker().onShareClick();
		}
	}

	private static void textIntent(@NonNull Context context, @NonNull String text) {
		textIntent(context, text, null);
	}

	static void textIntent(@NonNull Context context,
								   @NonNull String text,
								   @Nullable String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		intent.putExtra(Intent.EXTRA_TEXT, text);

		// A null or empty title falls back to the localized share label.
		context.startActivity(Intent.createChooser(intent,
				TextUtils.isEmpty(title) ? context.getString(R.string.share) : title));

	}

	public static void sendSMS(Context context, String phone, String text) {
		// The smsto: scheme targets messaging apps, with the phone appended as given; for example,
		// phone 555 gives smsto:555, and sms_body carries the prefilled text.
		Intent sendSMSIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		sendSMSIntent.putExtra("sms_body", text);

		try {
			context.startActivity(sendSMSIntent);
		} catch (ActivityNotFoundException exception) {
			Toast.makeText(context, R.string.no_sms_clients, Toast.LENGTH_SHORT).show();
		}
	}

	public static void sendEmail(Context context, String email, String text) {
		Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to email apps, and EXTRA_EMAIL takes a
		// String array, so the single address is wrapped in one.
		sendEmailIntent.setType("message/rfc822");
		sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		sendEmailIntent.putExtra(Intent.EXTRA_TEXT, text);

		try {
			context.startActivity(Intent.createChooser(sendEmailIntent, context.getString(R.string.send_via_email_title)));
		} catch (ActivityNotFoundException exception) {
			Toast.makeText(context, R.string.no_email_clients, Toast.LENGTH_SHORT).show();
		}
	}
}
