/*
 * Gson adapter for ints sent as numbers, numeric strings, empty strings or null.
 */
package com.dravetix.location.bean.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads null or an empty string as 0.
 */
public class IntegerTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // Consumes the null so the reader can move on to the next token.
            in.nextNull();
            return 0;
        }
        String text = in.nextString();
        // Integer.valueOf rejects a decimal such as "2.0" and anything beyond int range, e.g.
        // "3000000000", with NumberFormatException.
        return text.isEmpty() ? 0 : Integer.valueOf(text);
    }
}
