/*
 * Describes one reviewer of a review step and builds fresh reviewers from plain contacts, none of
 * whom has acted yet.
 */
package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A reviewer of one review step: the user, what the user did (action, -1 while nothing yet),
 * whether the user is done and when (finished, in seconds; 0 while not finished).
 */
public class ReviewActor implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public Contact user;
    /**
     * The implicit no-arg constructor runs this initializer, so JSON without action also leaves
     * -1.
     */
    public int action = -1;
    public Boolean is_complete;
    public long finished;

    /**
     * Reviewers that have not acted yet, one per contact, in the same order.
     */
    public static List<ReviewActor> from(List<Contact> users) {
        // A null list gives an empty list, never null; null contacts are not skipped and become
        // actors with a null user, null is_complete and finished 0.
        List<ReviewActor> actors = new ArrayList<>();
        if (users != null) {
            for (Contact user : users) {
                ReviewActor actor = new ReviewActor();
                actor.user = user;
                actors.add(actor);
            }
        }
        return actors;
    }
}
