package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

public class ReviewSubmitRequest$Builder {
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
    private List<ReviewSubmitRequest$ReviewInitNodeDefinition> tasks;

    private List<Long> visitors;
    /**
     * 文件列表
     */
    private List<ReviewSubmitRequest$BaseItemVersion> item_versions;

    private long review_id;


    /**
     * Empty strings and non-positive ids are left unset, so the request keeps its own defaults for
     * them.
     */
    public ReviewSubmitRequest build() {
        ReviewSubmitRequest request = new ReviewSubmitRequest();
        if (name != null && !name.isEmpty()) request.name = name;
        if (description != null && !description.isEmpty()) request.description = description;
        if (item_versions != null) request.item_versions = item_versions;
        if (tasks != null) request.tasks = tasks;
        if (visitors != null) request.visitors = visitors;
        if (review_id > 0) request.review_id = review_id;
        return request;
    }

    public ReviewSubmitRequest$Builder description(String description) {
        if (description == null) {
            this.description = null;
        } else {
            this.description = description;
        }
        return this;
    }

    /**
     * A null list clears the versions. Items whose trimmed preview_category is "yiqixie" are sent
     * with the current time in seconds, for example 1700000000123 ms becomes 1700000000; all
     * others are sent with their version number.
     */
    public ReviewSubmitRequest$Builder itemVersions(List<ReviewFileItem> list) {
        List<ReviewSubmitRequest$BaseItemVersion> item_versions;
        if (list == null) {
            item_versions = null;
        } else {
            item_versions = new ArrayList<>();
            for (ReviewFileItem i : list) {
                if ("yiqixie".equals(i.preview_category.trim())) {
                    item_versions.add(new ReviewSubmitRequest$WebItemVersion(i.source_item_id, System.currentTimeMillis() / 1000));
                } else {
                    item_versions.add(new ReviewSubmitRequest$NormalItemVersion(i.source_item_id, i.version));
                }
            }
        }
        this.item_versions = item_versions;
        return this;
    }

    public ReviewSubmitRequest$Builder name(String name) {
        if (name == null) {
            this.name = null;
        } else {
            this.name = name;
        }
        return this;
    }

    public ReviewSubmitRequest$Builder reviewId(long id) {
        review_id = id;
        return this;
    }

    /**
     * Each node is reduced to its type and its users' ids, in the same order; null users inside a
     * node throws.
     */
    public ReviewSubmitRequest$Builder tasks(List<ReviewNodeDefinition> list) {
        List<ReviewSubmitRequest$ReviewInitNodeDefinition> tasks;
        if (list == null) {
            tasks = null;
        } else {
            tasks = new ArrayList<>();
            for (ReviewNodeDefinition d : list) {
                List<Long> list2 = new ArrayList<>();
                for (Contact u : d.users) {
                    list2.add(u.getId());
                }
                tasks.add(new ReviewSubmitRequest$ReviewInitNodeDefinition(d.type, list2));
            }
        }
        this.tasks = tasks;
        return this;
    }

    /**
     * Keeps only contact ids; a null list clears the visitors.
     */
    public ReviewSubmitRequest$Builder visitors(List<Contact> list) {
        List<Long> visitors;
        if (list == null) {
            visitors = null;
        } else {
            visitors = new ArrayList<>();
            for (Contact s : list) {
                visitors.add(s.getId());
            }
        }
        this.visitors = visitors;
        return this;
    }
}
