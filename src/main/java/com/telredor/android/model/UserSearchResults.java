/*
 * Holds a list of user search results read from a top-level JSON array, together with a hash that
 * alone serves as the object's identity. The nested Mapper is a Gson deserializer. It walks the
 * array and hands each element back to the deserialization context as a UserSearchResult. It never
 * sets hash, so instances it builds keep hash 0. equals and hashCode look only at hash, and
 * toString prints one result per line.
 */
package com.telredor.android.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserSearchResults implements Model{

    private long hash;
    private List<UserSearchResult> results;

    public long getHash() {
        return hash;
    }

    public void setHash(long hash) {
        this.hash = hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserSearchResults that = (UserSearchResults) o;

        // Only hash is compared, so two instances with different result lists but the same hash
        // are equal.
        return hash == that.hash;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit hash into 32 bits by XOR-ing its high and low halves, the same way
        // Long.hashCode does. For example, hash 0x100000001 gives 1 ^ 1 = 0.
        return (int) (hash ^ (hash >>> 32));
    }

    public List<UserSearchResult> getResults() {
        return results;
    }

    public void setResults(List<UserSearchResult> results) {
        this.results = results;
    }

    public static class Mapper implements JsonDeserializer<UserSearchResults>{

        @Override
        public UserSearchResults deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            UserSearchResults userSearchResults = new UserSearchResults();

            // The cast requires the JSON to be an array; a JSON object or primitive here fails
            // with ClassCastException.
            JsonArray jObject = (JsonArray) json;
            TypeToken<UserSearchResult> userSearchResultTypeToken = TypeToken.get(UserSearchResult.class);
            int size = jObject.size();
            // The list is pre-sized to the array length, and elements are added in array order.
            List<UserSearchResult> list = new ArrayList<>(size);
            for (JsonElement value : jObject) {
                Type type = userSearchResultTypeToken.getType();
                UserSearchResult userSearchResult = context.deserialize(value, type);
                list.add(userSearchResult);
            }
            userSearchResults.setResults(list);
            return userSearchResults;
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder()
                .append("UserSearchResults{");

        // results must be set before calling, because the loop reads the list directly; each entry
        // goes on its own line after a dash and a tab.
        for (UserSearchResult result : results) {
            builder.append("\n-\t")
                    .append(result.toString());
        }

        builder.append("\n}");

        return builder.toString();
    }
}
