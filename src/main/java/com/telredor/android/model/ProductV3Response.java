/*
 * Wraps a single Product in the data field of a response.
 */
package com.telredor.android.model;

import com.telredor.android.network.ResponseModel;

public class ProductV3Response extends ResponseModel {
    public Product data;
}
