package com.cybezo.model.item;

public enum PreviewType$Container {
        /**
         * _native carries the string "native", since native is a reserved word in Java and cannot
         * be a constant name.
         */
        web("web"),
        _native("native");

        private String value;

        PreviewType$Container(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
