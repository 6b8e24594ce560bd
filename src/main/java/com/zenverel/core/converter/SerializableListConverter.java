/*
 * Turns a list into column text by copying it into an ArrayList and handing that to
 * SerializableConverter. It reads the text back by decoding it and keeps the result only when it
 * is a List.
 */
package com.zenverel.core.converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of java.io.Serializable objects in one TEXT column (Base64 of the serialized
 * ArrayList); see SerializableConverter for how failures are handled.
 */
public class SerializableListConverter<T> {

    /**
     * @return the column text, or null for a null list
     */
    public String toDatabaseValue(List<T> list) {
        // Copying first means the serialized object is always an ArrayList, whatever List type the
        // caller passed; the elements themselves must still be serializable.
        return list == null ? null : SerializableConverter.encode(new ArrayList<T>(list));
    }

    /**
     * @return the list, or null for a null or unreadable column
     */
    @SuppressWarnings("unchecked")
    public List<T> fromDatabaseValue(String text) {
        Object value = SerializableConverter.decode(text);
        // The cast checks only that a List came back, not its element type, so an element of
        // another type fails later, where it is read as T.
        return value instanceof List ? (List<T>) value : null;
    }
}
