/*
 * Turns a JSON object into a BargainUser field by field whenever Gson deserializes that type. The
 * nested offer is handed back to the context, so a deserializer registered for LastLimitOfferForMe
 * is used for it. The keys lastLimitOfferForMe, countPossibleOffers and online may be absent, and
 * lastOffer may be JSON null. Every other key is read without a check, so it must be present and
 * not JSON null, or a NullPointerException or UnsupportedOperationException follows.
 */
package com.telredor.android.network.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telredor.android.model.bargains.BargainUser;
import com.telredor.android.model.bargains.LastLimitOfferForMe;

import java.lang.reflect.Type;

public class BargainUserTypeAdapter implements JsonDeserializer<BargainUser> {

    @Override
    public BargainUser deserialize(JsonElement json, Type typeOfT,
                                   JsonDeserializationContext context) throws JsonParseException {

        // Anything other than an object, such as JSON null or an array, gives a null user instead
        // of an error.
        if (!json.isJsonObject()) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();
        BargainUser bargainUser = new BargainUser();

        JsonElement jsonLastLimitOfferForMe = jsonObject.get("lastLimitOfferForMe");
        if (jsonLastLimitOfferForMe != null) {
            try {
                // A primitive or an array under this key leaves the offer null. A syntax error
                // inside the nested object is printed and also leaves the offer unset.
                if (jsonLastLimitOfferForMe.isJsonObject()) {
                    bargainUser.lastLimitOfferForMe = context.deserialize(jsonLastLimitOfferForMe,
                            new TypeToken<LastLimitOfferForMe>() {
                            }.getType());
                } else {
                    bargainUser.lastLimitOfferForMe = null;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        bargainUser.type = jsonObject.get("type").getAsString();
        JsonElement jsonLastOffer = jsonObject.get("lastOffer");
        // The lastOffer key must exist, because get returns null for a missing key and this call
        // would then throw; a JSON null value keeps the field's default.
        if (!jsonLastOffer.isJsonNull()) {
            bargainUser.lastOffer = jsonLastOffer.getAsInt();
        }

        JsonElement jsonCountPossibleOffers = jsonObject.get("countPossibleOffers");
        if (jsonCountPossibleOffers != null) {
            bargainUser.countPossibleOffers = jsonCountPossibleOffers.getAsLong();
        }

        bargainUser.link = jsonObject.get("link").getAsString();
        bargainUser.email = jsonObject.get("email").getAsString();
        bargainUser.setId(jsonObject.get("id").getAsLong());
        bargainUser.setFirstName(jsonObject.get("firstname").getAsString());
        bargainUser.setLastName(jsonObject.get("lastname").getAsString());
        bargainUser.setCompanyName(jsonObject.get("company_name").getAsString());
        bargainUser.setImage(jsonObject.get("profile_pic").getAsString());

        JsonElement jsonOnline = jsonObject.get("online");
        if (jsonOnline != null) {
            bargainUser.setOnline(jsonOnline.getAsBoolean());
        }

        return bargainUser;
    }
}
