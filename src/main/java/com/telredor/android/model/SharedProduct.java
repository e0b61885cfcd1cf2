/*
 * A Product that also carries an owner name block from JSON, which getFullProfileName turns into
 * one display string.
 */
package com.telredor.android.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SharedProduct extends Product {

    @Expose
    @SerializedName("profileName")
    private ProfileNameBean profileName;


    /**
     * Returns "" when the name block is absent, and the company name when that is non-empty.
     * Otherwise it joins the first and last names with a space, so "Ann" and "Lee" give "Ann Lee".
     */
    @NonNull
    String getFullProfileName() {
        if (profileName == null) {
            return "";
        } else {
            if (!TextUtils.isEmpty(profileName.companyName)) {
                return profileName.companyName;
            } else {
                return profileName.firstname + " " + profileName.lastname;
            }
        }
    }

    static class ProfileNameBean {
        @SerializedName("user_id")
        private long userId;
        @SerializedName("firstname")
        private String firstname;
        @SerializedName("lastname")
        private String lastname;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("type")
        private String type;

    }
}
