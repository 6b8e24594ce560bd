/*
 * Message kinds; Message matches each name() against its type string.
 */
package com.cybezo.model.message;

public enum MessageType {
    all, review, share_link, comment, collab, follow, process_collection, process_collection_notice;
}
