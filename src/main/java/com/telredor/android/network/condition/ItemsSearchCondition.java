/*
 * Builds the parameters for a product search. The constructor passes search type 1 to the base
 * class, and each chained setter adds one filter through the base class's putParam or putIntParam,
 * which drop zero and non-positive values. typeForItems tells a Gson reader to decode the reply as
 * SearchResults of Product.
 */
package com.telredor.android.network.condition;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.telredor.android.model.Product;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.SearchResults;
import com.telredor.android.model.SimpleFilterable;

import java.lang.reflect.Type;

public class ItemsSearchCondition extends SearchCondition<Product> {
    public ItemsSearchCondition() {
        super(1);
    }

    /**
     * Calls getId with no null check, so the category must not be null.
     */
    public ItemsSearchCondition setCategory(final SimpleFilterable category) {
        putParam("category_id", category.getId());
        return this;
    }

    public ItemsSearchCondition setCondition(final SimpleFilterable condition) {
        putParam("condition_id", condition.getId());
        return this;
    }

    public ItemsSearchCondition setConnection(final int connection) {
        putIntParam("connection", connection);
        return this;
    }

    public ItemsSearchCondition setPosted(final int posted) {
        putIntParam("posted", posted);
        return this;
    }

    public ItemsSearchCondition setSellerType(final int sellerType) {
        putIntParam("seller_type", sellerType);
        return this;
    }

    public ItemsSearchCondition setSellerStatus(final int sellerStatus) {
        putIntParam("seller_status", sellerStatus);
        return this;
    }

    /**
     * ProductType.ALL adds no itemType pair, the same as null, so the search is not narrowed by
     * type.
     */
    public ItemsSearchCondition setItemsType(@Nullable final ProductType itemType) {
        if (itemType != null && itemType != ProductType.ALL) {
            putParam("itemType", itemType.getValue());
        }
        return this;
    }

    @Override
    public Type typeForItems() {
        // The anonymous TypeToken subclass keeps the generic argument Product at runtime, which a
        // plain class literal would lose.
        return new TypeToken<SearchResults<Product>>() {
        }.getType();
    }
}
