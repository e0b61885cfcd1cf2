/*
 * Gson target that keeps only the "user_id" value from a response.
 */
package com.telredor.android.model;

import com.google.gson.annotations.SerializedName;

public class UserFollowedResponse {


    @SerializedName("user_id")
    public long userId;
}
