/*
 * Gson adapter that peeks at the next token and returns a real boolean as is, false for null, or
 * parses any other token as text.
 */
package com.dravetix.location.bean.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads null or an empty string as false; a string is true only for "true", ignoring case.
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        // JsonWriter writes JSON null when value is null.
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            // The null token must be consumed, or the reader stays on it and the next read fails.
            in.nextNull();
            return false;
        }
        if (token == JsonToken.BOOLEAN) {
            return in.nextBoolean();
        }
        // A number token also reaches nextString, so 1 is read as the text "1" and becomes false;
        // an object or array token throws.
        return Boolean.parseBoolean(in.nextString());
    }
}
