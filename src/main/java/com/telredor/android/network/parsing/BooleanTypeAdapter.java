/*
 * Reads booleans from loosely typed JSON, mapping numbers, strings, objects and null onto true or
 * false. Writes values back as JSON booleans or null.
 */
package com.telredor.android.network.parsing;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();

        switch (token) {
            case NUMBER:
                // Any non-zero integer is true; a fractional number such as 1.5 makes nextInt
                // throw NumberFormatException.
                return in.nextInt() != 0;
            case STRING:
                String str = in.nextString();
                // Empty text and "0" give false; every other string, including "false", gives
                // true.
                return !str.isEmpty() && !str.equalsIgnoreCase("0");
            case BOOLEAN:
                return in.nextBoolean();
            case BEGIN_OBJECT:
                in.skipValue();
                return true;
            // JSON null reads as false, not null, so this path never leaves a Boolean field null.
            case NULL:
                in.nextNull();
                return false;
            default:
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + token);
        }
    }
}
