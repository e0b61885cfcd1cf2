/*
 * Entry screen that routes either an incoming link or a normal launch. For a link, onCreate pulls
 * the token, encoded path and bargainId; a logged-out user with no link goes straight to the
 * tutorial or the landing screen. Otherwise it shows the splash layout and schedules a single task
 * one second later. That task picks the destination from substrings of the path, often starting
 * several activities at once to build a back stack, and then finishes the splash. Email
 * verification links confirm the address and then log in with the link's token.
 */
package com.telredor.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.AppSettings;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends AbsActivity {

	/**
	 * Query parameter on product links that carries a wanted-item id.
	 */
	private static final String ACTION_DATA_WANTED_ID = "wanted_id";
	private static final String ACTION_PATH_WANTED_LIST = "wanted-list";
	private static final String ACTION_PATH_MATCHES = "matches/";
	private static final String ACTION_PATH_EDIT_WANTED = "change-wanted-preference/";
	private static final String ACTION_PATH_PRODUCT = "product/";
	private static final String ACTION_PATH_PURCHASE = "purchase/";
	private Uri data;

	private String path;
	private String token;
	/**
	 * Stays 0 when the link has no bargainId or its value is not a valid long.
	 */
	private long bargainId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = getIntent().getData();
		if (data != null) {
			this.token = data.getQueryParameter("token");
			// This is the encoded path, so the later substring and switch checks compare against
			// the percent-encoded form.
			this.path = data.getEncodedPath();
			String bargainId = data.getQueryParameter("bargainId");
			if(!TextUtils.isEmpty(bargainId)) {
				try {
					this.bargainId = Long.parseLong(bargainId);
				} catch (NumberFormatException e) {
					Log.e("Telredor", "bargainId: " + bargainId, e);
				}
			}
		} else if (!ZupaMartApp.getInstance().isUserLogin()) {
			// The tutorial is shown until it has been seen once; it ends at the landing screen.
			if (AppSettings.getInstance().getString("tutorial") == null) {
				startActivity(new Intent(this, TutorialActivity.class));
			} else {
				AppUISwitcher.launchLandingActivity(this);
			}
			finish();
			return;
		}
		setContentView(R.layout.activity_splash);
		// Reached both for links and for logged-in users launched without a link.
		setTimerTask();
	}

	private void setTimerTask() {
		// The task runs on the Timer's own thread, not on the main thread.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (data != null) {
					try {
						// These checks are substring tests taken in this order, so the first one
						// that matches wins; a path containing both "matches/" and "product/", for
						// example, is handled as a matches link.
						if (path.contains(ACTION_PATH_MATCHES)) {
							// For a path ending in "/matches/15" the id is 15; a non-numeric last
							// segment throws and leads to the landing screen in the catch below.
							int matchId = Integer.parseInt(data.getLastPathSegment());
							Intent mainActivityIntent = AppUISwitcher.getMainActivityIntent(SplashScreenActivity.this,
									DrawerActivity.WANTED);
							Intent matchesIntent = AppUISwitcher.getMatchesIntent(
									SplashScreenActivity.this,
									matchId
							);

							// Activities started together form a back stack, so pressing back on
							// the matches screen lands on the main screen.
							startActivities(new Intent[]{
									mainActivityIntent,
									matchesIntent
							});
						} else if (path.contains(ACTION_PATH_PRODUCT)) {
							// A link like "/product/42?wanted_id=7" stacks the main screen on the
							// wanted tab, matches for 7 and details for 42; without wanted_id only
							// the main screen on the home tab and details for 42 are started.
							if (data.getQueryParameter(ACTION_DATA_WANTED_ID) != null) {
								int wantedId = Integer.parseInt(data.getQueryParameter(ACTION_DATA_WANTED_ID));
								long productId = Long.parseLong(data.getLastPathSegment());
								Intent mainActivityIntent = AppUISwitcher.getMainActivityIntent(SplashScreenActivity.this,
										DrawerActivity.WANTED);
								Intent matchesIntent = AppUISwitcher.getMatchesIntent(
										SplashScreenActivity.this,
										wantedId
								);
								Intent productDetails =
										AppUISwitcher.getIntentProductDetailsActivity(SplashScreenActivity.this,
												productId);

								startActivities(new Intent[]{
										mainActivityIntent,
										matchesIntent,
										productDetails
								});
							} else {
								long productId = Long.parseLong(data.getLastPathSegment());
								Intent mainActivityIntent = AppUISwitcher.getMainActivityIntent(SplashScreenActivity.this,
										DrawerActivity.HOME);
								Intent productDetails =
										AppUISwitcher.getIntentProductDetailsActivityWithHome(SplashScreenActivity.this,
												productId);

								startActivities(new Intent[]{
										mainActivityIntent,
										productDetails
								});
							}
						} else if (path.contains(ACTION_PATH_EDIT_WANTED)) {
							int wantedId = Integer.parseInt(data.getLastPathSegment());
							Intent mainActivityIntent = AppUISwitcher.getMainActivityIntent(SplashScreenActivity.this,
									DrawerActivity.WANTED);
							Intent matchesIntent = AppUISwitcher.getWantedIntent(SplashScreenActivity.this,
									2,
									String.valueOf(wantedId));

							startActivities(new Intent[]{
									mainActivityIntent,
									matchesIntent
							});
						} else if (path.contains(ACTION_PATH_WANTED_LIST)) {
							Intent mainActivityIntent = AppUISwitcher.getMainActivityIntent(SplashScreenActivity.this,
									DrawerActivity.WANTED);
							startActivity(mainActivityIntent);
						} else if (path.contains("verification_email")) {
							confirmEmail(data.toString());
						} else if(path.contains(ACTION_PATH_PURCHASE)) {
							// With a stored JWT the purchase link opens in a web screen; otherwise
							// the landing screen receives the link.
							String jwtToken = null;
							if(dataManager() != null && dataManager().getTokenHolder() != null) {
								jwtToken = dataManager().getTokenHolder().getJwtToken();
							}
							if(jwtToken != null) {
								AppUISwitcher.startPurchaseWebActivity(SplashScreenActivity.this, data, jwtToken);
							} else {
								AppUISwitcher.launchLandingActivity(SplashScreenActivity.this, data);
							}
						} else {
							switchToScreen(path);
						}

					} catch (Exception e) {
						e.printStackTrace();
						AppUISwitcher.launchLandingActivity(SplashScreenActivity.this);
					}
				} else if (ZupaMartApp.getInstance().isUserLogin()) {
					// Logged in without a link: a confirmed email leads to the main screen, an
					// unconfirmed one to the not-confirmed screen.
					if (dataManager().getTokenHolder().isEmailConfirmed()) {
						AppUISwitcher.launchFirstMainActivity(SplashScreenActivity.this);
					} else {
						startActivity(new Intent(SplashScreenActivity.this, EmailNotConfirmedActivity.class));
					}
				} else {
					AppUISwitcher.launchLandingActivity(SplashScreenActivity.this);
				}
				// Runs after every branch above, including the catch.
				finish();
				timer.cancel();
			}
		};
		timer.schedule(task, 1000);
	}

	/**
	 * Both success and failure of the confirmation go on to loginWithToken with the token taken
	 * from the link.
	 */
	private void confirmEmail(String uri) {
		dataManager().confirmEmail(uri, new NetworkCallback<ResponseModel>() {
			@Override
			public void onSuccess(ResponseModel responseModel) {
				loginWithToken(token);
			}

			@Override
			public void onError(Throwable error) {
				loginWithToken(token);
			}
		});
	}

	private void loginWithToken(String token) {
		dataManager().loginWithToken(token, new NetworkCallback<TokenHolder>() {
			@Override
			public void onSuccess(TokenHolder tokenHolder) {
				AppUISwitcher.launchFirstMainActivity(SplashScreenActivity.this);
			}

			@Override
			public void onError(Throwable error) {
				// On failure this logs and opens the landing screen.
				Log.e("Telredor", "onError: ", error);
				AppUISwitcher.launchLandingActivity(SplashScreenActivity.this);
			}
		});
	}

	/**
	 * Unlike the checks in the timer task, these are exact matches on the whole path, and an
	 * unlisted path starts nothing. The bargain cases pass bargainId, which is 0 if the link had
	 * none.
	 */
	private void switchToScreen(String path) {
		switch (path) {
			case "/deep-link/price_request":
					AppUISwitcher.launchBargainActivity(this, bargainId, 0);
				break;
			case "/deep-link/make_offer":
					AppUISwitcher.launchBargainActivity(this, bargainId, 0);
				break;
			case "/deep-link/bargain_chat":
					AppUISwitcher.launchBargainActivity(this, bargainId, 0);
				break;
			case "/deep-link/auto_bargain":
					AppUISwitcher.launchBargainActivity(this, bargainId, 0);
				break;
			case "/deep-link/rate":
					AppUISwitcher.launchRating(this, bargainId);
				break;
			case "/bargains":
					AppUISwitcher.launchBargainActivity(this, bargainId, 0);
				break;
			case "/invitations":
				Bundle bundle = new Bundle();
				bundle.putString("invitations", "invitations");
				AppUISwitcher.launchMainActivity(this, bundle);
				break;
			case "/messages":
				Bundle bundle2 = new Bundle();
				bundle2.putString("conversation", "conversation");
				AppUISwitcher.launchMainActivity(this, bundle2);
				break;
		}
	}
}
