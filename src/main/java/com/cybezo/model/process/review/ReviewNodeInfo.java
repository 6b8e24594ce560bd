package com.cybezo.model.process.review;

import java.util.List;

/**
 * A review step that has started: its reviewers and their actions, whether it is done, and, when
 * it was sent back, the step that sent it back.
 */
public class ReviewNodeInfo extends BaseReviewNode {
    private static final long serialVersionUID = 1L;
    public long id;
    public int action = -1;
    public boolean is_complete;
    public List<ReviewActor> review_users;
    public ReviewNodeInfo return_review_info;

    /**
     * The same started step, by id: the review's recent_review_info is looked up in its
     * process_definition_history.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ReviewNodeInfo && ((ReviewNodeInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
