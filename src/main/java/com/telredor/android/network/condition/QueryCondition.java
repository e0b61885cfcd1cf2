/*
 * Holds the query state shared by paged list requests: a callback that receives a ModelList, the
 * URL path, the limit, the page, a search string and a type string. The setters return this so
 * calls can be chained, but their return type is the raw QueryCondition, so a chained call loses
 * the subclass type.
 */
package com.telredor.android.network.condition;

import com.telredor.android.model.Model;
import com.telredor.android.model.ModelList;
import com.telredor.android.network.NetworkCallback;

/**
 * I encapsulate a query condition.
 */
public class QueryCondition<M extends Model> {

    protected NetworkCallback<ModelList<M>> mCallback;
    protected String urlPath;
    /**
     * Limit and page start at -1 until a setter runs; calling incrementPage from that start gives
     * 0.
     */
    protected int mLimit = -1;
    protected int mPage = -1;
    protected String searchCondition;
    protected String type;

    public NetworkCallback<ModelList<M>> getCallback() {
        return mCallback;
    }

    /**
     * Has the same effect as callback, but returns nothing, so it cannot be chained.
     */
    public void setmCallback(NetworkCallback<ModelList<M>> mCallback) {
        this.mCallback = mCallback;
    }

    public int getLimit() {
        return mLimit;
    }

    public int getPage() {
        return mPage;
    }

    public String getSearchCondition() {
        return searchCondition;
    }

    public QueryCondition callback(NetworkCallback<ModelList<M>> callback) {
        mCallback = callback;
        return this;
    }

    public QueryCondition setSearchCondition(String searchCondition) {
        this.searchCondition = searchCondition;
        return this;
    }

    public QueryCondition setType(final String type) {
        this.type = type;
        return this;
    }

    public String getType() {
        return type;
    }

    /**
     * Adds one to the current page, so after setPage(2) this gives 3; there is no overflow or
     * upper-limit check.
     */
    public QueryCondition incrementPage() {
        mPage += 1;
        return this;
    }

    public QueryCondition setPage(int page) {
        this.mPage = page;
        return this;
    }

    public QueryCondition setLimit(int limit) {
        this.mLimit = limit;
        return this;
    }

    public QueryCondition setUrlPath(final String urlPath) {
        this.urlPath = urlPath;
        return this;
    }

    public String getUrlPath() {
        return urlPath;
    }
}
