/*
 * Keeps products and stream posts in memory keyed by id, and saves products to a cache file as
 * JSON so they survive restarts. Construction starts a background read of that file. Each entry
 * pairs a product id with the product's own JSON string and is parsed on its own. Lookups check
 * memory first, then fall back to the app's data manager over the network, caching what comes back
 * before answering the callback. cache(Product) sets a flag that lets persist skip writing when
 * nothing changed. Product access locks on the products array, because the loader thread, callers
 * and the persist thread all share it.
 */
package com.telredor.android.system;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Product;
import com.telredor.android.model.StreamPost;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.utils.FileUtils;
import com.telredor.android.utils.ThreadUtils;
import com.telredor.android.utils.callbacks.SimpleCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GlobalCacheImplementation implements GlobalRepository {

    /**
     * Name of the cache file that fetch reads and persist overwrites through FileUtils.
     */
    private static final String FILE_PRODUCTS = "products.cache";

    private static final String FILE_POSTS = "posts.cache";

    /**
     * Product cache keyed by product id. The 200 only presizes the array and does not limit it.
     * This object is also the monitor for every product read and write.
     */
    private LongSparseArray<Product> products = new LongSparseArray<>(200);

    /**
     * Post cache keyed by post id; these entries live only in memory and are not written to disk
     * here.
     */
    private LongSparseArray<StreamPost> posts = new LongSparseArray<>(200);

    /**
     * Set by cache(Product) and cleared when persist takes its snapshot.
     */
    private boolean cacheUpdated;

    /**
     * Generic type arguments are erased at runtime, so Gson needs this TypeToken to know that the
     * list holds LongToStringRelation elements.
     */
    private Type typeForSerialization = new TypeToken<ArrayList<LongToStringRelation>>(){}.getType();

    public GlobalCacheImplementation(Context context) {
        // Loading runs in the background, so a lookup made right after construction can miss the
        // disk data and go to the network.
        fetch();
    }

    private void fetch() {
        ThreadUtils.executeOnBackgroundThread(() -> {
            String json = FileUtils.readStringFromCachedFile(FILE_PRODUCTS);
            // A missing or empty file leaves the cache empty.
            if (TextUtils.isEmpty(json)) return;
            ArrayList<LongToStringRelation> fromDisk = ParsingFactory.initGson().fromJson(json, typeForSerialization);
            int count = fromDisk.size();
            for (int i = 0; i < count; i++) {
                // The try sits inside the loop, so one entry that fails to parse is logged and
                // skipped while the rest still load.
                try {
                    LongToStringRelation relation = fromDisk.get(i);
                    String json1 = relation.value;
                    Product product = ParsingFactory.initGson().fromJson(json1, Product.class);
                    // put replaces any product with the same id, so a disk entry overwrites a
                    // product cached in memory before the load reached it.
                    synchronized (products) {
                        products.put(relation.key, product);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns at once when no product was cached since the last snapshot; otherwise the file is
     * rewritten on a background thread.
     */
    @Override public void persist() {
        if (!cacheUpdated) return;
        ThreadUtils.executeOnBackgroundThread(() -> {
            LongSparseArray<Product> snapshot;
            // The flag is cleared when the snapshot is taken, so products cached later are
            // written by the next persist call.
            synchronized (products) {
                cacheUpdated = false;
                // Cloning under the lock lets the slow JSON work below run without holding it, so
                // cache() calls are not blocked while writing.
                snapshot = products.clone();
            }
            int count = snapshot.size();
            ArrayList<LongToStringRelation> forDisk = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                try {
                    long key = snapshot.keyAt(i);
                    // Each product becomes its own JSON string stored beside its id, giving a file
                    // that is a JSON array of {"l": id, "s": productJson} objects.
                    String json = ParsingFactory.initGson().toJson(snapshot.valueAt(i), Product.class);
                    forDisk.add(new LongToStringRelation(key, json));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            FileUtils.writeStringToCachedFile(FILE_PRODUCTS, ParsingFactory.initGson().toJson(forDisk, typeForSerialization));
        });
    }

    @Override
    public void getProductMainImage(long productId, @NonNull SimpleCallback<String> callback) {
        // An id of -1 answers null without a lookup; other negative ids still go through the cache
        // and network.
        if (productId == -1) {
            callback.result(null);
            return;
        }
        Product product = getCachedProduct(productId);
        String image = product != null ? product.getImage() : null;
        // A cached product whose image is null still triggers a network fetch. For example,
        // product 42 cached without an image is fetched, re-cached and its image is delivered.
        if (image != null) {
            callback.result(image);
        } else {
            ZupaMartApp.getInstance().dataManager().getProduct(productId, new NetworkCallback<Product>() {
                @Override public void onSuccess(Product response) {
                    // Caching the response also marks the cache as changed, so the next persist
                    // writes it.
                    cache(response);
                    callback.result(response.getImage());
                }

                @Override public void onError(Throwable throwable) {
                    // Network failures reach the caller as a null result, the same as the -1 case.
                    callback.result(null);
                }
            });
        }
    }

    @Override
    public void getProductById(long productId, @NonNull SimpleCallback<Product> callback) {
        if (productId == -1) {
            callback.result(null);
            return;
        }
        Product product = getCachedProduct(productId);
        if (product != null) {
            callback.result(product);
        } else {
            ZupaMartApp.getInstance().dataManager().getProduct(productId, new NetworkCallback<Product>() {
                @Override public void onSuccess(Product response) {
                    cache(response);
                    callback.result(response);
                }

                @Override public void onError(Throwable throwable) {
                    callback.result(null);
                }
            });
        }
    }

    @Override
    public void getPostById(long postId, @NonNull SimpleCallback<StreamPost> callback) {
        // Any negative id answers null here, unlike the product lookups, which check only -1.
        if (postId < 0) {
            callback.result(null);
            return;
        }
        // Posts are read without the products lock.
        StreamPost post = posts.get(postId);
        if (post != null) {
            callback.result(post);
        } else {
            ZupaMartApp.getInstance().dataManager().getStreamPostDetail(String.valueOf(postId), new NetworkCallback<StreamPost>() {
                @Override public void onSuccess(StreamPost response) {
                    cache(response);
                    callback.result(response);
                }

                @Override public void onError(Throwable throwable) {
                    callback.result(null);
                }
            });
        }
    }

    private Product getCachedProduct(long productId) {
        synchronized (products) {
            return products.get(productId);
        }
    }

    @Override public void cache(@NonNull Product product) {
        synchronized (products) {
            products.put(product.getId(), product);
            cacheUpdated = true;
        }
    }

    @Override public void cache(@NonNull StreamPost post) {
        // Does not set cacheUpdated, so caching a post never causes persist to write.
        posts.put(post.id, post);
    }

    @Override public boolean containsStreamPost(long postId) {
        return false;
    }

    /**
     * One entry of the products file. The short serialized names "l" and "s" become the JSON keys.
     */
    private static class LongToStringRelation {
        @Expose
        @SerializedName("l")
        long key;

        @Expose
        @SerializedName("s")
        public String value;

        LongToStringRelation(long key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
