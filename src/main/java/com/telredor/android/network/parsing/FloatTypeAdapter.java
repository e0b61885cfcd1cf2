/*
 * Reads floats from JSON numbers or numeric strings, turning null, empty or unparsable text into
 * -1.0f. Writes values unchanged.
 */
package com.telredor.android.network.parsing;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FloatTypeAdapter extends TypeAdapter<Float> {

    @Override
    public void write(JsonWriter out, Float floatValue) throws IOException {
        out.value(floatValue);
    }

    @Override
    public Float read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return -1.0f;
        }
        // nextString reads a number token as text too, so "2.25" and 2.25 both give 2.25f. A
        // boolean or an object throws IllegalStateException instead of giving -1.0f.
        String stringValue = in.nextString();
        try {
            if ("".equals(stringValue)) {
                return -1.0f;
            }

            return Float.parseFloat(stringValue);
        } catch (NumberFormatException e) {
            return -1.0f;
        }
    }
}
