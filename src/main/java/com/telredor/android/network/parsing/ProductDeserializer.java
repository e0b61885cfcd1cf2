/*
 * Turns a product JSON object, which may be wrapped in a "product" field, into a Product. A
 * separately built Gson fills the plain fields, and then the image list is replaced with the
 * "image" strings taken from the objects in the "productImages" array.
 */
package com.telredor.android.network.parsing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.telredor.android.model.Product;
import com.telredor.android.model.UserFullInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductDeserializer implements JsonDeserializer<Product> {

    @Override
    public Product deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The local Gson has no Product deserializer, so fromJson below uses reflection for
        // Product instead of calling back into this method; nested users still go through
        // UserDeserializer.
        NumberTypeAdapter numberTypeAdapter = new NumberTypeAdapter(false);
        NumberTypeAdapter longTypeAdapter = new NumberTypeAdapter(true);
        BooleanTypeAdapter booleanTypeAdapter = new BooleanTypeAdapter();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, booleanTypeAdapter)
                .registerTypeAdapter(boolean.class, booleanTypeAdapter)
                .setDateFormat(ParsingFactory.DATE_FORMAT)
                .registerTypeAdapter(UserFullInfo.class, new UserDeserializer())
                .registerTypeAdapter(Long.class, longTypeAdapter)
                .registerTypeAdapter(long.class, longTypeAdapter)
                .registerTypeAdapter(Integer.class, numberTypeAdapter)
                .registerTypeAdapter(int.class, numberTypeAdapter)
                .create();

        final JsonObject object = json.getAsJsonObject();
        JsonObject jobject;
        // A present but JSON-null "product" wrapper yields a null Product rather than an empty
        // one.
        if (object.has("product")) {
            json = object.get("product");
            if (json.isJsonNull()) {
                return null;
            }
            jobject = json.getAsJsonObject();
        } else {
            jobject = object;
        }

        Product product = gson.fromJson(jobject, typeOfT);

        json = jobject.get("productImages");

        // Without a productImages field, the images are left as reflection produced them.
        if (null == json) {
            return product;
        }

        // A null or non-array value is ignored as well. Inside the array, entries that are not
        // objects are skipped, so two objects and one string yield two images.
        if (!json.isJsonNull() && json.isJsonArray()) {
            final JsonArray jsonArray = json.getAsJsonArray();
            final int size = jsonArray.size();
            final List<String> images = new ArrayList<>(size);
            for (int i = 0; i < size; ++i) {
                json = jsonArray.get(i);
                if (!json.isJsonNull() && json.isJsonObject()) {
                    images.add(json.getAsJsonObject().getAsJsonPrimitive("image").getAsString());
                }
            }
            product.setImages(images);
        }
        return product;
    }

}
