/*
 * Builds a ContactsHolder by looking up one key per UserGroup constant in a JSON object and adding
 * each array it finds as that group's user list. Input that is not an object gives an empty holder
 * instead of null or an error.
 */
package com.telredor.android.network.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.telredor.android.model.ContactsHolder;
import com.telredor.android.model.UserGroup;

import java.lang.reflect.Type;
import java.util.List;

/**
 * I deserialize user's contacts holder
 */
class ContactsHolderDeserializer implements JsonDeserializer<ContactsHolder> {


    @Override
    public ContactsHolder deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ContactsHolder contactsHolder = new ContactsHolder();

        if (json.isJsonObject()) {
            JsonObject contactsHolderJson = json.getAsJsonObject();
            // Iterating over UserGroup.values adds groups in the enum's order; groups missing from
            // the JSON are not added.
            for (UserGroup userGroup : UserGroup.values()) {
                parseAndSetGroup(contactsHolderJson, userGroup, contactsHolder);
            }
        }

        return contactsHolder;
    }


    private void parseAndSetGroup(JsonObject contactsHolderJson,
                                  UserGroup group, ContactsHolder contactsHolder) {
        String groupName = group.getJsonName();
        if (contactsHolderJson.has(groupName)) {
            JsonElement usersForGroup = contactsHolderJson.get(groupName);
            // A key that holds anything other than an array is ignored.
            if (usersForGroup.isJsonArray()) {
                // Each list is parsed with the Gson from ParsingFactory.initGson, not the passed
                // context, using its user-list type; the raw List goes to addContactsGroup
                // unchecked.
                List users = ParsingFactory.initGson().fromJson(
                        usersForGroup, ParsingFactory.typeForUsersList());

                contactsHolder.addContactsGroup(group, users);
            }
        }
    }
}
