/*
 * Extends the comment view with callbacks that show review data with its comments, show the
 * review's users, and refresh the reviews.
 */
package com.cybezo.review.view;

import com.cybezo.comments.ICommentView;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.User;

import java.util.List;

public interface IReviewCommentView extends ICommentView
{
    void showReviewData(DataTypes.ReviewInfoBundle reviewInfoBundle, List<Comment> comments);

    void showReviewUsers(List<User> users);

    void refreshReviews();
}
