/*
 * Builds user search filters. Search type 2 is passed to the base constructor, each setter adds
 * one positive int filter, and typeForItems lets a Gson reader decode the reply as SearchResults
 * of UserFullInfo. The path stays product/search, inherited from the base class.
 */
package com.telredor.android.network.condition;

import com.google.gson.reflect.TypeToken;
import com.telredor.android.model.SearchResults;
import com.telredor.android.model.UserFullInfo;

import java.lang.reflect.Type;

public class UserSearchCondition extends SearchCondition<UserFullInfo> {

    public UserSearchCondition() {
        super(2);
    }

    public UserSearchCondition setConnection(final int connection) {
        putIntParam("connection", connection);
        return this;
    }

    public UserSearchCondition setPosted(final int posted) {
        // The posted value is sent under the key member, not posted.
        putIntParam("member", posted);
        return this;
    }

    public UserSearchCondition setUserType(final int userType) {
        putIntParam("user_type", userType);
        return this;
    }

    public UserSearchCondition setUserStatus(final int userStatus) {
        putIntParam("user_status", userStatus);
        return this;
    }

    @Override
    public Type typeForItems() {
        return new TypeToken<SearchResults<UserFullInfo>>() {
        }.getType();
    }
}
