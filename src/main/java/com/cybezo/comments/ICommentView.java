package com.cybezo.comments;

import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;

/**
 * A page that lists comments and can send and delete them. Calls may come from a worker thread.
 */
public interface ICommentView {

    /**
     * A comment the user sent has been created on the server.
     */
    void onCommentCreated(DataTypes.CreateCommentResponse response);

    /**
     * A comment has been deleted on the server.
     */
    void removeComment(Comment comment);
}
