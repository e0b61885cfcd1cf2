/*
 * Offers an upgrade to premium, with upgrade and no-thanks buttons; the texts come from string
 * resources, and the caller's OK listener handles the upgrade.
 */
package com.telredor.android.ui.fragment.dialogs;

import com.telredor.android.R;

public class UpgradePremiumFromBumpDialog extends BaseDialog {
    @Override
    String getDialogTitle() {
        return getString(R.string.upgrade_to_premium);
    }

    @Override
    String getDialogMessage() {
        return getString(R.string.dialog_upgrade_bump);
    }

    @Override
    protected String getPositiveBtnText() {
        return getString(R.string.upgrade);
    }

    @Override
    protected String getNegativeBtnText() {
        return getString(R.string.no_thanks);
    }
}
