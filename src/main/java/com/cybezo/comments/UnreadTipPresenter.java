package com.cybezo.comments;

import com.cybezo.model.Comment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Decides which comments show the unread tip: the newest ones, as many as the message that opened
 * the page had unread. markAllRead() clears the tips.
 */
public class UnreadTipPresenter {

    private final int unreadCount;
    private final Set<Long> unreadIds = new HashSet<>();

    public UnreadTipPresenter(int unreadCount) {
        this.unreadCount = Math.max(0, unreadCount);
    }

    /**
     * Works out the unread comments of a freshly loaded list.
     */
    public void setComments(List<Comment> comments) {
        unreadIds.clear();
        if (comments == null || unreadCount == 0) {
            return;
        }
        List<Comment> sorted = new ArrayList<>(comments);
        Collections.sort(sorted, new Comparator<Comment>() {
            @Override
            public int compare(Comment lhs, Comment rhs) {
                return Long.compare(rhs.created_at, lhs.created_at);
            }
        });
        for (int i = 0; i < sorted.size() && i < unreadCount; i++) {
            unreadIds.add(sorted.get(i).id);
        }
    }

    public boolean isUnread(Comment comment) {
        return comment != null && unreadIds.contains(comment.id);
    }

    public void markAllRead() {
        unreadIds.clear();
    }
}
