/*
 * Shows the supply options from a string array as a tappable list and reports the choice through
 * OnSupplySelectedCallback. It extends DialogFragment directly, so none of BaseDialog's buttons or
 * listeners apply.
 */
package com.telredor.android.ui.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.telredor.android.R;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.ui.activity.filter.Filterable;

public class SupplyDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private String[] items;
    private OnSupplySelectedCallback callback;

    public interface OnSupplySelectedCallback {
        void onSupplySelected(Filterable supply);
    }

    public void setCallback(OnSupplySelectedCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Filled here and read in onClick, which indexes it with the tapped position.
        items = getResources().getStringArray(R.array.product_supply);

        builder.setItems(items, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback == null) {
            return;
        }
        // The id is the 1-based position as text: tapping the first row (which 0) gives id "1"
        // with the label items[0].
        callback.onSupplySelected(new SimpleFilterable(String.valueOf(which + 1), items[which]));
        dismiss();
    }
}
