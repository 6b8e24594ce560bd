/*
 * Serializable holder of contact-search settings; buildByType creates it and chained setters, each
 * returning the same object, fill it in.
 */
package com.cybezo.search.contact;

import java.io.Serializable;

/**
 * The settings of a contact search, passed to ContactSearchTabFragment under the "ContactType"
 * key: the kind of contact, whether results can be picked (member pickers), the review the picker
 * belongs to and the hint of the search box. A null type searches all three kinds, one tab each.
 */
public class ContactSearchParams implements Serializable {
    /**
     * Fixed serial version, so instances serialized into arguments deserialize against this class
     * as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private ContactType type;
    /**
     * False and 0 are the values when the setters are never called.
     */
    private boolean selectable;
    private long reviewId;
    private String searchHintText;

    /**
     * Only the type is set; a null type means every kind.
     */
    public static ContactSearchParams buildByType(ContactType type) {
        ContactSearchParams params = new ContactSearchParams();
        params.type = type;
        return params;
    }

    public ContactType getType() {
        return type;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public ContactSearchParams setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public long getReviewId() {
        return reviewId;
    }

    public ContactSearchParams setReviewId(long reviewId) {
        this.reviewId = reviewId;
        return this;
    }

    public String getSearchHintText() {
        return searchHintText;
    }

    /**
     * When non-empty, this replaces the per-kind title and hint of the search screen.
     */
    public ContactSearchParams setSearchHintText(String searchHintText) {
        this.searchHintText = searchHintText;
        return this;
    }
}
