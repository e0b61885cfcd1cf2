/*
 * Groups contacts by UserGroup and flattens them into one list with a header entry before each
 * group, for display with sticky section headers. Groups keep the order they were added in,
 * because the map is a LinkedHashMap.
 */
package com.telredor.android.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsHolder implements Model {

    private final HashMap<UserGroup, List<UserFullInfo>> contactsMap;

    public ContactsHolder() {
        contactsMap = new LinkedHashMap<>(5);
    }

    /**
     * Adding the same group again replaces its user list but keeps the group's original position.
     */
    public void addContactsGroup(UserGroup group, List<UserFullInfo> users) {
        contactsMap.put(group, users);
    }

    /**
     * For group A with two users and group B with none, the result is [header A, user1, user2];
     * empty or null groups get no header.
     */
    public List<UserFullInfo> getAllUsersWithSticky() {

        // The capacity of two per group is only a starting guess, and trimToSize drops the spare
        // room afterwards.
        final ArrayList<UserFullInfo> data = new ArrayList<>(contactsMap.size() * 2);
        for (Map.Entry<UserGroup, List<UserFullInfo>> group : contactsMap.entrySet()) {
            final List<UserFullInfo> users = group.getValue();
            if (users == null || users.isEmpty()) continue;

            data.add(new UserSticky(group.getKey()));
            data.addAll(users);
        }
        data.trimToSize();
        return data;
    }

    /**
     * Header entry placed among the users; it carries only its group, whose string resource
     * supplies the displayed name.
     */
    public static class UserSticky extends UserFullInfo {
        private final UserGroup userGroup;

        public UserSticky(UserGroup group) {
            this.userGroup = group;
        }

        public CharSequence getStickyName(Context context) {
            return context.getString(userGroup.getStringRes());
        }

        @Override
        public boolean filterString(String filter) {
            return true; // todo: add real filtering for sticky
        }

        public UserGroup getUserGroup() {
            return userGroup;
        }
    }

    @Override
    public String toString() {
        return contactsMap.toString();
    }
}
