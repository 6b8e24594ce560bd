/*
 * Data for a text-only footer row drawn by FooterElementDelegate.
 */
package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * Centered hint at the end of a list, e.g. "more results: search for all".
 */
public class FooterElement implements Serializable {

    private static final long serialVersionUID = 1L;

    public String text;

    public FooterElement(String text) {
        this.text = text;
    }
}
