/*
 * Static helpers that each build an explicit Intent for one screen, pack that screen's arguments
 * into extras under string keys, and start it from whatever the caller holds: a Context, an
 * Activity, a support Fragment or a BasePageInterface. Helpers started for a result use a fixed
 * request code. The result returns to the onActivityResult of the object that made the
 * startActivityForResult call, so the caller must check for that code. Many helpers override the
 * transition right after starting, because an override only affects the transition just requested.
 * The class keeps no state. handleExternalIntent chooses between uploading files shared in from
 * other apps and routing to the demo guide or the main page.
 */
package com.cybezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.update.NewVersionDialog;
import com.cybezo.baseutils.update.TwoStepVerifyActivity;
import com.cybezo.collab.CollabInfoActivity;
import com.cybezo.collab.CollabInfoSimpleActivity;
import com.cybezo.collab.CollabMessageListActivity;
import com.cybezo.collab.CollaberDetailActivity;
import com.cybezo.collab.CollaberRolesInfoActivity;
import com.cybezo.collab.invite.CountryCodeSelectActivity;
import com.cybezo.collab.invite.InviterInsideCollaberActivity;
import com.cybezo.collab.invite.InviterOutsideCollabActivity;
import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.contacts.HomeContactActivity;
import com.cybezo.contacts.admin.ContactManagerDetail;
import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.contacts.detail.group.GroupMemberListActivityV2;
import com.cybezo.department.organization.ContactDepartmentListActivityV2;
import com.cybezo.folderlist.RenameFileActivity;
import com.cybezo.folderlist.browser.ShareFolderBrowserActivity;
import com.cybezo.folderlist.browser.SimpleFolderBrowserActivity;
import com.cybezo.folderlist.common.ImageSaveToPhoto;
import com.cybezo.folderlist.folderpage.feed.ItemFeedListActivity;
import com.cybezo.folderlist.originversion.FileHistoryVersionActivity;
import com.cybezo.folderlist.property.ItemPropertyActivity;
import com.cybezo.folderlist.recentlist.RecentUseActivity;
import com.cybezo.folderlist.tag.TagListActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.SelectedFileListActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.getui.DemoRegisterDialog;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.imagechoose.UserIconSelectActivity;
import com.cybezo.login.DemoUserGuid;
import com.cybezo.login.EnvSelectActivity;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.folderlist.folderpage.mvp.IJumpPreviewView;
import com.cybezo.folderlist.folderpage.mvp.JumpPreviewPresenter;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.preview.CommentMessageBrowserActivity;
import com.cybezo.preview.OfflineTabBrowserActivity;
import com.cybezo.preview.PreviewBrowserActivity;
import com.cybezo.preview.SimpleBrowserActivity;
import com.cybezo.process.collection.CollectionManagerActivity;
import com.cybezo.process.collection.CollectionSettingActivity;
import com.cybezo.process.collection.OriginatorCollectionInfoActivity;
import com.cybezo.process.collection.ParticipantCollectionInfoActivity;
import com.cybezo.process.review.ReviewInfoActivity;
import com.cybezo.process.share.ReceiverShareInfoActivity;
import com.cybezo.register.UserInviteActivity;
import com.cybezo.review.EditReviewActivity;
import com.cybezo.review.ReviewCommentListActivity;
import com.cybezo.ruijie.R;
import com.cybezo.search.SearchActivity;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactType;
import com.cybezo.security.lock.LockAutoTimeChooseActivity;
import com.cybezo.security.lock.LockModeChooseActivity;
import com.cybezo.security.lock.LockSetNumberPwdActivity;
import com.cybezo.security.lock.LockSetPatternPwdActivity;
import com.cybezo.security.lock.LockSettingActivity;
import com.cybezo.security.realname.RealNameActivity;
import com.cybezo.settings.ClearCacheActivity;
import com.cybezo.settings.MyUserDetailActivity;
import com.cybezo.settings.SettingActivity;
import com.cybezo.settings.SettingLanguageActivity;
import com.cybezo.settings.about.AboutActivity;
import com.cybezo.transfer.TransportListActivity;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadType;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.workbench.message.follow.FollowMessageListActivity;

import java.util.ArrayList;

/**
 * UI跳转统一管理
 */
public class CybezoRedirector {

    /**
     * Opens the main page with no preselected items. openMainWithItems receives null, so no
     * ItemLists extra is set. The NEW_TASK | CLEAR_TOP flags it applies let the call come from a
     * non-Activity context and finish any activities above an existing main page in its task.
     */
    public static void openMainHome(Context context) {
        openMainWithItems(context, (ArrayList<BaseItem>) null);
    }

    /**
     * Opens the activity feed of an item. The isCollection argument is stored under the key
     * fromWorkbench, and it also picks the animation: the open transition is applied only when it
     * is false, so true starts the feed with the default window animation.
     */
    public static void openItemFeed(Activity activity, BaseItem baseItem, boolean fromPreviewBrowser, boolean isCollection) {
        Intent intent = new Intent(activity, ItemFeedListActivity.class);
        intent.putExtra("ItemInfo", baseItem);
        intent.putExtra("fromPreview", fromPreviewBrowser);
        intent.putExtra("fromWorkbench", isCollection);
        activity.startActivity(intent);
        if (!isCollection) {
            CybezoAnimationUtils.applyOpenTransition(activity);
        }
    }

