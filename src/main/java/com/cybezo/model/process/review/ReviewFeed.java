/*
 * Carries one history entry of a review. The three nested payloads are separate fields, so a
 * reader checks each one for null rather than switching on a type.
 */
package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a review's history: who (user) did what (action) and when (created_at, seconds),
 * with the data of that action: the submitted review (review_info), the step sent back to
 * (target_info) or the visitors changed (visitor_info).
 */
public class ReviewFeed implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public int action;
    public long created_at;
    public Contact user;
    public String name;
    public ReviewInfo review_info;
    /**
     * Typed as ReviewNodeDefinition, so it carries the step fields of BaseReviewNode, such as type
     * and definition_sort.
     */
    public ReviewNodeDefinition target_info;
    public VisitorInfo visitor_info;

    public static class ReviewInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String description;
        public List<ReviewFileItem> items;
        /**
         * True when the submission changed the review steps.
         */
        public boolean definition_update;
    }

    public static class VisitorInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Either list is null when the JSON omits it; both can be present in one entry.
         */
        public List<Contact> add_visitors;
        public List<Contact> delete_visitors;
    }
}
