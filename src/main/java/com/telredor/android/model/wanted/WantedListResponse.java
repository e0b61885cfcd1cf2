/*
 * ResponseModel whose data field carries an array of WantedItemResponse; getData returns null if
 * nothing set it.
 */
package com.telredor.android.model.wanted;

import com.telredor.android.network.ResponseModel;

public class WantedListResponse extends ResponseModel {

    private WantedItemResponse[] data;

    public WantedItemResponse[] getData() {
        return data;
    }
}
