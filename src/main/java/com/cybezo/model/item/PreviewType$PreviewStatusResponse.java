package com.cybezo.model.item;

import java.io.Serializable;

/**
 * Plain holder for the category and container strings of a preview status.
 */
public class PreviewType$PreviewStatusResponse implements Serializable {
        private static final long serialVersionUID = 4836896348673687737L;
        public String category;
        public String container;
    }
