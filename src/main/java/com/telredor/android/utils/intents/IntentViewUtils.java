package com.telredor.android.utils.intents;

import android.content.Intent;
import android.net.Uri;

public class IntentViewUtils {

    private static final String PACKAGE_NAME = "com.telredor.android";

    /**
     * Opens this app's store page: in the Play Store app when it is installed, else in a browser.
     */
    public static Intent getIntentOpenMarketWithTelredor() {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
    }
}
