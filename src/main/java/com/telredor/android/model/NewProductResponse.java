package com.telredor.android.model;

import com.telredor.android.network.ResponseModel;

/**
 * Reply to creating a product. It is filled by hand in ProductResponseMapper, which reads
 * "success", "messageCode", "message", "product_id" and "postId"; a missing post id is -1.
 */
public class NewProductResponse extends ResponseModel {

    private long productId;

    private long postId;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }
}
