/*
 * Extends the shared process model with a review and its visitors; equality rests on the inherited
 * process id.
 */
package com.cybezo.model.process.review;

import com.cybezo.model.process.Process;
import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A review process (process type 3): the shared process fields, the review with its steps, and
 * the visitors who may follow it.
 */
public class ReviewProcess extends Process {
    private static final long serialVersionUID = 1L;
    public Review review;
    public ArrayList<Contact> visitors;

    @Override
    public boolean equals(Object o) {
        // Only another ReviewProcess can be equal, so a plain Process with the same id is not.
        return o instanceof ReviewProcess && ((ReviewProcess) o).id == id;
    }

    /**
     * The review itself: its steps in order (definitions not yet started, infos started) and the
     * step now in progress, when the server names it.
     */
    public static class Review implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public long id;
        /**
         * Elements are either ReviewNodeDefinition or ReviewNodeInfo, so check with instanceof
         * before using step-specific fields.
         */
        public List<BaseReviewNode> process_definition_history;
        public ReviewNodeInfo recent_review_info;
    }
}
