/*
 * Reads each value into a JSON tree first, returns null when that tree is an empty JSON string,
 * and otherwise lets the wrapped adapter build the value from the tree; writing goes straight to
 * the wrapped adapter.
 */
package com.cybezo.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class EmptyCheckTypeAdapter<T> extends TypeAdapter<T> {
    private final TypeAdapter<T> delegate;
    private final TypeAdapter<JsonElement> elementAdapter;

    EmptyCheckTypeAdapter(TypeAdapter<T> delegate, TypeAdapter<JsonElement> elementAdapter) {
        this.delegate = delegate;
        this.elementAdapter = elementAdapter;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        delegate.write(out, value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        // Buffering the whole element lets it be inspected before the wrapped adapter sees it; the
        // wrapped adapter then reads from the tree, not the stream.
        JsonElement jsonElement = elementAdapter.read(in);
        // True for any primitive (string, number or boolean), so the empty-string check below
        // still decides.
        boolean isNullJson = jsonElement.isJsonPrimitive();
        if (isNullJson) {
            JsonPrimitive primitive = jsonElement.getAsJsonPrimitive();
            // an empty string is read as null
            if (primitive.isString() && "".equals(primitive.getAsString())) {
                return null;
            }
        }
        return delegate.fromJsonTree(jsonElement);
    }
}
