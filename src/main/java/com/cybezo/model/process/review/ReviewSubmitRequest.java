/*
 * Assembles the body for creating, saving or resubmitting a review. The Builder converts review
 * files into typed version entries, step definitions into step types with reviewer ids, and
 * visitor contacts into ids. build() then copies only the values that are set into a fresh
 * request. A file version is either a version number or, for one preview category, a timestamp in
 * seconds, and both are keyed by item_id.
 */
package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of submitting or saving a review: its name and description, the file versions to review,
 * the review steps (tasks) with their reviewers, and the visitors. Build one with Builder.
 */
public class ReviewSubmitRequest implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String description;
    public List<BaseItemVersion> item_versions;
    public List<ReviewInitNodeDefinition> tasks;
    /**
     * Ids of the users who may follow the review without taking part.
     */
    public List<Long> visitors;
    /**
     * Id of the review when an existing one is saved or resubmitted; unset (0) for a new one.
     */
    public long review_id;

    /**
     * A file to review, named by its id.
     */
    public abstract static class BaseItemVersion implements java.io.Serializable {
        public long item_id;

        /**
         * Package-private, so code outside this package can create versions only as
         * NormalItemVersion or WebItemVersion.
         */
        BaseItemVersion(long item_id) {
            this.item_id = item_id;
        }
    }

    /**
     * A stored file at a given version number.
     */
    public static class NormalItemVersion extends BaseItemVersion {
        public int version;

        public NormalItemVersion(long item_id, int version) {
            super(item_id);
            this.version = version;
        }
    }

    /**
     * An online (web-edited) document as of a moment, in seconds.
     */
    public static class WebItemVersion extends BaseItemVersion {
        public long version_time;

        public WebItemVersion(long item_id, long version_time) {
            super(item_id);
            this.version_time = version_time;
        }
    }

    /**
     * One review step: its type and the ids of its reviewers.
     */
    public static class ReviewInitNodeDefinition implements java.io.Serializable {
        public int type;
        public List<Long> user_ids;

        public ReviewInitNodeDefinition(int type, List<Long> user_ids) {
            this.type = type;
            this.user_ids = user_ids;
        }
    }

    /**
     * Each setter converts its input at once and returns the builder for chaining. A later call to
     * the same setter replaces the earlier value, and nothing reaches a request before build().
     */
    public static class Builder {
        /**
         * 标题
         */
        private String name;
        /**
         * 描述
         */
        private String description;
        /**
         * 任务列表
         */
        private List<ReviewInitNodeDefinition> tasks;

        private List<Long> visitors;
        /**
         * 文件列表
         */
        private List<BaseItemVersion> item_versions;

        /**
         * Stays 0 unless reviewId is called.
         */
        private long review_id;


        /**
         * Empty strings and non-positive ids are left unset, so the request keeps its own defaults for
         * them.
         */
        public ReviewSubmitRequest build() {
            ReviewSubmitRequest request = new ReviewSubmitRequest();
            // Example: name("") leaves request.name null, while "  " is kept, because only isEmpty
            // is checked.
            if (name != null && !name.isEmpty()) request.name = name;
            if (description != null && !description.isEmpty()) request.description = description;
            // build() hands these lists to the request without copying, so two requests built from
            // one builder share the same list objects.
            if (item_versions != null) request.item_versions = item_versions;
            if (tasks != null) request.tasks = tasks;
            if (visitors != null) request.visitors = visitors;
            // Example: reviewId(0) or reviewId(-3) leaves request.review_id at 0, the value for a
            // new review.
            if (review_id > 0) request.review_id = review_id;
            return request;
        }

        public Builder description(String description) {
            if (description == null) {
                this.description = null;
            } else {
                // Empty text is stored here and dropped only by build().
                this.description = description;
            }
            return this;
        }

        /**
         * A null list clears the versions. Items whose trimmed preview_category is "yiqixie" are sent
         * with the current time in seconds, for example 1700000000123 ms becomes 1700000000; all
         * others are sent with their version number.
         */
        public Builder itemVersions(List<ReviewFileItem> list) {
            List<BaseItemVersion> item_versions;
            if (list == null) {
                item_versions = null;
            } else {
                item_versions = new ArrayList<>();
                for (ReviewFileItem i : list) {
                    // preview_category must not be null, since it is trimmed before the
                    // comparison; " yiqixie " also matches.
                    if ("yiqixie".equals(i.preview_category.trim())) {
                        // The time is read once per file, so files in one list can get different
                        // seconds if the loop crosses a second boundary; the id sent is
                        // source_item_id.
                        item_versions.add(new WebItemVersion(i.source_item_id, System.currentTimeMillis() / 1000));
                    } else {
                        // The version number is passed unchanged, and a NormalItemVersion never
                        // carries a time.
                        item_versions.add(new NormalItemVersion(i.source_item_id, i.version));
                    }
                }
            }
            this.item_versions = item_versions;
            return this;
        }

        public Builder name(String name) {
            if (name == null) {
                this.name = null;
            } else {
                this.name = name;
            }
            return this;
        }

        /**
         * No check here; build() drops ids that are not positive.
         */
        public Builder reviewId(long id) {
            review_id = id;
            return this;
        }

        /**
         * Each node is reduced to its type and its users' ids, in the same order; null users inside a
         * node throws.
         */
        public Builder tasks(List<ReviewNodeDefinition> list) {
            List<ReviewInitNodeDefinition> tasks;
            if (list == null) {
                tasks = null;
            } else {
                tasks = new ArrayList<>();
                for (ReviewNodeDefinition d : list) {
                    List<Long> list2 = new ArrayList<>();
                    // d.users must not be null; reviewer order is kept, and each node gets its own
                    // new id list.
                    for (Contact u : d.users) {
                        list2.add(u.getId());
                    }
                    // d.type is copied unchanged, so the request step has the same type number as
                    // its definition.
                    tasks.add(new ReviewInitNodeDefinition(d.type, list2));
                }
            }
            this.tasks = tasks;
            return this;
        }

        /**
         * Keeps only contact ids; a null list clears the visitors.
         */
        public Builder visitors(List<Contact> list) {
            List<Long> visitors;
            if (list == null) {
                visitors = null;
            } else {
                visitors = new ArrayList<>();
                for (Contact s : list) {
                    // A null contact in the list throws NullPointerException; duplicate contacts
                    // are kept as duplicate ids.
                    visitors.add(s.getId());
                }
            }
            this.visitors = visitors;
            return this;
        }
    }
}
