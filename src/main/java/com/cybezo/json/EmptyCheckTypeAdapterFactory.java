/*
 * Wraps the adapter Gson would otherwise pick for every requested type in an empty-string check.
 */
package com.cybezo.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

class EmptyCheckTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapper does not end up wrapping itself.
        TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        // nullSafe handles JSON null on both sides, so read never receives a null token.
        return new EmptyCheckTypeAdapter<>(delegate, elementAdapter).nullSafe();
    }
}
