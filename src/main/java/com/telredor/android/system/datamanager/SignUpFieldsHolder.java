/*
 * Holds the sign-up values as plain mutable fields. Each setter stores its argument and returns
 * this same holder, so the calls can chain in any order. Each getter returns the last stored
 * value, or null (false for isCompany) when its setter was never called.
 */
package com.telredor.android.system.datamanager;

import com.telredor.android.model.TokenHolder;
import com.telredor.android.network.NetworkCallback;

/**
 * The sign-up form as the sign-up screen fills it in, chained setter by setter. It carries the
 * callback too, so IDataManager.signUp takes this holder alone.
 */
public class SignUpFieldsHolder {

    private NetworkCallback<TokenHolder> callback;
    /**
     * Stays false unless isCompany(true) is called.
     */
    private boolean isCompany;
    private String companyname;
    private String firstname;
    private String lastname;
    private String password;
    private String email;

    /**
     * A later call replaces the callback set earlier, so the last one in a chain wins.
     */
    public SignUpFieldsHolder callback(NetworkCallback<TokenHolder> callback) {
        this.callback = callback;
        return this;
    }

    public SignUpFieldsHolder isCompany(boolean isCompany) {
        this.isCompany = isCompany;
        return this;
    }

    public SignUpFieldsHolder companyname(String companyname) {
        this.companyname = companyname;
        return this;
    }

    public SignUpFieldsHolder firstname(String firstname) {
        this.firstname = firstname;
        return this;
    }

    public SignUpFieldsHolder lastname(String lastname) {
        this.lastname = lastname;
        return this;
    }

    public SignUpFieldsHolder password(String password) {
        this.password = password;
        return this;
    }

    public SignUpFieldsHolder email(String email) {
        this.email = email;
        return this;
    }

    public NetworkCallback<TokenHolder> getCallback() {
        return callback;
    }

    /**
     * Overloads the setter's name: this no-argument form reads the flag, and the boolean form
     * writes it.
     */
    public boolean isCompany() {
        return isCompany;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }
}