    /**
     * The country code picker is started by the fragment itself, not by its activity, so the
     * picked code comes back to the fragment's onActivityResult under request code 39.
     */
    public static void openCountryCodeSelect(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), CountryCodeSelectActivity.class);
        fragment.startActivityForResult(intent, 39);
    }

    /**
     * Goes to login while carrying over what an external intent brought in. fadeInAnimation is
     * false, so the slide transition is always used from here.
     */
    public static void redirectToLogin(Activity activity, Intent externalIntent) {
        startLoginWithIntent(activity, externalIntent, false);
    }

    /**
     * Starts the login page with NEW_TASK | CLEAR_TOP, which finishes any activities above an
     * existing login instance. externalIntent may be null, and then only the bare login intent is
     * started. The transition is overridden after startActivity because overridePendingTransition
     * applies to the start just requested. true gives the platform fade; false gives the app's
     * slide in from the right.
     */
    static void startLoginWithIntent(Activity activity, Intent externalIntent, boolean fadeInAnimation) {
        Intent intent = new Intent(activity, UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (externalIntent != null) {
            // The stream is forwarded as a list when a multi-file share carries one under this
            // key, otherwise as a single Parcelable.
            if (externalIntent.hasExtra(Intent.EXTRA_STREAM)) {
                // Bundle returns null for a list read when the stored value is a single Parcelable
                // rather than a list, and that null is what sends a one-file ACTION_SEND down the
                // else branch.
                ArrayList<Parcelable> streams = externalIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (streams != null)
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
                else
                    intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) externalIntent.getParcelableExtra(Intent.EXTRA_STREAM));
            }
            // The data URI and the action are copied as well, so the login intent carries the same
            // URI and action (for example ACTION_SEND) as the launching intent. A null data or
            // action is skipped rather than cleared.
            if (externalIntent.getData() != null) {
                intent.setData(externalIntent.getData());
            }
            if (externalIntent.getAction() != null) {
                intent.setAction(externalIntent.getAction());
            }
        }
        activity.startActivity(intent);
        if (fadeInAnimation) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    public static void openLockSettings(Context context) {
        Intent intent = new Intent(context, LockSettingActivity.class);
        context.startActivity(intent);
    }

    public static void openLockAutoTime(Context context) {
        Intent intent = new Intent(context, LockAutoTimeChooseActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the lock mode chooser for first-time setup. lock_mode_modify_password is false, and no
     * result is awaited. openLockModeModifyPassword sets the flag true and waits on request code
     * 31.
     */
    public static void openLockModeChoose(Context context) {
        Intent intent = new Intent(context, LockModeChooseActivity.class);
        intent.putExtra("lock_mode_modify_password", false);
        context.startActivity(intent);
    }

    /**
     * Opens the same chooser in password-change mode. The outcome returns to this activity under
     * request code 31.
     */
    public static void openLockModeModifyPassword(Activity activity) {
        Intent intent = new Intent(activity, LockModeChooseActivity.class);
        intent.putExtra("lock_mode_modify_password", true);
        activity.startActivityForResult(intent, 31);
    }

    /**
     * The number and pattern password setups both report under request code 30, so the caller's
     * onActivityResult cannot tell from the code alone which of the two screens finished.
     */
    public static void openSetNumberPassword(Activity activity) {
        Intent intent = new Intent(activity, LockSetNumberPwdActivity.class);
        activity.startActivityForResult(intent, 30);
    }

    public static void openSetPatternPassword(Activity activity) {
        Intent intent = new Intent(activity, LockSetPatternPwdActivity.class);
        activity.startActivityForResult(intent, 30);
    }

    public static void openLanguageSettings(Context context) {
        Intent intent = new Intent(context, SettingLanguageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Avatar picker whose result returns to the fragment under request code 1. The fragment must
     * be attached: a null getActivity() makes the Intent constructor throw, and the transition is
     * applied to that same host activity.
     */
    public static void openUserIconSelect(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), UserIconSelectActivity.class);
        fragment.startActivityForResult(intent, 1);
        CybezoAnimationUtils.applyOpenTransition(fragment.getActivity());
    }

    /**
     * Previews one historical version of a file. The version travels as a Serializable under
     * FileOriginVersion, and getFormLibrary is false. The result uses request code 6, like every
     * other browser helper here except openItemBrowser, which uses 33.
     */
    public static void openFileVersionPreview(Activity activity, DataTypes.FileVersion version) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("FileOriginVersion", version);
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Every SearchActivity helper in this class starts the same activity and sets a distinct
     * action string to choose the search mode. This one searches the collaborators of baseItem and
     * passes owner as collaber_current. No result is awaited.
     */
    public static void openFolderCollaberSearch(Activity activity, BaseItem baseItem, Collaber owner) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.setAction("fangcloud.action.search.folder.collaber");
        intent.putExtra("ItemInfo", baseItem);
        intent.putExtra("collaber_current", owner);
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * Department member search. The department object is the only extra besides the action.
     */
    public static void openDepartmentMemberSearch(Activity activity, Department department) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.setAction("fangcloud.action.search.department.member");
        intent.putExtra("department", department);
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * BasePageInterface helpers take the Context from base.getContext(), start through
     * base.startActivity with null as the second argument, and override the transition on
     * base.getHostActivity(). The search parameters travel under the key ContactType.
     */
    public static void openColleagueSearch(BasePageInterface base, ContactSearchParams contactSearchParams) {
        Intent intent = new Intent(base.getContext(), SearchActivity.class);
        intent.setAction("fangcloud.action.search.colleague");
        intent.putExtra("ContactType", contactSearchParams);
        base.startActivity(intent, null);
        CybezoAnimationUtils.applyOpenTransition(base.getHostActivity());
    }

    /**
     * Shows the current selection under selected_files. The result returns under request code 500.
     */
    public static void openSelectedFiles(BasePageInterface base, ArrayList<BaseItem> selectedFiles) {
        Intent intent = new Intent(base.getContext(), SelectedFileListActivity.class);
        intent.putExtra("selected_files", selectedFiles);
        base.startActivityForResult(intent, 500);
        CybezoAnimationUtils.applyOpenTransition(base.getHostActivity());
    }

    /**
     * A null location starts the search with no spaceLocation extra at all, not with a null one.
     */
    public static void openFileSearch(BasePageInterface base, SpaceLocation location) {
        Intent intent = new Intent(base.getContext(), SearchActivity.class);
        intent.setAction("fangcloud.action.search.file_folder");
        if (location != null)
            intent.putExtra("spaceLocation", location);
        base.startActivity(intent, null);
        CybezoAnimationUtils.applyOpenTransition(base.getHostActivity());
    }

    /**
     * The message type travels as its enum name string, so reading it back as the enum takes
     * MessageType.valueOf on that string. A null type omits the extra.
     */
    public static void openMessageSearch(BasePageInterface base, MessageType messageType) {
        Intent intent = new Intent(base.getContext(), SearchActivity.class);
        intent.setAction("fangcloud.action.search.message");
        if (messageType != null)
            intent.putExtra("messageType", messageType.name());
        base.startActivity(intent, null);
        CybezoAnimationUtils.applyOpenTransition(base.getHostActivity());
    }

    /**
     * Inside-collaborator invite. The item and the current collaborator go into a Bundle as
     * Serializables, and the result comes under request code 17. The outside variant below puts
     * the same two keys directly on the intent and reports under 18, so the two results can be
     * told apart by code.
     */
    public static void openInsideCollabInvite(BasePageInterface base, BaseItem baseItem, Collaber collaber) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", baseItem);
        bundle.putSerializable("collaber_current", collaber);
        Intent intent = new Intent(base.getContext(), InviterInsideCollaberActivity.class);
        intent.putExtras(bundle);
        base.startActivityForResult(intent, 17);
        CybezoAnimationUtils.applyOpenTransition(base.getHostActivity());
    }

    public static void openOutsideCollabInvite(BasePageInterface base, BaseItem baseItem, Collaber collaber) {
        Intent intent = new Intent(base.getContext(), InviterOutsideCollabActivity.class);
        intent.putExtra("ItemInfo", baseItem);
        intent.putExtra("collaber_current", collaber);
        base.startActivityForResult(intent, 18);
        CybezoAnimationUtils.applyOpenTransition(base.getHostActivity());
    }

    /**
     * Rename screen for an item. The result returns under request code 38.
     */
    public static void openRenameFile(BasePageInterface base, BaseItem baseItem) {
        Intent intent = new Intent(base.getContext(), RenameFileActivity.class);
        intent.putExtra("ItemInfo", baseItem);
        base.startActivityForResult(intent, 38);
        CybezoAnimationUtils.applyOpenTransition(base.getHostActivity());
    }

    /**
     * Image picker. EXTRA_ALLOW_MULTIPLE carries the single or multiple choice, and confirmText
     * carries the label passed in. The result comes under request code 4100, and no transition is
     * applied.
     */
    public static void openImageSelect(BasePageInterface base, boolean isMutiSelect, String sureString) {
        Intent intent = new Intent(base.getContext(), ImageSelectedActivity.class);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMutiSelect);
        intent.putExtra("confirmText", sureString);
        base.startActivityForResult(intent, 4100);
    }

    /**
     * Opens a file in one of two browsers: isTurnDebugBrowser true picks PreviewBrowserActivity,
     * false picks SimpleBrowserActivity, and both get the same extras. ItemLists is added only for
     * a non-empty list, so a null list and an empty one both reach the browser as no list at all.
     * The result comes back under request code 33.
     */
    public static void openItemBrowser(BasePageInterface base, BaseItem item, ArrayList<FileItem> list, boolean isTurnDebugBrowser) {
        Bundle bundle = new Bundle();
        Intent intent;
        if (isTurnDebugBrowser) {
            intent = new Intent(base.getContext(), PreviewBrowserActivity.class);
        } else {
            intent = new Intent(base.getContext(), SimpleBrowserActivity.class);
        }
        bundle.putSerializable("ItemInfo", item);
        if (list != null && list.size() > 0) {
            bundle.putSerializable("ItemLists", list);
        }
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        base.startActivityForResult(intent, 33);
    }

    /**
     * selectedItem must be non-null, since its fields are read. A dynamic-preview file with no
     * previewStatus yet forces getFormLibrary to false and sends no list. Otherwise foldertype is
     * passed through, and the sibling list is attached only when foldertype is false. Example:
     * foldertype false with a known status sends getFormLibrary false plus fileLists; foldertype
     * true sends getFormLibrary true and no list. folder_type goes on the intent, and putExtras
     * then merges the bundle beside it.
     */
    public static void openPreviewBrowser(Activity mActivity, FileItem selectedItem, boolean foldertype, ArrayList<FileItem> fileLists, String folderTypeValue) {
        Bundle bundle = new Bundle();

        bundle.putSerializable("ItemInfo", selectedItem);
        Intent intent = new Intent(mActivity, PreviewBrowserActivity.class);
        if (selectedItem.is_dynamic_preview_category && selectedItem.previewStatus == null) {
            bundle.putBoolean("getFormLibrary", false);
        } else {
            bundle.putBoolean("getFormLibrary", foldertype);
            if (!foldertype)
                bundle.putSerializable("ItemLists", fileLists);
        }
        intent.putExtra("folder_type", folderTypeValue);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 6);
    }

    /**
     * Offline-tab browsing sends no sibling list. Here folder_type goes inside the bundle rather
     * than onto the intent; after putExtras both forms end up as intent extras.
     */
    public static void openOfflineTabBrowser(BasePageInterface base, FileItem info, String folderType) {
        Intent intent = new Intent(base.getContext(), OfflineTabBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", info);
        bundle.putBoolean("getFormLibrary", false);
        bundle.putString("folder_type", folderType);
        intent.putExtras(bundle);
        base.startActivityForResult(intent, 6);
    }

    /**
     * A file inside a review. ItemInfo holds the item built by
     * reviewItem.convertToReviewFileItem(), while the original review item and the review id
     * travel beside it, so reviewItem must be non-null.
     */
    public static void openReviewItemBrowser(BasePageInterface base, long reviewId, ReviewFileItem reviewItem) {
        Intent intent = new Intent(base.getContext(), SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", reviewItem.convertToReviewFileItem());
        bundle.putLong("review_id", reviewId);
        bundle.putSerializable("review_item", reviewItem);
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        base.startActivityForResult(intent, 6);
    }

    /**
     * Review file browsing with siblings. fileLists is put as given, even when null or empty,
     * unlike the non-empty check in openItemBrowser.
     */
    public static void openReviewFileBrowser(Activity activity, FileItem selectedItem, ArrayList<FileItem> fileLists, long reviewId) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", selectedItem);
        bundle.putSerializable("ItemLists", fileLists);
        bundle.putLong("review_id", reviewId);
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Opens a file reached from a comment message. The FolderItem list passed in travels under
     * path, and getFormLibrary is false.
     */
    public static void openCommentMessageBrowser(Activity activity, FileItem selectedItem, ArrayList<FolderItem> path) {
        Intent intent = new Intent(activity, CommentMessageBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", selectedItem);
        bundle.putBoolean("getFormLibrary", false);
        bundle.putSerializable("path", path);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Generic simple browser. The list is sent only when getFormLibrary is false, the same rule
     * openPreviewBrowser applies. folder_type goes straight on the intent, so a null folderType
     * becomes a null string extra.
     */
    public static void openSimpleBrowser(Activity activity, FileItem info, boolean getFormLibrary, ArrayList<FileItem> fileLists, String folderType) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", info);
        bundle.putBoolean("getFormLibrary", getFormLibrary);
        if (!getFormLibrary)
            bundle.putSerializable("ItemLists", fileLists);
        intent.putExtra("folder_type", folderType);

        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * History versions of a file. The parameter named folderItem is the file itself, and
     * folderType is stored as a Serializable under file_version_key.
     */
    public static void openFileHistoryVersion(Activity activity, FileItem folderItem, String folderType) {
        Intent intent = new Intent(activity, FileHistoryVersionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", folderItem);
        bundle.putSerializable("file_version_key", folderType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * Collection settings for an item. A new CollectionProcess is built from the item and sent
     * with the item itself and mode 2, without waiting for a result.
     */
    public static void openCollectionSettings(Activity activity, BaseItem item) {
        Intent intent = new Intent(activity, CollectionSettingActivity.class);
        intent.putExtra("collection", new CollectionProcess(item));
        intent.putExtra("item", item);
        intent.putExtra("mode", 2);
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * Originator view of a collection. Both collection and item are optional and omitted when
     * null. The result returns under 46, and the alternate open transition replaces the usual one.
     */
    public static void openOriginatorCollectionInfo(Activity activity, CollectionProcess collection, BaseItem item) {
        Intent intent = new Intent(activity, OriginatorCollectionInfoActivity.class);
        if (collection != null)
            intent.putExtra("collection", collection);
        if (item != null)
            intent.putExtra("item", item);
        activity.startActivityForResult(intent, 46);
        CybezoAnimationUtils.applyAlternateOpenTransition(activity);
    }

    /**
     * Role editor for an existing collaborator. The collaborator's final_role is sent as the
     * current role, need_update_role_on_back is true, and the whole collaborator and item travel
     * along. The result comes under 15. collaber must be non-null, because its field is read
     * first.
     */
    public static void openCollaberRolesForUpdate(Activity activity, Collaber collaber, BaseItem baseItem, Collaber current, boolean is_outside) {
        Intent intent = new Intent(activity, CollaberRolesInfoActivity.class);
        intent.putExtra("collaber_roles", collaber.final_role);
        intent.putExtra("need_update_role_on_back", true);
        intent.putExtra("ItemInfo", baseItem);
        intent.putExtra("collaber_info", collaber);
        intent.putExtra("is_outside", is_outside);
        intent.putExtra("collaber_current", current);
        activity.startActivityForResult(intent, 15);
    }

    /**
     * Role picker for inside collaborators. It delegates with is_outside false.
     */
    public static void openCollaberRoles(Activity activity, CollaberRole role, Collaber current) {
        openCollaberRolesWithFlag(activity, role, current, false);
    }

    /**
     * The role travels as its enum name, so role must be non-null or name() throws. The result
     * comes back under 16, the same code as the fragment variant and different from the update
     * variant's 15.
     */
    public static void openCollaberRolesWithFlag(Activity activity, CollaberRole role, Collaber current, boolean is_outside) {
        Intent intent = new Intent(activity, CollaberRolesInfoActivity.class);
        intent.putExtra("collaber_roles", role.name());
        intent.putExtra("collaber_current", current);
        intent.putExtra("is_outside", is_outside);
        activity.startActivityForResult(intent, 16);
    }

    /**
     * Collaboration detail from a message, started from any Context with no flags and no result.
     */
    public static void openCollabInfo(Context context, Message message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        Intent intent = new Intent(context, CollabInfoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Share info reached through a token, which is stored as unique_name. NEW_TASK | CLEAR_TOP
     * finishes activities above an existing instance in the task, and then the open transition is
     * applied.
     */
    public static void openReceiverShareInfo(Activity activity, String shareToken) {
        Intent intent = new Intent(activity, ReceiverShareInfoActivity.class);
        intent.putExtra("unique_name", shareToken);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * Contact detail scoped to a folder id. The callers in this class that have no folder pass -1.
     */
    public static void openContactDetail(Activity activity, Contact contact, long folerId) {
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("FolderID", folerId);
        activity.startActivity(intent);
    }

    /**
     * Contact detail with FolderID set to -1 and the fromCollection flag passed through.
     */
    public static void openContactDetailFromCollection(Activity activity, Contact contact, boolean fromCollection) {
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("FolderID", -1);
        intent.putExtra("fromCollection", fromCollection);
        activity.startActivity(intent);
    }

    /**
     * Department list. needHide is stored under need_search, and setClass after the extras gives
     * the same target as the constructor form. The result comes under 25, the code
     * openContactManagerDetail also uses.
     */
    public static void openDepartmentList(Activity activity, Department department, boolean needHide) {
        Intent intent = new Intent();
        intent.putExtra("department", department);
        intent.putExtra("need_search", needHide);
        intent.setClass(activity, ContactDepartmentListActivityV2.class);
        activity.startActivityForResult(intent, 25);
    }

    public static void openGroupMemberList(Activity activity, Group group) {
        Intent intent = new Intent(activity, GroupMemberListActivityV2.class);
        intent.putExtra("groupinfo", group);
        activity.startActivity(intent);
    }

    /**
     * Only Contact users open a page here. Any other User subtype, and null (instanceof is false
     * for null), leads to no navigation.
     */
    public static void openUserDetail(Activity activity, User user) {
        if (user instanceof Contact)
            openContactDetail(activity, (Contact) user, -1L);
    }

    /**
     * Tag list for an item, with the item passed in a Bundle and the open transition applied.
     */
    public static void openTagList(Activity activity, BaseItem baseItem) {
        Intent intent = new Intent(activity, TagListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", baseItem);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * Comment list by file id, with isShow travelling as showItemInfo. The result comes under 32.
     */
    public static void openFileComments(Activity activity, long fileId, boolean isShow) {
        Intent intent = new Intent(activity, FileCommentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("FileID", fileId);
        bundle.putBoolean("showItemInfo", isShow);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 32);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * Comment list from a message. The analytics event is logged before the screen opens. The
     * result shares request code 32 with openFileComments, which opens the same activity by file
     * id.
     */
    public static void openCommentMessageList(Activity mActivity, Message message) {
        AnalysisManager.onEvent(mActivity, EventType.GotoPage_CommentMessage);
        Intent intent = new Intent(mActivity, FileCommentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 32);
    }

    public static void openRecentUse(Context base) {
        Intent intent = new Intent(base, RecentUseActivity.class);
        base.startActivity(intent);
    }

    /**
     * Folder browser at a space location. TextUtils.isEmpty covers both null and empty, and either
     * leaves folder_detail_default_type unset.
     */
    public static void openSimpleFolderBrowser(Context base, SpaceLocation spaceLocation, String type) {
        Intent intent = new Intent(base, SimpleFolderBrowserActivity.class);
        intent.putExtra("spaceLocation", spaceLocation);
        if (!TextUtils.isEmpty(type))
            intent.putExtra("folder_detail_default_type", type);
        base.startActivity(intent);
    }

    public static void openShareFolderBrowser(Context base, SpaceLocation spaceLocation) {
        Intent intent = new Intent(base, ShareFolderBrowserActivity.class);
        intent.putExtra("spaceLocation", spaceLocation);
        base.startActivity(intent);
    }

    public static void openSettings(Context base) {
        Intent intent = new Intent(base, SettingActivity.class);
        base.startActivity(intent);
    }

    /**
     * About page with NEW_TASK | CLEAR_TOP, so it can be started from a non-Activity context.
     */
    public static void openAbout(Context base) {
        Intent intent = new Intent(base, AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        base.startActivity(intent);
    }

    public static void openClearCache(Activity activity) {
        Intent intent = new Intent(activity, ClearCacheActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Real-name verification from a fragment. The result goes to the fragment under 35, and the
     * slide transition is applied to its host activity.
     */
    public static void openRealName(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), RealNameActivity.class);
        fragment.startActivityForResult(intent, 35);
        fragment.getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * WebPageLoadActivity serves several pages, and to_page picks one: register, login, edit_phone
     * or edit_email across the helpers here. The register and login starts also clear activities
     * above an existing instance.
     */
    public static void openRegisterPage(Context base) {
        Intent intent = new Intent(base, WebPageLoadActivity.class);
        intent.putExtra("to_page", "register");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        base.startActivity(intent);
    }

    public static void openLoginPage(Context base) {
        Intent intent = new Intent(base, WebPageLoadActivity.class);
        intent.putExtra("to_page", "login");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        base.startActivity(intent);
    }

    /**
     * Invite screen. is_after_register carries the flag passed in, and invite_link is set only
     * when a response is given.
     */
    public static void openUserInvite(Context base, boolean isRegist, DataTypes.InviteLinkResponse mInviteResponse) {
        Intent intent = new Intent(base, UserInviteActivity.class);
        intent.putExtra("is_after_register", isRegist);
        if (mInviteResponse != null)
            intent.putExtra("invite_link", mInviteResponse);
        base.startActivity(intent);
    }

    /**
     * Uses the host activity's startActivity rather than the fragment's, so no result is routed
     * back to the fragment.
     */
    public static void openHomeContacts(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), HomeContactActivity.class);
        fragment.getActivity().startActivity(intent);
    }

    /**
     * Edits a review. The id goes under review_id and the review data under review_info. The
     * result goes to the fragment under 8.
     */
    public static void openEditReview(Fragment fragment, long info, DataTypes.ReviewInfoBundle bundle1) {
        Intent intent = new Intent(fragment.getActivity(), EditReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("review_id", info);
        bundle.putSerializable("review_info", bundle1);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 8);
    }

    /**
     * Fragment variant of the role picker, with the same extras and request code 16, delivered to
     * the fragment.
     */
    public static void openCollaberRolesFromFragment(Fragment fragment, CollaberRole role, Collaber current, boolean is_outside) {
        Intent intent = new Intent(fragment.getActivity(), CollaberRolesInfoActivity.class);
        intent.putExtra("collaber_roles", role.name());
        intent.putExtra("collaber_current", current);
        intent.putExtra("is_outside", is_outside);
        fragment.startActivityForResult(intent, 16);
    }

    /**
     * Admin contact detail. The result returns to the fragment under 25.
     */
    public static void openContactManagerDetail(Fragment fragment, Contact contact) {
        Intent intent = new Intent(fragment.getActivity(), ContactManagerDetail.class);
        intent.putExtra("contact", contact);
        fragment.startActivityForResult(intent, 25);
    }

    /**
     * isforResult chooses between request code 7 and a plain start. Code 7 is also used by the
     * phone and email editing helpers below, so the fragment sees one code for all three screens.
     */
    public static void openMyUserDetail(Fragment fragment, Contact contact, boolean isforResult) {
        Intent intent = new Intent(fragment.getActivity(), MyUserDetailActivity.class);
        intent.putExtra("user", contact);
        if (isforResult)
            fragment.startActivityForResult(intent, 7);
        else
            fragment.startActivity(intent);
    }

    public static void openEditPhone(Fragment fragment, UserInfo userInfo) {
        Intent intent = new Intent(fragment.getActivity(), WebPageLoadActivity.class);
        intent.putExtra("to_page", "edit_phone");
        intent.putExtra("user", userInfo);
        fragment.startActivityForResult(intent, 7);
    }

    public static void openEditEmail(Fragment fragment, UserInfo userInfo) {
        Intent intent = new Intent(fragment.getActivity(), WebPageLoadActivity.class);
        intent.putExtra("to_page", "edit_email");
        intent.putExtra("user", userInfo);
        fragment.startActivityForResult(intent, 7);
    }

    /**
     * Transfer list. With hasOpenCallback set, the fragment gets the result under 2; otherwise
     * nothing comes back.
     */
    public static void openTransportList(Fragment fragment, boolean hasOpenCallback) {
        Intent intent = new Intent(fragment.getActivity(), TransportListActivity.class);
        if (hasOpenCallback)
            fragment.startActivityForResult(intent, 2);
        else
            fragment.startActivity(intent);
    }

    /**
     * Two-step verification. SINGLE_TOP | REORDER_TO_FRONT brings an existing instance forward
     * instead of stacking a second one, and the fade transition follows.
     */
    public static void openTwoStepVerify(Activity activity, boolean is24UseMode) {
        Intent intent = new Intent(activity, TwoStepVerifyActivity.class);
        intent.putExtra("isIn24Use", is24UseMode);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Splash page as a new-task start that finishes activities above an existing instance.
     */
    public static void openSplashPage(Context base) {
        Intent intent = new Intent(base, SplashPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        base.startActivity(intent);
    }

    /**
     * Main page opened at a location. load_from_path true is sent only together with
     * spaceLocation. A null location starts the main page with no extras and no flags.
     */
    public static void openMainWithLocation(Context context, SpaceLocation spaceLocation) {
        Intent intent = new Intent(context, MainActivity.class);
        if (spaceLocation != null) {
            intent.putExtra("spaceLocation", spaceLocation);
            intent.putExtra("load_from_path", true);
        }
        context.startActivity(intent);
    }

    public static void openNewVersionDialog(Context base, UpdateResponse response) {
        Intent intent = new Intent(base, NewVersionDialog.class);
        intent.putExtra("updateResponse", response);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        base.startActivity(intent);
    }

    /**
     * Same update dialog, plus the canBeCanceled flag. openNewVersionDialog leaves that extra
     * absent.
     */
    public static void openNewVersionDialogCancelable(Context base, UpdateResponse response, boolean can_be_canceled) {
        Intent intent = new Intent(base, NewVersionDialog.class);
        intent.putExtra("updateResponse", response);
        intent.putExtra("canBeCanceled", can_be_canceled);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        base.startActivity(intent);
    }

    /**
     * Main page with NEW_TASK | CLEAR_TOP, which finishes anything above an existing main page.
     * ItemLists is attached only when items is non-null.
     */
    public static void openMainWithItems(Context base, ArrayList<BaseItem> items) {
        Intent intent = new Intent(base, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (items != null)
            intent.putExtra("ItemLists", items);
        base.startActivity(intent);
    }

    public static void openLoginDefault(Context base) {
        openLoginWithException(base, null);
    }

    /**
     * Login as a new-task start, with an optional network exception passed along under exception.
     * openLoginDefault and openStartPage both pass null, so they send no exception extra.
     */
    public static void openLoginWithException(Context base, NetworkException exception) {
        Intent intent = new Intent(base, UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (exception != null)
            intent.putExtra("exception", exception);
        base.startActivity(intent);
    }

    /**
     * Saving an image to the photo album runs in its own activity, started with the platform fade.
     */
    public static void saveImageToPhoto(Activity fra, BaseItem item) {
        Intent intent = new Intent(fra, ImageSaveToPhoto.class);
        intent.putExtra("ItemInfo", item);
        fra.startActivity(intent);
        fra.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * NEW_TASK | CLEAR_TASK empties the whole task before the main page starts, so nothing stays
     * beneath it. CLEAR_TASK takes effect only together with NEW_TASK.
     */
    public static void openMainClearTask(Context base) {
        Intent intent = new Intent(base, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        base.startActivity(intent);
    }

    /**
     * Context variant of openUserDetail. Non-Contact users and null open nothing.
     */
    public static void openUserDetailFromContext(Context base, User user) {
        if (user instanceof Contact)
            openContactDetailWithFolder(base, (Contact) user, -1L);
    }

    public static void openContactDetailWithFolder(Context base, Contact contact, long folderId) {
        Intent intent = new Intent(base, ContactDetailActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("FolderID", folderId);
        base.startActivity(intent);
    }

    /**
     * The demo register dialog is started with NEW_TASK, which a start from a non-Activity context
     * requires.
     */
    public static void openDemoRegisterDialog(Context base) {
        Intent intent = new Intent(base, DemoRegisterDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);
    }

    public static void openDemoUserGuide(Context base) {
        Intent intent = new Intent(base, DemoUserGuid.class);
        base.startActivity(intent);
    }

    public static void openEnvSelect(Context context) {
        context.startActivity(new Intent(context, EnvSelectActivity.class));
    }

    // Demo users who have not seen the guide yet get the guide, everyone else the main page
    private static void routeAfterDemoCheck(Context context) {
        // getCurrentUser must not return null here. Example: a demo user whose guide flag is false
        // goes to the guide, while a demo user with the flag set, or any non-demo user, goes to
        // openMainHome.
        if (SettingProvider.getCurrentUser(context).is_demo_user() && !SettingProvider.isGuidDemoUser(context))
            openDemoUserGuide(context);
        else
            openMainHome(context);
    }

    public static void openItemProperty(Activity activity, BaseItem baseItem) {
        Intent intent = new Intent(activity, ItemPropertyActivity.class);
        intent.putExtra("item", baseItem);
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * Participant side of a collection message. The collection page event is logged before the
     * activity starts.
     */
    public static void openParticipantCollectionInfo(Activity mActivity, Message message) {
        AnalysisManager.onEvent(mActivity, EventType.GotoPage_CollectionMessage);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        Intent intent = new Intent(mActivity, ParticipantCollectionInfoActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * Originator side of the same message. It logs the same event and uses the same key, but opens
     * a different activity, with no result awaited, unlike openOriginatorCollectionInfo.
     */
    public static void openCollectionMessage(Activity mActivity, Message message) {
        AnalysisManager.onEvent(mActivity, EventType.GotoPage_CollectionMessage);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        Intent intent = new Intent(mActivity, OriginatorCollectionInfoActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    public static void openReviewCommentList(Activity activity, Message message) {
        AnalysisManager.onEvent(activity, EventType.GotoPage_ReviewMessage);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        Intent intent = new Intent(activity, ReviewCommentListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The review id is read from the message's most recent entry, so that entry must be a
     * Message.ReviewProcessBundle, or the cast throws ClassCastException before anything starts.
     */
    public static void openReviewInfo(Activity mActivity, Message message) {
        AnalysisManager.onEvent(mActivity, EventType.GotoPage_ReviewMessage);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        bundle.putLong("review_id", ((Message.ReviewProcessBundle) message.getMost_recent_message()).review_id);
        Intent intent = new Intent(mActivity, ReviewInfoActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * Collaboration message list. The event is logged first, and then the message travels in a
     * Bundle.
     */
    public static void openCollabMessageList(Activity mActivity, Message message) {
        AnalysisManager.onEvent(mActivity, EventType.GotoPage_CollabComponment);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        Intent intent = new Intent(mActivity, CollabMessageListActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    public static void openShareMessage(Activity mActivity, Message message) {
        AnalysisManager.onEvent(mActivity, EventType.GotoPage_ShareMessage);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        Intent intent = new Intent(mActivity, ReceiverShareInfoActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * Followed-item message list. The message travels under the same message key as the other
     * message helpers.
     */
    public static void openFollowMessageList(Activity mActivity, Message message) {
        AnalysisManager.onEvent(mActivity, EventType.GotoPage_ShareMessage);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        Intent intent = new Intent(mActivity, FollowMessageListActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * Collection manager, with the item omitted when null.
     */
    public static void openCollectionManager(Activity activity, BaseItem item) {
        Intent intent = new Intent(activity, CollectionManagerActivity.class);
        if (item != null) {
            intent.putExtra("item", item);
        }
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * Collaborator detail with show_collab_relation true.
     */
    public static void openCollaberDetail(BasePageInterface base, Collaber collaber, Collaber master, BaseItem item, boolean is_outside) {
        openCollaberDetailWithRelation(base, collaber, master, item, is_outside, true);
    }

    /**
     * Collaborator detail. The result returns under request code 41.
     */
    public static void openCollaberDetailWithRelation(BasePageInterface base, Collaber collaber, Collaber master, BaseItem item, boolean is_outside,boolean showRelation) {
        Intent intent = new Intent(base.getContext(), CollaberDetailActivity.class);
        intent.putExtra("collaber_info", collaber);
        intent.putExtra("ItemInfo", item);
        intent.putExtra("collaber_current", master);
        intent.putExtra("is_outside", is_outside);
        intent.putExtra("show_collab_relation",showRelation);
        base.startActivityForResult(intent, 41);
    }

    /**
     * Collaboration info by token, which is stored under collab_token. It uses the same new-task
     * flags as the share token page.
     */
    public static void openCollabInfoSimple(Activity activity, String token) {
        Intent intent = new Intent(activity, CollabInfoSimpleActivity.class);
        intent.putExtra("collab_token", token);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    // Files shared in from other apps are uploaded; otherwise continue to the next page
    public static void handleExternalIntent(BasePageInterface base, Intent intent) {
        // Starts true and is cleared only once an upload has started, so every other path ends in
        // routeAfterDemoCheck.
        boolean isShouldGoToMain = true;
        Context context = base.getContext();
        // A null intent, or one without an action, is handled like a plain launch.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // Only VIEW, SEND and SEND_MULTIPLE are inspected. Any other action goes straight to
            // the routing below.
            if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                // The EXTRA_STREAM list is read, or a single stream wrapped in a list; an
                // ACTION_VIEW carrying only data does not yield a list, so it falls through to the
                // main route.
                ArrayList<Uri> uri = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                Uri singleStream = uri == null ? (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM) : null;
                if (singleStream != null) {
                    uri = new ArrayList<>();
                    uri.add(singleStream);
                }
                // When no stream arrives, isShouldGoToMain stays true and the user is routed
                // on as if no file had been shared.
                if (uri != null) {
                    ArrayList<UploadFileBeen> uploadFileBeens = new ArrayList<>();
                    for (Uri file : uri) {
                        // Each URI is turned into a file path. Paths for which isPrivateAppFile
                        // reports true are left out of the upload list.
                        String path = SystemHelper.getPathFromUri(context, file);
                        if (!SystemHelper.isPrivateAppFile(context, path))
                            uploadFileBeens.add(new UploadFileBeen(path));
                    }
                    // The upload starts even if every path was left out, and then the list passed
                    // is empty. SEND_MULTIPLE picks external_multiple, while SEND and VIEW pick
                    // external_single. Example: a SEND with one stream URI gives a one-element
                    // list and the single type.
                    FileUploadPresenter.startUploadBusiness(base, null, uploadFileBeens,
                            Intent.ACTION_SEND_MULTIPLE.equals(action) ? UploadType.external_multiple : UploadType.external_single);
                    isShouldGoToMain = false;
                }
            }
        }
        if (isShouldGoToMain)
            routeAfterDemoCheck(context);
    }

    /** Back from the web login/register page: the login start screen (login, register, demo). */
    public static void openStartPage(Context context) {
        // Delegates to openLoginDefault, so the login page opens without an exception extra.
        openLoginDefault(context);
    }

    /** Search of colleagues from the contacts page. */
    public static void openContactSearch(BasePageInterface base) {
        // Colleague search whose parameters are built for ContactType.contact.
        openColleagueSearch(base, ContactSearchParams.buildByType(ContactType.contact));
    }

    /** A contact's detail page, outside any folder. */
    public static void openContact(Activity activity, Contact contact) {
        openContactDetail(activity, contact, -1L);
    }

    /**
     * Same target as openContact: contact detail with FolderID -1.
     */
    public static void openContactInfo(Activity activity, Contact contact) {
        openContactDetail(activity, contact, -1L);
    }

    /** A contact's detail page opened from a contacts list fragment. */
    public static void openContactDetailPage(Fragment fragment, Contact contact) {
        // Unlike openContactDetail, the fragment starts the activity, and the open transition runs
        // on its host activity.
        Intent intent = new Intent(fragment.getActivity(), ContactDetailActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("FolderID", -1L);
        fragment.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(fragment.getActivity());
    }

    /**
     * Previews the current version of a file known only by id: the cached file is used, otherwise
     * it is fetched first (so the preview gets the file's current permissions).
     */
    public static void openPreviewWithReplayPermission(final BaseActivity activity, long fileId) {
        // activity is final so the anonymous callback can capture it. When the presenter calls
        // showPreview, the file opens through openSimpleBrowser with getFormLibrary false and a
        // null list and folder type. The browser then reports to this activity under request code
        // 6.
        new JumpPreviewPresenter(activity, new IJumpPreviewView() {
            @Override
            public void showPreview(FileItem fileItem) {
                openSimpleBrowser(activity, fileItem, false, null, null);
            }
        }).previewFile(fileId);
    }

    /** Picks a new avatar from the photos; the result comes back under request code 1. */
    public static void redirectToPhotoPicker(Fragment fragment) {
        openUserIconSelect(fragment);
    }
}
