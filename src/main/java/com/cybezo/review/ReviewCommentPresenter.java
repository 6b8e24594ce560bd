/*
 * Drives a review's comment screen. It loads the review bundle and its comments in a background
 * task and hands both to the view, sends text or voice comments through CreateReviewCommentTask
 * while a loading dialog is shown, and deletes a comment after a confirmation dialog. Results
 * reach the view held in commentView. Member selection is opened from a fragment or a page, and
 * its result returns through onActivityResult; any result this class does not consume goes on to
 * CommentPresenter.
 */
package com.cybezo.review;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.comments.CommentPresenter;
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ReviewApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.review.view.IReviewCommentView;
import com.cybezo.ruijie.R;
import com.cybezo.task.CreateReviewCommentTask;

import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class ReviewCommentPresenter extends CommentPresenter {
    /**
     * Receives loaded data, created and removed comments, and selected members. It is set once in
     * the constructor and never replaced.
     */
    IReviewCommentView commentView;

    public ReviewCommentPresenter(BasePageInterface basePage, IReviewCommentView view) {
        super(basePage);
        this.commentView = view;
    }

    /**
     * Both requests run synchronously inside the background task; the view callbacks below are
     * posted to the UI thread.
     */
    public void loadReviewInfo(final long reviewId) {
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object doWork(ProcessParam params) {
                try {
                    // The comments are requested only after a non-null bundle arrives. If the
                    // bundle is null, the view still gets refreshReviews and showReviewData, with
                    // both arguments null. A NetworkException from either request skips the view
                    // update entirely and goes to handleNetworkError.
                    final DataTypes.ReviewInfoBundle bundleResult = NetEngine.get().request(ReviewApi.getReviewInfoBundle(reviewId)).execute();
                    final DataTypes.ReviewInfoComments commentsResult = bundleResult != null ? NetEngine.get().request(ReviewApi.getReviewComments(reviewId)).execute() : null;

                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            commentView.refreshReviews();
                            // Only the review_comments list is passed on. It is null when the
                            // comments request was skipped or returned null.
                            commentView.showReviewData(bundleResult, commentsResult != null ? commentsResult.review_comments : null);
                        }
                    });
                } catch (NetworkException e) {
                    handleNetworkError(e);
                }
                // The returned value is unused and onPostResult is empty, so all of the work
                // finishes inside doWork.
                return null;
            }

            @Override
            protected void onPostResult(ProcessParam param, Object result) {
            }
        });
    }

    public void sendTextComment(long reviewId, final String content) {
        // Null or empty text returns before the loading dialog is shown, so no dialog is left
        // open.
        if (TextUtils.isEmpty(content))
            return;
        // The dialog is dismissed in onCommentCreated and in onCreateFailed below.
        LoadingBuilder.builder().setMessage(getString(R.string.sending)).build().show(getPage().getSupportFragmentManager());
        // The task reads its input under "content" and "review_id". The voice variant uses
        // "review_id", "voice_data" and "voice_length" instead.
        ProcessParam param = new ProcessParam("content", content);
        param.put("review_id", reviewId);
        TaskBuilder.getInstance().execute(new CreateReviewCommentTask(getPage().getBaseActivity()) {
            @Override
            public boolean onNetworkError(NetworkException error) {
                showCreateError(error);
                // Returning true reports the error as handled once showCreateError has run.
                return true;
            }

            @Override
            protected void onCommentCreated(DataTypes.CreateCommentResponse result) {
                commentView.onCommentCreated(result);
                // The view gets the result first. Only when the response reports an access
                // exception are the filtered-out receivers and groups shown as well.
                if (result.hasAccessException()) {
                    showFilteredOutMessages(result.filtered_out_message_receivers, result.filtered_out_message_groups);
                }
                AnalysisManager.logEvent(getPageContext(), EventType.Send_ReviewComment_Text);
                // Dismissal is posted through runOnUiThread here, while onCreateFailed dismisses
                // directly.
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager());
                    }
                });
            }

            @Override
            protected void onCreateFailed() {
                LoadingBuilder.dismiss(getPage().getSupportFragmentManager());
            }
        }.withParam(param));
    }

    /**
     * Passes the recorded file by its path with its length. Otherwise this follows the same
     * dialog, callback and dismissal flow as sendTextComment, but logs Send_ReviewComment_Voice.
     */
    public void sendVoiceComment(long reviewId, String voicePath, long voiceLength) {
        LoadingBuilder.builder().setMessage(getString(R.string.sending)).build().show(getPage().getSupportFragmentManager());
        ProcessParam param = new ProcessParam("review_id", reviewId);
        param.put("voice_data", voicePath);
        param.put("voice_length", voiceLength);

        TaskBuilder.getInstance().execute(new CreateReviewCommentTask(getPage().getBaseActivity()) {
            @Override
            public boolean onNetworkError(NetworkException error) {
                showCreateError(error);
                return true;
            }

            @Override
            protected void onCommentCreated(DataTypes.CreateCommentResponse result) {
                commentView.onCommentCreated(result);
                if (result.hasAccessException()) {
                    showFilteredOutMessages(result.filtered_out_message_receivers, result.filtered_out_message_groups);
                }
                AnalysisManager.logEvent(getPageContext(), EventType.Send_ReviewComment_Voice);
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager());
                    }
                });
            }

            @Override
            protected void onCreateFailed() {
                LoadingBuilder.dismiss(getPage().getSupportFragmentManager());
            }
        }.withParam(param));
    }

    /**
     * Both variants open the same member selection for the review. The chosen users come back
     * through onActivityResult.
     */
    public void editMembersInFragment(BaseFragment fromFragment, long reviewId) {
        EditMemberPresenter.openReviewAtSelect(fromFragment, reviewId);
    }

    public void editMembersInPage(BasePageInterface basePage, long reviewId) {
        EditMemberPresenter.openReviewAtSelect(basePage, reviewId);
    }

    public void confirmDeleteComment(final Comment comment) {
        SimpleDialogBuilder.builder()
                .setContent(getString(R.string.sure_delete_the_review))
                .setOkText(getString(R.string.delete))
                .setCancelText(getString(R.string.ask_next))
                .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the positive button deletes. Any other button just closes the
                        // dialog, which is dismissed first in every case.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            deleteComment(comment);
                        }
                    }
                }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "comment_delete_dialog");
    }

    /**
     * Actions are matched against the localized text of R.string.delete, so only that exact string
     * triggers the confirmation. Any other action is ignored.
     */
    public void handleCommentAction(Comment comment, String action) {
        if (getString(R.string.delete).equals(action)) {
            confirmDeleteComment(comment);
        }
    }

    private void deleteComment(final Comment comment) {
        // The comment leaves the view only after the server confirms deletion, and that removal is
        // posted to the UI thread. On failure the view is left unchanged and the error goes to
        // handleNetworkError.
        NetEngine.post().request(ReviewApi.deleteReviewComment(comment.id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse result) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        commentView.removeComment(comment);
                    }
                });
            }

            @Override
            public void onError(NetworkException exception) {
                handleNetworkError(exception);
            }
        });
    }


    public void openContact(Contact contact) {
        CybezoRedirector.openContact(getPage().getBaseActivity(), contact);
    }

    /**
     * The result is consumed only when data is present, the selection is non-empty and resultCode
     * is RESULT_OK. For example, a cancelled result that still carries members falls through to
     * super.
     */
    @Override
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (data != null) {
            List<User> selectedMembers = EditMemberPresenter.getSelectedMembers(data.getExtras());
            if (selectedMembers != null && !selectedMembers.isEmpty() && resultCode == Activity.RESULT_OK) {
                commentView.showReviewUsers(selectedMembers);
                return true;
            }
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }
}
