/*
 * Drives a file's comment screen: it loads the file and its comments on a background task, sends
 * text and voice comments, deletes a comment after confirmation, and opens a contact, the member
 * picker or the file's parent folder. Results go back through the IFileCommentView held in view.
 * Network failures pass through handleNetworkError, which shows a blocking dialog for three error
 * types and hands every other case to the base presenter. Sending shows a non-cancelable loading
 * dialog, and the create callback later dismisses it on the UI thread. The member picker's result
 * comes back through onActivityResult as a user list for the view.
 */
package com.cybezo.comments.file;

import android.app.Activity;
import android.content.Context;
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
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.SpaceType.Type;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.task.CreateCommentTask;
import com.cybezo.workbench.message.presenter.MessagePresenter;
import com.cybezo.workbench.message.view.IMessageView;

import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class FileCommentPresenter extends CommentPresenter {
    /**
     * Receives every result of this presenter: loaded comments, created or removed comments,
     * picked members and reload requests after an error dialog.
     */
    IFileCommentView view;

    /**
     * Used here only to mark a comment as read when loading fails.
     */
    MessagePresenter messagePresenter;

    public FileCommentPresenter(BasePageInterface page, IFileCommentView view) {
        super(page);
        this.view = view;
        // Both callbacks are left empty because this presenter never shows message updates.
        this.messagePresenter = new MessagePresenter(page, new IMessageView() {
            @Override
            public void updateMessage(IMessageBean messageBean) {

            }

            @Override
            public void removeMessage(IMessageBean messageBean) {

            }
        });
    }

    /**
     * Both requests run one after the other inside doWork, comments first and then file info, so a
     * failure in either skips showFileComments; onPostResult is empty, so the view is called from
     * doWork itself.
     */
    public void loadFileAndComments(final long fileId, final long commentId) {
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object doWork(ProcessParam params) {
                try {
                    DataTypes.CommentItemBundle commentBundle = NetEngine.get().request(FileFolderApi.getComments(fileId, commentId)).execute();
                    FileItem file = NetEngine.post().request(FileFolderApi.getItemInfo(fileId)).execute();
                    view.showFileComments(file, commentBundle);
                } catch (NetworkException e) {
                    // Only a positive commentId names a real comment, so zero or negative ids skip
                    // the mark-as-read call.
                    if (commentId > 0) {
                        messagePresenter.markAsRead(commentId);
                    }
                    handleNetworkError(e);
                }
                return null;
            }

            @Override
            protected void onPostResult(ProcessParam params, Object result) {

            }
        });
    }


    public void openMemberEditor(BasePageInterface fragmentContext, FileItem item) {
        EditMemberPresenter.openCommentAtSelect(fragmentContext, item);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so such input returns at once without showing
     * the loading dialog or creating a task.
     */
    public void sendTextComment(FileItem file, String comment) {
        if (!TextUtils.isEmpty(comment)) {
            LoadingBuilder.builder()
                    .setMessage(getString(R.string.sending))
                    .setCancelable(false)
                    .build()
                    .show(getPage().getSupportFragmentManager());
            // The page context is cast to BaseActivity, so this throws ClassCastException if the
            // page is hosted by any other context.
            TaskBuilder.getInstance().execute(new CreateCommentTask((BaseActivity) getPageContext()) {
                @Override
                protected void onCommentCreated(DataTypes.CreateCommentResponse response) {
                    view.onCommentCreated(response);
                    // Receivers and groups that were filtered out are reported only when the
                    // response flags an access exception; otherwise the comment is treated as
                    // fully delivered.
                    if (response.hasAccessException())
                        showFilteredOutReceivers(response.filtered_out_message_receivers, response.filtered_out_message_groups);
                    AnalysisManager.onEvent(getPageContext(), EventType.Send_Comment_Text);
                    // The loading dialog shown before the task is dismissed here on the UI thread,
                    // after the view and the analytics event are updated.
                    getPage().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingBuilder.dismiss(getPage().getSupportFragmentManager());
                        }
                    });
                }

                @Override
                public boolean handleException(NetworkException e) {
                    showCreateError(e);
                    return true;
                }
            }.withParam(new ProcessParam("ItemInfo", file).put("content", comment)));
        }
    }

    /**
     * Unlike sendTextComment, no input check is made: audioPath and duration are passed as
     * voice_data and voice_length next to the file under ItemInfo, and the loading dialog is
     * always shown.
     */
    public void sendVoiceComment(FileItem file, String audioPath, long duration) {
        LoadingBuilder.builder()
                .setMessage(getString(R.string.sending))
                .setCancelable(false)
                .build()
                .show(getPage().getSupportFragmentManager());
        TaskBuilder.getInstance().execute(new CreateCommentTask((BaseActivity) getPageContext()) {
            @Override
            protected void onCommentCreated(DataTypes.CreateCommentResponse response) {
                view.onCommentCreated(response);
                if (response.hasAccessException()) {
                    showFilteredOutReceivers(response.filtered_out_message_receivers, response.filtered_out_message_groups);
                }
                AnalysisManager.onEvent(getPageContext(), EventType.Send_Comment_voice);
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager());
                    }
                });
            }

            @Override
            public boolean handleException(NetworkException e) {
                showCreateError(e);
                return true;
            }
        }.withParam(new ProcessParam("ItemInfo", file).put("voice_data", audioPath).put("voice_length", duration)));
    }

    public void openContactProfile(Contact contact) {
        CybezoRedirector.openContactInfo(page.getBaseActivity(), contact);
    }

    /**
     * Any button closes the dialog, but only BUTTON_POSITIVE, the delete button, goes on to
     * removeComment; the cancel button just dismisses it.
     */
    public void confirmDeleteComment(final Comment comment) {
        SimpleDialogBuilder.builder()
                .setContent(getString(R.string.sure_delete_the_comment))
                .setOkText(getString(R.string.delete))
                .setCancelText(getString(R.string.ask_next))
                .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            removeComment(comment);
                        }
                    }
                }).build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "comment_delete_dialog");
    }

    /**
     * The option is matched against the localized delete label, so the option list must be built
     * from the same string resource; any other option is ignored.
     */
    public void onCommentOptionSelected(Comment comment, String option) {
        if (getString(R.string.delete).equals(option)) {
            confirmDeleteComment(comment);
        }
    }

    /**
     * The request is enqueued asynchronously, and the comment leaves the view only when the
     * response reports success. A response with success false changes nothing on screen, and a
     * transport failure goes to handleNetworkError.
     */
    private void removeComment(final Comment comment) {
        NetEngine.post().request(FileFolderApi.deleteComment(comment.id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(final DataTypes.SimpleResponse data) {
                if (data.success) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            view.removeComment(comment);
                        }
                    });
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                handleNetworkError(e);
            }
        });
    }

    /**
     * A positive parent_folder_id means the file sits in a folder, which is loaded before the
     * browser opens. Otherwise only a file whose full_space is the personal space opens the
     * personal space root, and any other file leads nowhere.
     */
    public void openParentFolder(FileItem params) {
        if (params.getParent_folder_id() > 0) {
            // The tag "goto_folder_list" pairs this dialog with the dismissLoading calls in both
            // callbacks.
            showLoading(getString(R.string.please_wait_with_ending), "goto_folder_list");
            ItemOperatorHelper.getInstance(getPageContext()).loadFolder(params.getParent_folder_id(), new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                @Override
                public void onSuccess(final FolderItem folderItem) {
                    if (folderItem != null) {
                        // A delay of 0 posts the redirect to the UI thread instead of running it
                        // on the callback's thread.
                        getPage().runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CybezoRedirector.openSimpleFolderBrowser(getPageContext(), new SpaceLocation(folderItem), "");
                            }
                        }, 0);
                    }
                    // The loading dialog is dismissed even when folderItem is null.
                    dismissLoading("goto_folder_list");
                }

                @Override
                public void onError(NetworkException e) {
                    dismissLoading("goto_folder_list");
                    handleNetworkError(e);
                }
            });
        } else {
            if (params.full_space != null && params.full_space.isType(Type.personal_space)) {
                CybezoRedirector.openSimpleFolderBrowser(getPageContext(), new SpaceLocation(new SpaceType(Type.personal_space)), "");
            }
        }
    }


    /**
     * Access denied, resource not found and action permission denied each end in a blocking dialog
     * and return early. A null exception or any other type falls through to the base handler.
     */
    @Override
    public void handleNetworkError(NetworkException e) {
        if (e != null) {
            Context context = getPageContext();
            if (e.getExceptionType() == NetworkException.NetExcep.resource_access_denied) { //没有访问权限
                showErrorDialog(context.getString(R.string.no_access_to_file_of_comment));
                return;
            } else if (e.getExceptionType() == NetworkException.NetExcep.resource_not_found) {//文件已被删除
                showErrorDialog(context.getString(R.string.invalid_item_info));
                return;
            } else if (e.getExceptionType() == NetworkException.NetExcep.action_permission_denied) {
                showErrorDialog(context.getString(R.string.no_permission_view_comment));
                return;
            }
        }
        super.handleNetworkError(e);
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it always makes the view
     * reload its comments.
     */
    private void showErrorDialog(final String errorMessage) {
        // Network errors arrive on worker threads; the dialog is shown on the UI thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                SimpleDialogBuilder.builder()
                        .setContent(errorMessage)
                        .setOkText(getString(R.string.ok))
                        .setCancelAble(false)
                        .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                view.reloadComments();
                            }
                        }).build()
                        .show(getPage().getBaseActivity().getSupportFragmentManager(), "error_confirm");
            }
        });
    }

    /**
     * Request 203 with RESULT_OK is consumed, returning true even when extras are missing or no
     * member was picked, so the base presenter never sees it. Every other request or result code
     * is delegated to the base presenter.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result;
        // 203: result of the member picker
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                List<User> addMembers = EditMemberPresenter.getSelectedMembers(data.getExtras());
                // An empty selection leaves the view unchanged.
                if (!addMembers.isEmpty())
                    view.showFilteredMembers(addMembers);
            }
            result = true;
        } else {
            result = super.onActivityResult(requestCode, resultCode, data);
        }
        return result;
    }
}
