/*
 * Converts objects to and from a text column using Java serialization wrapped in Base64 without
 * line breaks. The public instance methods delegate to the static encode and decode. Every failure
 * path, whether writing or reading, logs a warning and yields null instead of throwing.
 */
package com.zenverel.core.converter;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stores a java.io.Serializable object in a TEXT column as Base64 of its Java serialization.
 * A value that cannot be written or read back (not serializable, or its class changed) is logged
 * and becomes null, so one bad cached value does not break the whole row.
 */
public class SerializableConverter<T> {
    private static final String TAG = "SerializableConverter";

    /**
     * @return the column text, or null for a null value
     */
    public String toDatabaseValue(T value) {
        return encode(value);
    }

    /**
     * @return the object, or null for a null or unreadable column
     */
    @SuppressWarnings("unchecked")
    public T fromDatabaseValue(String text) {
        // The cast is unchecked, so a stored object of another type passes here and fails only
        // where the caller uses it as T.
        return (T) decode(text);
    }

    static String encode(Object value) {
        if (value == null) {
            return null;
        }
        // Checked before writing; a nested field that is not serializable still fails inside
        // writeObject and ends in the IOException branch.
        if (!(value instanceof Serializable)) {
            Log.w(TAG, value.getClass().getName() + " is not Serializable, stored as NULL");
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            try {
                out.writeObject(value);
            } finally {
                // Closing flushes the stream's buffered bytes, so toByteArray is read only after
                // close.
                out.close();
            }
            // NO_WRAP keeps the text on one line, and decode uses the same flag to read it.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.w(TAG, "cannot serialize " + value.getClass().getName() + ", stored as NULL", e);
            return null;
        }
    }

    static Object decode(String text) {
        // An empty column is treated like NULL rather than being passed to the decoder.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Log.w(TAG, "cannot read stored object, read as null", e);
            return null;
        }
    }
}
