/*
 * Gson adapter for longs sent as numbers, numeric strings, empty strings or null.
 */
package com.dravetix.location.bean.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads null or an empty string as 0L.
 */
public class LongTypeAdapter extends TypeAdapter<Long> {
    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0L;
        }
        String text = in.nextString();
        // A JSON number such as 12 is read first as the text "12"; "1.5" or text with spaces
        // throws NumberFormatException.
        return text.isEmpty() ? 0L : Long.valueOf(text);
    }
}
