/*
 * Reads doubles from JSON numbers or numeric strings, turning null, empty or unparsable text into
 * -1.0. Writes values unchanged.
 */
package com.telredor.android.network.parsing;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleTypeAdapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double floatValue) throws IOException {
        out.value(floatValue);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return -1.0;
        }
        // nextString also accepts a number token, so 3.5 and "3.5" both give 3.5, while "abc"
        // gives -1.0. A boolean throws IllegalStateException.
        String stringValue = in.nextString();
        try {
            if ("".equals(stringValue)) {
                return -1.0;
            }

            return Double.parseDouble(stringValue);
        } catch (NumberFormatException e) {
            return -1.0;
        }
    }
}
