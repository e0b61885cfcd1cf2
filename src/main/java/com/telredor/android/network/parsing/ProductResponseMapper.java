/*
 * Builds a NewProductResponse by hand from a flat JSON object. success, messageCode and product_id
 * are read without guards, while message and postId are optional.
 */
package com.telredor.android.network.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.telredor.android.model.NewProductResponse;

import java.lang.reflect.Type;

public class ProductResponseMapper implements JsonDeserializer<NewProductResponse> {

    @Override
    public NewProductResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        NewProductResponse response = new NewProductResponse();
        JsonObject object = (JsonObject) json;
        // Only the integer 1 counts as success; 0, 2 or any other number sets it to false.
        response.setSuccess(object.get("success").getAsInt() == 1);
        response.setMessageCode(object.get("messageCode").getAsInt());

        // Any failure reading the message, such as a non-string value, is swallowed and leaves the
        // message unset.
        try {
            final JsonElement message = object.get("message");
            if (message != null)
                response.setMessage(message.getAsString());
        } catch (Throwable ignored) {
        }

        response.setProductId(object.get("product_id").getAsLong());

        // A missing or unreadable postId becomes -1.
        try {
            response.setPostId(object.get("postId").getAsLong());
        } catch (Throwable t) {
            response.setPostId(-1L);
        }
        return response;
    }

}
