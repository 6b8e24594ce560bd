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
}
