/*
 * Contract for id-based lookups of products and stream posts that answer through callbacks, plus
 * methods to add items to the cache and save it.
 */
package com.telredor.android.system;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.telredor.android.model.Product;
import com.telredor.android.model.StreamPost;
import com.telredor.android.utils.callbacks.SimpleCallback;

public interface GlobalRepository {

    void getProductMainImage(long productId, @NonNull SimpleCallback<String> callback);

    void getProductById(long productId, @NonNull SimpleCallback<Product> callback);

    void getPostById(long postId, @NonNull SimpleCallback<StreamPost> callback);

    void cache(@NonNull Product product);

    void cache(@NonNull StreamPost post);

    /**
     * Marked as worker-thread only, so callers must not invoke it on the main thread.
     */
    @WorkerThread boolean containsStreamPost(long postId);

    void persist();
}
