/*
 * Groups the preview enums and the status reply in which the server names a category and a
 * container as strings.
 */
package com.cybezo.model.item;

import java.io.Serializable;

/**
 * Preview kinds: the representation category, the container that shows it, and the status reply.
 */
public class PreviewType {

    /**
     * Constant names are matched by name, so renaming one changes which strings it matches.
     */
    public enum Category {
        /**
         * Constant names are the only link to the server's category strings; nothing here parses
         * them.
         */
        other,
        pdf,
        image,
        video,
        audio,
        yiqixie,
        image_64,
        image_128,
        image_256,
        image_1024,
        image_2048,
        image_video_720,
        pdf_enc,
        unknown
    }

    public enum Container {
        /**
         * _native carries the string "native", since native is a reserved word in Java and cannot
         * be a constant name.
         */
        web("web"),
        _native("native");

        private String value;

        /**
         * Each constant carries its wire string, because a constant name cannot always match it.
         */
        Container(String value) {
            this.value = value;
        }

        /**
         * Use value(), not name(), for the wire string: _native.name() is "_native", while value()
         * is "native".
         */
        public String value() {
            return value;
        }
    }

    /**
     * Plain holder for the category and container strings of a preview status.
     */
    public static class PreviewStatusResponse implements Serializable {
        /**
         * A fixed serialVersionUID, so serialized copies stay readable while the field set is
         * compatible.
         */
        private static final long serialVersionUID = 4836896348673687737L;
        /**
         * Raw string as received; matching it against Category or Container is left to the reader.
         */
        public String category;
        public String container;
    }
}
