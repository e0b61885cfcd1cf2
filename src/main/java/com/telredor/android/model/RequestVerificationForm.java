/*
 * Request body for a user verification. The eight contact and company fields sit in a nested
 * object serialized under the "UserVerification" key, and the outer setters fill that object.
 */
package com.telredor.android.model;

import com.google.gson.annotations.SerializedName;

public class RequestVerificationForm {

    /**
     * Its fields are package-private and are set only through the outer class's setters.
     */
    public static class UserVerification {
        @SerializedName("full_name")
        String fullName;
        @SerializedName("company_name")
        String companyName;
        @SerializedName("position_in_company")
        String positionInCompany;
        @SerializedName("business_address")
        String businessAddress;
        @SerializedName("website")
        String website;
        @SerializedName("co_email")
        String coEmail;
        @SerializedName("work_phone")
        String workPhone;
        @SerializedName("mobile_phone")
        String mobilePhone;
    }

    @SerializedName("UserVerification")
    private UserVerification paymentForm = new UserVerification();

    public void setFullName(String fullName) {
        paymentForm.fullName = fullName;
    }

    public void setCompanyName(String companyName) {
        paymentForm.companyName = companyName;
    }

    public void setPositionInCompany(String positionInCompany) {
        paymentForm.positionInCompany = positionInCompany;
    }

    public void setBusinessAddress(String businessAddress) {
        paymentForm.businessAddress = businessAddress;
    }

    public void setWebsite(String website) {
        paymentForm.website = website;
    }

    public void setCoEmail(String coEmail) {
        paymentForm.coEmail = coEmail;
    }

    public void setWorkPhone(String workPhone) {
        paymentForm.workPhone = workPhone;
    }

    public void setMobilePhone(String mobilePhone) {
        paymentForm.mobilePhone = mobilePhone;
    }
}
