/*
 * Serializable value object for a single comment; its identity rests on the numeric id alone, so
 * two instances with different content can still be equal.
 */
package com.cybezo.model;

import com.cybezo.model.user.Contact;

import java.io.Serializable;

/**
 * A comment on a file or a review, in text or as a voice clip. Comments are equal when their ids
 * are.
 */
public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public Contact user;
    public String content;
    public long created_at;
    /**
     * "file" for a file comment; review comments carry the review's item type.
     */
    public String item_type;
    public boolean is_voice;
    /**
     * Length of the voice clip in seconds.
     */
    public int voice_length;
    public String voice_storage_path_ogg;

    @Override
    public boolean equals(Object o) {
        return o instanceof Comment && ((Comment) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves, consistent with
        // equals; for example, id 0x100000001 gives 1 ^ 1 = 0.
        return (int) (id ^ (id >>> 32));
    }
}
