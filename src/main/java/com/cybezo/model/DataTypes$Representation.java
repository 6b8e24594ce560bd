package com.cybezo.model;

import java.io.Serializable;

/**
 * One generated form of an item; status holds an enum constant name.
 */
public class DataTypes$Representation implements Serializable {
        public String kind;
        /**
         * Starts as an empty string so isGenerated is false and equals never runs on null.
         */
        public String status = "";
        public String download_url;
        public String preview_url;
        public String representation_fail_reason;
        public String category;
        public String format;
        public String poster_url;
        public int page_count;
        public boolean has_2048;

        public String wopi_src_url;
        public String embedded_url;
        public String password;

        public int media_left;
        public String media_status;

        /**
         * Builds a placeholder marked as failed for the given kind.
         */
        public static DataTypes$Representation newFaultRepresentation(String kind) {
            DataTypes$Representation representation = new DataTypes$Representation();
            representation.status = DataTypes$Repertation_Status.generating_failed.name();
            representation.kind = kind;
            return representation;
        }

        public static DataTypes$Representation newSuccessRepresentation(String kind, boolean has_2048) {
            DataTypes$Representation representation = new DataTypes$Representation();
            representation.status = DataTypes$Repertation_Status.generated.name();
            representation.kind = kind;
            representation.has_2048 = has_2048;
            return representation;
        }

        public boolean isGenerated() {
            // Compares from the constant side, so a null status just yields false.
            return DataTypes$Repertation_Status.generated.name().equals(status);
        }

        @Override
        public String toString() {
            return format + " " + category + "  " + representation_fail_reason + " " + status + " " + kind + " " + has_2048 + " " + page_count + " " + poster_url;
        }
    }
