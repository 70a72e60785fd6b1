/*
 * Gson adapter for doubles that may arrive as JSON numbers, numeric strings, empty strings or
 * null.
 */
package com.dravetix.location.bean.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads null or an empty string as 0.0.
 */
public class DoubleTypeAdapter extends TypeAdapter<Double> {
    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0.0;
        }
        // nextString accepts a number token as well as a string, so 3.5 and "3.5" both arrive here
        // as text.
        String text = in.nextString();
        // Text that is not a number, such as "abc", throws NumberFormatException out of read.
        return text.isEmpty() ? 0.0 : Double.valueOf(text);
    }
}
