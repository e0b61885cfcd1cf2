/*
 * Prompts the user to update the app, with upgrade and cancel buttons; the texts come from string
 * resources, and the caller's OK listener performs the update.
 */
package com.telredor.android.ui.fragment.dialogs;

import com.telredor.android.R;

public class UpgradeApplicationDialog extends BaseDialog {
    @Override
    String getDialogTitle() {
        return getString(R.string.update_the_app);
    }

    @Override
    String getDialogMessage() {
        return getString(R.string.update_the_app_description);
    }

    @Override
    protected String getPositiveBtnText() {
        return getString(R.string.upgrade);
    }

    @Override
    protected String getNegativeBtnText() {
        return getString(R.string.cancel);
    }
}
