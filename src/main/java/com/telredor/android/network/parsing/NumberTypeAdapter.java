package com.telredor.android.network.parsing;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * I represent number type adapter. A value may be an int or a long, as the adapter is built for.
 * Because we read Numbers from String, a value that isn't a plain number is tried as a date.
 */
public class NumberTypeAdapter extends TypeAdapter<Number> {

    /**
     * Formats keyed by pattern, at most 50; each is set to UTC once when first built.
     */
    private LruCache<String, SimpleDateFormat> cache;

    /**
     * True for long and Long fields, which take only a Long; int and Integer fields take only an
     * Integer.
     */
    private final boolean longs;

    public NumberTypeAdapter(boolean longs) {
        cache = new LruCache<>(50);
        this.longs = longs;
    }

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        out.value(value);
    }

    @Override
    public Number read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return longs ? (Number) (-1L) : (Number) (-1);
        }
        String stringValue = in.nextString();
        try {
            if ("".equals(stringValue)) {
                return longs ? (Number) (-1L) : (Number) (-1);
            }

            if ("null".equals(stringValue)) {
                return longs ? (Number) (-1L) : (Number) (-1);
            }

            if (longs) {
                return Long.parseLong(stringValue);
            }
            return Integer.parseInt(stringValue);
        } catch (NumberFormatException e) {
            // Here are the troubles, we parse a Date to a number
            final Number result = tryToParseDate(stringValue, "yyy-MM-dd HH:mm:ss", "dd/MM/yyyy",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM yyyy", "HH:mm dd.MM.yyyy",
                    "yyy-MM-dd", "HH:mm MMM dd, yyyy", "HH:mm");
            // Text that is not a number of the field's type is tried as a date and returned as
            // epoch milliseconds for a long field; "01/01/1970" matches dd/MM/yyyy and gives 0.
            // An int field cannot hold it.
            if (result == null || !longs) {
                throw new JsonSyntaxException("Unparselable number: " + stringValue);
            } else {
                return result;
            }
        }
    }

    private SimpleDateFormat getDateFormatFor(@NonNull String dateFormat) {
        SimpleDateFormat format = cache.get(dateFormat);
        if (format == null) {
            format = new SimpleDateFormat(dateFormat);
            // UTC makes the same text give the same milliseconds whatever the device time zone.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            cache.put(dateFormat, format);
        }
        return format;
    }

    /**
     * Patterns are tried in order and the first that parses wins; parse reads only a prefix, so
     * text after a match is ignored.
     */
    private Number tryToParseDate(String stringValue, String ... dateFormats) {
        for (String dateFormat : dateFormats) {
            final SimpleDateFormat dateFormatFor = getDateFormatFor(dateFormat);
            synchronized (dateFormatFor) {
                try {
                    return dateFormatFor.parse(stringValue).getTime();
                } catch (ParseException parseException) {
                    // Try the next format.
                }
            }
        }
        return null;
    }
}
