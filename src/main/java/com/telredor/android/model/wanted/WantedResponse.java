/*
 * ResponseModel envelope around one WantedItemResponse held in its data field.
 */
package com.telredor.android.model.wanted;

import com.telredor.android.network.ResponseModel;

public class WantedResponse extends ResponseModel {

    private WantedItemResponse data;

    public WantedItemResponse getData() {
        return data;
    }
}
