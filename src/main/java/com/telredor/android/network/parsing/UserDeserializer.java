/*
 * Turns a user JSON object into a UserFullInfo. The object is either the user itself or a wrapper
 * that holds the user under "profile" with follower, following and partner counts beside it. A
 * local Gson fills the plain fields by reflection. Ratings, gender and store ids are then read by
 * hand from the profile object, and an AddressHolder is parsed from the top-level element. Counts
 * go through parseCount, which accepts either a number or an array.
 */
package com.telredor.android.network.parsing;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.telredor.android.model.AddressHolder;
import com.telredor.android.model.UserFullInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserDeserializer implements JsonDeserializer<UserFullInfo> {

    @Override
    public UserFullInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Built per call without a UserFullInfo deserializer, so fromJson below uses reflection
        // instead of re-entering this method.
        NumberTypeAdapter numberTypeAdapter = new NumberTypeAdapter(false);
        NumberTypeAdapter longTypeAdapter = new NumberTypeAdapter(true);
        BooleanTypeAdapter booleanTypeAdapter = new BooleanTypeAdapter();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, booleanTypeAdapter)
                .registerTypeAdapter(boolean.class, booleanTypeAdapter)
                .setDateFormat(ParsingFactory.DATE_FORMAT)
                .registerTypeAdapter(Long.class, longTypeAdapter)
                .registerTypeAdapter(Integer.class, numberTypeAdapter)
                .registerTypeAdapter(int.class, numberTypeAdapter)
                .registerTypeAdapter(long.class, longTypeAdapter)
                .create();

        JsonObject jsonObject = json.getAsJsonObject();
        JsonObject profile;
        UserFullInfo userInfo;

        // In the wrapped form, the three counts are read from the outer object and set after
        // reflection, replacing any values reflection gave them; in the bare form they stay as
        // parsed.
        if (jsonObject.has("profile")) {
            final int countOfPartners = parseCount(jsonObject, "countOfPartners");
            final int countOfFollowers = parseCount(jsonObject, "countOfFollowers");
            final int countOfFollowings = parseCount(jsonObject, "countOfFollowings");

            profile = jsonObject.getAsJsonObject("profile");
            userInfo = gson.fromJson(profile, typeOfT);

            userInfo.setPartnersCount(countOfPartners);
            userInfo.setFollowersCount(countOfFollowers);
            userInfo.setFollowingCount(countOfFollowings);
        } else {
            userInfo = gson.fromJson(json, typeOfT);
            profile = jsonObject;
        }

        // Rating counts are read from the profile object in both forms and default to 0 when
        // absent.
        userInfo.setThumbUpCount(parseCount(profile, "positiveRatings"));
        userInfo.setThumbDownCount(parseCount(profile, "negativeRatings"));

        JsonElement elm = profile.get("gender");
        if (null != elm && !elm.isJsonNull()) {
            final String gender = elm.getAsString();

            // Only the exact lowercase values male and female map to 1 and 2; any other value
            // leaves the gender type as reflection set it.
            if (TextUtils.equals("male", gender))
                userInfo.setGenderType(1);
            else if (TextUtils.equals("female", gender))
                userInfo.setGenderType(2);
        }
        final JsonElement storesElm = profile.get("salesmanInStores");
        // A missing or null field leaves the store list untouched; otherwise each entry is read as
        // a long store id.
        JsonArray salesmanInStores = (storesElm == null || storesElm.isJsonNull()) ? null : storesElm.getAsJsonArray();

        if (salesmanInStores != null) {
            final ArrayList<Long> salesmans = new ArrayList<>(salesmanInStores.size());
            for (JsonElement storeId : salesmanInStores) {
                salesmans.add(storeId.getAsLong());
            }
            userInfo.setSalesmanInStores(salesmans);
        }

        // Parsed from the original element, so in the wrapped form the address fields are looked
        // up on the outer object, not inside profile.
        final AddressHolder addressHolder = gson.fromJson(json, AddressHolder.class);
        userInfo.setAddressHolder(addressHolder);

        return userInfo;

    }

    // A count may arrive either as a number or as the array of counted items.
    private int parseCount(JsonObject object, String fieldName) {
        // Returns 0 when the field is absent, an object or JSON null; for example [7, 9, 11]
        // yields 3 and 42 yields 42.
        if (object.has(fieldName)) {
            final JsonElement elm = object.get(fieldName);
            if (elm.isJsonPrimitive()) {
                return elm.getAsInt();
            } else if (elm.isJsonArray()) {
                return elm.getAsJsonArray().size();
            }
        }
        return 0;
    }

}
