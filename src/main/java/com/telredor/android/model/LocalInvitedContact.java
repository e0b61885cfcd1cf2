package com.telredor.android.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact from the device address book that can be invited by email or phone. Rows of one
 * contact are merged into the same instance, so the lists grow as rows are read.
 */
public class LocalInvitedContact implements Model {

    private final String id;
    private String name;
    private final List<String> phones = new ArrayList<>();
    private final List<String> emails = new ArrayList<>();

    private LocalInvitedContact(String id) {
        this.id = id;
    }

    public static LocalInvitedContact with(String id) {
        return new LocalInvitedContact(id);
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPhones() {
        return phones;
    }

    public List<String> getEmails() {
        return emails;
    }

    /**
     * A contact with neither an email nor a phone cannot be invited.
     */
    public boolean isEmpty() {
        return phones.isEmpty() && emails.isEmpty();
    }

    /**
     * Never null: the name if there is one, else the first email, else the first phone, else "".
     */
    @NonNull
    public String getAnyName() {
        if (!TextUtils.isEmpty(name)) return name;
        if (!emails.isEmpty()) return emails.get(0);
        if (!phones.isEmpty()) return phones.get(0);
        return "";
    }
}
