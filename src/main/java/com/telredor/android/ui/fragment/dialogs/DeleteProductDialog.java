/*
 * Asks the user to confirm deleting a product, with delete and cancel buttons whose texts come
 * from string resources; the caller's OK listener carries out the deletion.
 */
package com.telredor.android.ui.fragment.dialogs;

import com.telredor.android.R;

public class DeleteProductDialog extends BaseDialog {
    @Override
    String getDialogTitle() {
        return getString(R.string.are_you_sure);
    }

    @Override
    String getDialogMessage() {
        return getString(R.string.delete_dialog_description);
    }

    @Override
    protected String getNegativeBtnText() {
        return getString(R.string.cancel);
    }

    @Override
    protected String getPositiveBtnText() {
        return getString(R.string.delete);
    }
}
