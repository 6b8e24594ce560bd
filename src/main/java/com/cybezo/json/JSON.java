/*
 * Builds Gson instances with shared settings and offers small helpers over Gson's tree types. Each
 * builder gets a field-exclusion rule, the empty-string factory, a Double serializer, a Boolean
 * deserializer, and any adapters added through registerTypeAdapter. toJson, fromJson and
 * fromJsonList build a fresh Gson per call from getGsonBuilder. The get helpers return 0 or null
 * for a key that is absent or holds JSON null.
 */
package com.cybezo.json;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSON {
    /**
     * Shared by every builder made later; getGson builds anew on each call, so a registration
     * takes effect on the next conversion.
     */
    private static final HashMap<Class, Object> typeAdapters = new HashMap<>();
    // NaN and infinite values are written as 0
    private static JsonSerializer<Double> doubleSerializer = new JsonSerializer<Double>() {
        @Override
        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
            if (src != null && (src.isInfinite() || src.isNaN()))
                return new JsonPrimitive(0);
            else
                return new JsonPrimitive(src);
        }
    };
    private static JsonDeserializer<Boolean> booleanDeserializer = new JsonDeserializer<Boolean>() {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A string "false" in any letter case gives false.
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
                String str = json.getAsString();
                if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("false")) {
                    return false;
                }
            }
            // Any other element, including a string other than "false", is left to getAsBoolean.
            return json.getAsBoolean();
        }
    };
    /**
     * Fields carrying JSONIgnore are skipped both when writing and when reading; no whole class is
     * skipped.
     */
    private static ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(JSONIgnore.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    };

    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    /**
     * Parses once to a tree, then converts each element with clz; throws IllegalStateException
     * when the top level is not an array.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clz) {
        Gson gson = getGson();
        List<T> list = new ArrayList<>();
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = parser.parse(json).getAsJsonArray();
        for (JsonElement jsonElement : jsonArray) {
            list.add(gson.fromJson(jsonElement, clz));
        }
        return list;
    }

    /**
     * Returns 0 when the key is absent or its value is JSON null, so a stored 0 and a
     * missing key look the same.
     */
    public static int getInt(JsonObject json, String key) {
        int value = 0;
        JsonElement jsonElement = json.get(key);
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            // A string that is not a number throws NumberFormatException here instead of giving 0.
            value = jsonElement.getAsInt();
        }
        return value;
    }

    public static Gson getGson() {
        return getGsonBuilder().create();
    }

    public static GsonBuilder getGsonBuilder() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Boxed and primitive types are both registered because Gson matches these adapters by
        // exact type.
        gsonBuilder.setExclusionStrategies(exclusionStrategy);
        gsonBuilder.registerTypeAdapterFactory(new EmptyCheckTypeAdapterFactory());
        gsonBuilder.registerTypeAdapter(Double.class, doubleSerializer);
        gsonBuilder.registerTypeAdapter(double.class, doubleSerializer);
        gsonBuilder.registerTypeAdapter(boolean.class, booleanDeserializer);
        gsonBuilder.registerTypeAdapter(Boolean.class, booleanDeserializer);
        if (!typeAdapters.isEmpty()) {
            for (Map.Entry<Class, Object> entry : typeAdapters.entrySet()) {
                // The value must be a kind registerTypeAdapter accepts (serializer, deserializer,
                // instance creator or TypeAdapter), or this throws IllegalArgumentException.
                gsonBuilder.registerTypeAdapter(entry.getKey(), entry.getValue());
            }
        }
        return gsonBuilder;
    }

    /**
     * A fresh builder with the shared settings, for a caller that adds adapters of its own.
     */
    public static GsonBuilder newBuilder() {
        return getGsonBuilder();
    }

    public static void registerTypeAdapter(Class clz, Object adapter) {
        // Registering the same class again replaces the earlier adapter.
        typeAdapters.put(clz, adapter);
    }

    /**
     * Returns null rather than an empty string when the key is missing or its value is JSON
     * null.
     */
    public static String getString(JsonObject json, String key) {
        String result = null;
        JsonElement jsonElement = json.get(key);
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            // A number gives its text form; an object or array throws.
            result = jsonElement.getAsString();
        }
        return result;
    }

    /**
     * Same rules as getInt: 0 when the key is absent or holds JSON null.
     */
    public static long getLong(JsonObject json, String key) {
        long value = 0;
        JsonElement jsonElement = json.get(key);
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            value = jsonElement.getAsLong();
        }
        return value;
    }

    /**
     * Throws if the value is present but not an object; only absent or JSON-null values give
     * null.
     */
    public static JsonObject getJsonObject(JsonObject json, String key) {
        JsonElement jsonElement = json.get(key);
        return jsonElement != null && !jsonElement.isJsonNull() ? jsonElement.getAsJsonObject() : null;
    }

    /**
     * Like getJsonObject: throws if the value is present but not an array.
     */
    public static JsonArray getJsonArray(JsonObject json, String key) {
        JsonElement jsonElement = json.get(key);
        return jsonElement != null && !jsonElement.isJsonNull() ? jsonElement.getAsJsonArray() : null;
    }

    public static JsonObject parseJsonObject(String json) {
        JsonParser parser = new JsonParser();
        // Throws if the top level is not a JSON object.
        return parser.parse(json).getAsJsonObject();
    }
}
