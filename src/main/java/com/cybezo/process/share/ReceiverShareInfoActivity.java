/*
 * Shows a share link that the current user has received. onCreate takes the link's unique name
 * from the intent, or from the share bundle of the serialized message, and asks ShareInfoPresenter
 * to load it with an empty password. The presenter reports back through showShareInfoResult or
 * handleError. A missing or wrong password brings up the password panel, and its confirm button
 * reloads the link with the typed password. Once shareProcess is set, the view, save, collaborate
 * and owner-title buttons act on its share_link, and updateShareAccess switches NetUtils
 * share-link access on or off around them.
 */
package com.cybezo.process.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.Message.ShareItemBundle;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.process.share.presenter.ShareInfoPresenter;
import com.cybezo.process.share.view.IShareInfoView;
import com.cybezo.process.share.view.ReceiverShareInfoViewHolder;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SystemHelper;
import com.cybezo.workbench.message.BaseMessageDetailActivity;

import java.util.List;

/**
 * 被分享者收到分享消息之后的界面
 */

public class ReceiverShareInfoActivity extends BaseMessageDetailActivity implements IShareInfoView {

    /**
     * Read from the "message" intent extra and may be null; getMessage hands it to the base
     * message-detail activity.
     */
    private Message message;
    /**
     * The "unique_name" intent extra wins; the message's ShareItemBundle is used only when that
     * extra is empty.
     */
    String uniqueName;
    /**
     * Null until the presenter's first result arrives; handleError may bind it to the view holder
     * while it is still null.
     */
    ShareProcess shareProcess;
    ReceiverShareInfoViewHolder viewHolder;

    /**
     * Does nothing until a share link is loaded. With true it passes the link's unique name and
     * verification code to NetUtils.enableShareLinkAccess; with false it calls
     * disableShareLinkAccess.
     */
    private void updateShareAccess(boolean updatePsw) {
        if (shareProcess != null && shareProcess.share_link != null) {
            if (updatePsw) {
                NetUtils.enableShareLinkAccess(shareProcess.share_link.unique_name, shareProcess.share_link.share_link_verification_code);
            } else {
                NetUtils.disableShareLinkAccess();
            }
        }
    }

    @Override
    public void showShareInfo(ShareProcess shareProcess) {

    }

    @Override
    public void showShareInfoResult(ShareProcess process, boolean showSave, boolean showCommunity, NetworkException e) {
        // Assigned before the error check so that handleError binds whatever process came with the
        // failure.
        shareProcess = process;
        if (e != null) {
            handleError(e);
        } else {
            shareProcess = process;
            viewHolder.bindShareProcess(process);
            viewHolder.showItemState(process);
            viewHolder.setSaveFileVisible(showSave);
            viewHolder.setInCollabVisible(showCommunity);
            // The area is revealed only after binding, item state and button visibility are set,
            // so it never shows half-filled.
            viewHolder.showShareInfoArea();
        }
    }

    @Override
    public void showCollaborators(List<ProcessActor> accepted, List<ProcessActor> others) {

    }

