/*
 * Model exposing a Product array; no code here assigns it, so it is null unless filled
 * reflectively.
 */
package com.telredor.android.model.wanted;

import com.telredor.android.model.Model;
import com.telredor.android.model.Product;

public class ProductMatchesResponse implements Model {

    private Product[] data;

    public Product[] getData() {
        return data;
    }
}
