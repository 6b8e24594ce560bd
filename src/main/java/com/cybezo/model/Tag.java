/*
 * Holds an item label with its id, its name and whether a search keyword matched it.
 */
package com.cybezo.model;

import java.io.Serializable;

/**
 * A label on an item; in search results, highlighted marks a tag that matched the keyword.
 */
public class Tag implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public String name;
    public boolean highlighted;
}