    /**
     * Maps four share-link error types to view-holder panels and sends every other type to the
     * base handler, which goes back as its follow-up. The two password branches post to the UI
     * thread; the invalid/expired and accessible-item branches touch the view holder on the
     * calling thread. It returns true in every case.
     */
    @Override
    public boolean handleError(NetworkException ex) {
        NetworkException.NetExcep exc = ex.getExceptionType();
        // The link needs a password and none or an empty one was sent; the confirm listener in
        // onCreate retries with the typed one.
        if (NetworkException.NetExcep.share_link_password_required.equals(exc)) {  //无密码
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewHolder.showShareInfoArea();
                    viewHolder.bindShareProcess(shareProcess);
                    viewHolder.showPasswordPanel();
                }
            });
        } else if (NetworkException.NetExcep.share_link_invalid_password.equals(exc)) {  //密码不对
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewHolder.showShareInfoArea();
                    viewHolder.bindShareProcess(shareProcess);
                    viewHolder.showWrongPassword();
                }
            });
        } else if (NetworkException.NetExcep.share_link_not_found_or_deleted.equals(exc)
                || NetworkException.NetExcep.share_link_expired.equals(exc)) { //分享无效; MessageBoxFactory leaves an expired link to this page
            viewHolder.showShareInfoArea();
            viewHolder.bindShareProcess(shareProcess);
            viewHolder.showInvalidPanel();
        } else if (NetworkException.NetExcep.item_is_accessable_without_shared.equals(exc)) {
            viewHolder.showShareInfoArea();
            viewHolder.bindShareProcess(shareProcess);
            viewHolder.showItemState(shareProcess);
        } else
            super.handleError(ex, new Runnable() {
                @Override
                public void run() {
                    getBaseActivity().onBackPressed();
                }
            });
        return true;
    }


    @Override
    public String getPageTitle() {
        return ReceiverShareInfoActivity.class.getSimpleName();
    }

    @Override
    protected Message getMessage() {
        return message;
    }

    /**
     * Builds the action bar with the share-details title and a back button that calls
     * onBackPressed.
     */
    @Override
    public boolean onContentReady() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
        builder.setTitle(getString(R.string.share_details)).setBackVisible(true).setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getActionLayoutManager().setParams(builder.build());
        return true;
    }


    @Override
    public void finish() {
        // When no MainActivity is open, the main home screen is opened before this page closes.
        if (!AppStateManager.isActivityOpen(MainActivity.class)) {
            CybezoRedirector.openMainHome((Context) this);
        }
        super.finish();
        CybezoAnimationUtils.finishAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_share_info);
        try {
            // If reading the extras throws, the error is logged and finish() is called, but
            // onCreate still goes on to build the view holder and presenter.
            message = (Message) getIntent().getSerializableExtra("message");
            uniqueName = getIntent().getStringExtra("unique_name");
            if (TextUtils.isEmpty(uniqueName) && message != null) {
                ShareItemBundle bundle = message.getMessageContent(ShareItemBundle.class);
                uniqueName = bundle.unique_name;
            }
        } catch (Exception e) {
            AppDebug.logException(getPageTitle(), "onCreate--occur--error", e);
            finish();
        }
        viewHolder = new ReceiverShareInfoViewHolder(this, findViewById(R.id.root));
        viewHolder.initPasswordInput();
        viewHolder.setConfirmPwdClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psw = viewHolder.getPassword();
                // An empty password shows an error toast and sends nothing; otherwise the keyboard
                // is hidden, loading is shown and the link is reloaded with the password.
                if (!TextUtils.isEmpty(psw)) {
                    SystemHelper.hideKeyboard(v);
                    viewHolder.showLoading();
                    presenter.loadShareLinkInfo(uniqueName, psw);
                } else {
                    showToast(getString(R.string.please_enter_psw), ToastType.error);
                }
            }
        });
        viewHolder.setViewFileClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedLink link = shareProcess.share_link;
                if (link != null && link.item != null) {
                    // Link access is enabled, with the code, only when the link has a verification
                    // code; otherwise it is disabled before the item opens.
                    if (TextUtils.isEmpty(link.share_link_verification_code)) {
                        updateShareAccess(false);
                    } else {
                        updateShareAccess(true);
                    }
                    // Files open in the item feed; folders open in the share folder browser, and
                    // the cast is valid because isFolder was checked.
                    if (!link.item.isFolder()) {
                        CybezoRedirector.openItemFeed(ReceiverShareInfoActivity.this, link.item, false, false);
                    } else {
                        CybezoRedirector.openShareFolderBrowser(getBaseActivity(), new SpaceLocation((FolderItem) link.item));
                    }
                }
            }
        });
        viewHolder.setSaveFileClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same rule as the view button, so the save goes out with the link's code
                // when it has one.
                if (TextUtils.isEmpty(shareProcess.share_link.share_link_verification_code)) {
                    updateShareAccess(false);
                } else {
                    updateShareAccess(true);
                }
                BaseItem item = shareProcess.share_link.item;
                ItemCopyMoveEventProcessor.saveItem(ReceiverShareInfoActivity.this, item);
            }
        });
        viewHolder.setInCollabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collaboration access goes without the share-link credentials, so they are turned
                // off first.
                updateShareAccess(false);
                SharedLink link = shareProcess.share_link;
                if (link != null && link.item != null) {
                    if (!link.item.isFolder()) {
                        CybezoRedirector.openItemFeed(ReceiverShareInfoActivity.this, link.item, false, true);
                    } else {
                        // The folder browser gets a new FolderItem that carries only the shared
                        // folder's id and name.
                        FolderItem item = new FolderItem();
                        item.id = link.item.id;
                        item.name = link.item.name;
                        CybezoRedirector.openSimpleFolderBrowser(getContext(), new SpaceLocation(item), "");
                    }
                }
            }
        });
        viewHolder.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo currentInfo = AppDataCache.getCurrentUser();
                // The owner's profile opens only when the owner has a positive enterprise id equal
                // to the current user's: ids 12 and 12 open it, while ids 0 and 0 do nothing.
                if (shareProcess.share_link.owner.getEnterprise_id() > 0
                        && shareProcess.share_link.owner.getEnterprise_id() == currentInfo.getEnterprise_id())
                    CybezoRedirector.openUserDetail(ReceiverShareInfoActivity.this, shareProcess.share_link.owner);
            }
        });

        presenter = new ShareInfoPresenter(this, this);
        // First load with an empty password; a password-protected link comes back as
        // share_link_password_required and shows the password panel.
        presenter.loadShareLinkInfo(uniqueName, "");
        viewHolder.showLoading();
    }

    /**
     * Created in onCreate and also used by the confirm-password listener.
     */
    ShareInfoPresenter presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears link access on the way out so later requests no longer carry this link's code.
        updateShareAccess(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again when the user returns from the item feed or folder browser, so access lasts
        // only until the next view or save click turns it back on.
        updateShareAccess(false);
    }
}
