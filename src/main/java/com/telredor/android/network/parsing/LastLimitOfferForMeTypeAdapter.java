/*
 * Reads a LastLimitOfferForMe from a JSON object, copying each snake_case key into the matching
 * field. A primitive gives null, and an object without an id gives an empty offer. An object with
 * an id must carry every other key, because each one is read without a check.
 */
package com.telredor.android.network.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.telredor.android.model.bargains.LastLimitOfferForMe;

import java.lang.reflect.Type;

public class LastLimitOfferForMeTypeAdapter implements JsonDeserializer<LastLimitOfferForMe> {

    @Override
    public LastLimitOfferForMe deserialize(JsonElement json, Type typeOfT,
                                           JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            return null;
        }

        // Only primitives are screened out above, so this cast throws ClassCastException for a
        // JSON array or JSON null.
        JsonObject jsonObject = (JsonObject) json;
        LastLimitOfferForMe offer = new LastLimitOfferForMe();
        JsonElement jsonId = jsonObject.get("id");
        if (jsonId == null) {
            return offer;
        }
        offer.id = jsonId.getAsLong();
        offer.userId = jsonObject.get("user_id").getAsLong();
        offer.bargainId = jsonObject.get("bargain_id").getAsLong();
        offer.actionId = jsonObject.get("action_id").getAsLong();
        // actionValue is kept as text, while the other keys are read as numbers; getAsLong and
        // getAsInt also accept numeric strings such as "12".
        offer.actionValue = jsonObject.get("action_value").getAsString();
        offer.bargainStatus = jsonObject.get("bargain_status").getAsInt();
        offer.date = jsonObject.get("date").getAsString();
        offer.read = jsonObject.get("read").getAsInt();
        offer.delivered = jsonObject.get("delivered").getAsInt();
        offer.usedLimit =  jsonObject.get("used_limit").getAsInt();

        return offer;
    }
}
