/*
 * Confirmation for blocking a user, with block and cancel buttons and all texts taken from string
 * resources; the caller acts on the OK listener set through BaseDialog.
 */
package com.telredor.android.ui.fragment.dialogs;

import com.telredor.android.R;

public class BlockUserDialog extends BaseDialog {
    @Override
    String getDialogTitle() {
        return getString(R.string.block_user);
    }

    @Override
    String getDialogMessage() {
        return getString(R.string.dialog_block_user_message);
    }

    @Override
    protected String getNegativeBtnText() {
        return getString(R.string.cancel);
    }

    @Override
    protected String getPositiveBtnText() {
        return getString(R.string.action_block);
    }
}
