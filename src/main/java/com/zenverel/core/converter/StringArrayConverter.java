/*
 * Writes a String array as JSON array text and reads it back element by element, keeping order and
 * null elements. Text that is not a JSON array reads as null, with a logged warning.
 */
package com.zenverel.core.converter;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a String[] in one TEXT column as a JSON array, so any text (also ',' or ';') survives.
 */
public class StringArrayConverter {
    private static final String TAG = "StringArrayConverter";

    /**
     * @return the JSON array text, or null for a null array
     */
    public String toDatabaseValue(String[] values) {
        if (values == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String value : values) {
            // Null elements are written as JSON null, so {"a", null, "b,c"} becomes
            // ["a",null,"b,c"] and reads back as the same three elements.
            array.put(value == null ? JSONObject.NULL : value);
        }
        return array.toString();
    }

    /**
     * @return the array, or null for a null or unreadable column
     */
    public String[] fromDatabaseValue(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(text);
            // An empty array is stored as "[]" and reads back as a zero-length array, not as null.
            String[] values = new String[array.length()];
            for (int i = 0; i < values.length; i++) {
                // isNull is checked first so that a stored JSON null comes back as a Java null
                // rather than as text.
                values[i] = array.isNull(i) ? null : array.getString(i);
            }
            return values;
        } catch (JSONException e) {
            Log.w(TAG, "stored value is not a JSON array, read as null", e);
            return null;
        }
    }
}
