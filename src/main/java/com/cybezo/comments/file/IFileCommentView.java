/*
 * Extends the generic comment view with the callbacks the file comment presenter calls: reloading
 * comments after an error dialog, showing picked members, and showing a file together with its
 * comments.
 */
package com.cybezo.comments.file;

import com.cybezo.comments.ICommentView;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.User;

import java.util.List;

public abstract interface IFileCommentView extends ICommentView {
    public abstract void reloadComments();

    public abstract void showFilteredMembers(List<User> paramList);

    public abstract void showFileComments(FileItem paramFileItem, DataTypes.CommentItemBundle paramCommentItemBundle);
}
