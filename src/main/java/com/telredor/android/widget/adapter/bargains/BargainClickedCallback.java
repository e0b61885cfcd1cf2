/*
 * Receives taps on a Bargain row and requests to delete a Bargain, each with a non-null bargain.
 */
package com.telredor.android.widget.adapter.bargains;

import androidx.annotation.NonNull;

import com.telredor.android.model.bargains.Bargain;

public interface BargainClickedCallback {
    void onBargainClicked(@NonNull Bargain bargain);

    void onDeleteBargainClicked(@NonNull Bargain bargain);
}
