/*
 * Binds the sender-side share screen: a file summary, a version option, permission summaries, a
 * message and a confirm action. The constructor injects the widgets, builds a FileInfoHolder on
 * the same content view and raises the confirm view's elevation. bindShareProcess configures the
 * file summary and version row from the link's item and the user's enterprise plan. It then calls
 * bindPermissions for the access, download, expiry and password rows. Listeners for edit, version
 * checkbox, confirm and message come from the caller, and getMessage reads the message text back.
 */
package com.cybezo.process.share.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.utils.Utils;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class ShareSendViewHolder {

    @ViewBind(R.id.ll_permission_person)
    private View llPermissionPerson;
    @ViewBind(R.id.ll_colleague_selector)
    private View llPermissionSelector;
    @ViewBind(R.id.tv_permission_person)
    private TextView tvPermissionPerson;
    @ViewBind(R.id.tv_permission_download)
    private TextView tvPermissionDownload;
    @ViewBind(R.id.tv_permission_time)
    private TextView tvPermissionTime;
    @ViewBind(R.id.tv_permission_lock)
    private TextView tvPermissionLock;
    @ViewBind(R.id.ll_edit)
    private View llEdit;
    @ViewBind(R.id.ll_version)
    private View llVersion;
    @ViewBind(R.id.tv_version)
    private TextView tvVersion;
    @ViewBind(R.id.tv_version_desc)
    private TextView tvVersionDesc;
    @ViewBind(R.id.ll_cb_click_area)
    private View vbClickArea;
    @ViewBind(R.id.cb_version)
    CheckBox cbVersion;
    @ViewBind(R.id.tv_msg)
    private TextView tvMsg;
    @ViewBind(R.id.ll_msg)
    private LinearLayout llMsg;
    private Context context;
    /**
     * Draws the shared item's row inside the same layout; bindShareProcess hides its extra markers
     * before binding the item.
     */
    private FileInfoHolder fileInfoHolder;
    @ViewBind(R.id.fl_confirm)
    private View confirm;
    @ViewBind(R.id.tv_confirm)
    private TextView tvConfirm;

    public ShareSendViewHolder(Context context, View activityContentView) {
        ViewBinder.bind(this, activityContentView);
        this.context = context;
        fileInfoHolder = new FileInfoHolder(context, activityContentView);
        // Elevation is set through ViewCompat, so the call is accepted on platform versions that
        // lack View elevation.
        ViewCompat.setElevation(confirm, context.getResources().getDimension(R.dimen.bottom_btn_elevation));
    }

    public String getMessage() {
        // Returns an empty string when the text is null, so callers can send it without a null
        // check.
        return tvMsg.getText() == null ? "" : tvMsg.getText().toString();
    }

    /**
     * Shows the version label, which bindShareProcess hides for pro plans; a version of 3 displays
     * V3.
     */
    public void setVersion(int version) {
        tvVersion.setVisibility(View.VISIBLE);
        tvVersion.setText(String.valueOf("V" + version));
    }

    public void setEditClickListener(View.OnClickListener editClickListener) {
        llEdit.setOnClickListener(editClickListener);
    }


    public void setVersionCheckedListener(CompoundButton.OnCheckedChangeListener versionCheckedListener) {
        cbVersion.setOnCheckedChangeListener(versionCheckedListener);
    }

    /**
     * Fills the four permission rows. Collaborator access shows only the colleague selector.
     * Otherwise personal users see neither row, and enterprise users see the audience row:
     * everyone for null or open access, company members only for any other value. A current user
     * must be present in AppDataCache.
     */
    public void bindPermissions(DataTypes.SharedLink sharedLink) {
        UserInfo userInfo = AppDataCache.getCurrentUser();
        if (Access.collaborators.getValue().equals(sharedLink.access)) {
            llPermissionSelector.setVisibility(View.VISIBLE);
            llPermissionPerson.setVisibility(View.GONE);
        } else {
            if (userInfo.isPersonal_user()) {
                llPermissionSelector.setVisibility(View.GONE);
                llPermissionPerson.setVisibility(View.GONE);
            } else {
                llPermissionSelector.setVisibility(View.GONE);
                llPermissionPerson.setVisibility(View.VISIBLE);
                if (sharedLink.access == null) {
                    tvPermissionPerson.setText(context.getString(R.string.everyone_can_visit));
                } else {
                    if (Access.open.getValue().equals(sharedLink.access)
                            || Access.open.getValue().equals(sharedLink.access)) {
                        tvPermissionPerson.setText(context.getString(R.string.everyone_can_visit));
                    } else {
                        tvPermissionPerson.setText(context.getString(R.string.only_company_member_can_visit));
                    }
                }
            }
        }


        if (sharedLink.couldDownload()) {
            tvPermissionDownload.setText(context.getString(R.string.downloadable));
        } else {
            tvPermissionDownload.setText(context.getString(R.string.disabledownload));
        }
        if (sharedLink.due_time <= 0) {//不过期
            tvPermissionTime.setText(context.getString(R.string.valid_forever));
        } else {
            // due_time is converted with Utils.toDate. A past date shows expired. A future one
            // shows a friendly relative time inside the expire_by_days string, trimmed first so no
            // stray spaces enter it.
            if (Utils.isExpired(Utils.toDate(sharedLink.due_time))) {
                tvPermissionTime.setText(context.getString(R.string.expired));
            } else {
                String expiredTimeDesc = TimeUtils.formatFriendlyTime(context.getResources(),
                        Utils.toDate(sharedLink.due_time)).trim();
                tvPermissionTime.setText(context.getString(R.string.expire_by_days, expiredTimeDesc));
            }
        }
        if (sharedLink.password_protected) {
            tvPermissionLock.setText(context.getString(R.string.has_set_pwd));
        } else {
            tvPermissionLock.setText(context.getString(R.string.has_not_set_pwd));
        }
    }

    /**
     * Needs a non-null share_link and item, because isFolder is called on the item without a
     * check.
     */
    public void bindShareProcess(ShareProcess shareProcess) {

        DataTypes.SharedLink sharedLink = shareProcess.share_link;
        BaseItem baseItem = sharedLink.item;
        // Reduces the file summary to the item's own options by hiding the more-action,
        // collaboration, label, size and download markers.
        fileInfoHolder.setMoreActionVisible(false);
        fileInfoHolder.setCollabTagVisible(false);
        fileInfoHolder.setLabelsVisible(false);
        fileInfoHolder.setSizeInfoVisible(false);
        fileInfoHolder.setDownloadTagVisible(false);
        fileInfoHolder.bindItemOptions(baseItem, false, false);

        // Pre-checks the version box only for a non-folder, non-previewable item whose link
        // already names a version above 0; otherwise the box keeps its state. A checked-change
        // listener registered earlier fires here.
        if (!baseItem.isFolder() && !CybezoFileCache.isPreviewable(baseItem) && sharedLink.item_version > 0) {
            cbVersion.setChecked(true);
        }

        // Only pro-plan enterprises get the version row, and only for non-folder, non-previewable
        // items. Every other case hides the row and uses the plain auto-update text.
        if (EnterpriseInfo.FuncType.isType(AppDataCache.getCurrentUser().getEnterprise().plan_functional_type,
                EnterpriseInfo.FuncType.pro)) {
            if (!baseItem.isFolder() && !CybezoFileCache.isPreviewable(baseItem)) {
                llVersion.setVisibility(View.VISIBLE);
                tvVersion.setVisibility(View.GONE);
                tvVersionDesc.setText(context.getString(R.string.will_auto_update_file_if_you_do_not_select_the_item));
                // Makes the whole area a toggle for the checkbox, so a tap flips its state and
                // fires the checkbox listener.
                vbClickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cbVersion.setChecked(!cbVersion.isChecked());
                    }
                });
            } else {
                llVersion.setVisibility(View.GONE);
                tvVersionDesc.setText(context.getString(R.string.will_auto_update_file));
            }
        } else {
            llVersion.setVisibility(View.GONE);
            tvVersionDesc.setText(context.getString(R.string.will_auto_update_file));
        }

        bindPermissions(sharedLink);

        // An empty description leaves the current text in place, so a message set earlier through
        // setMessage survives.
        if (!TextUtils.isEmpty(shareProcess.description)) {
            tvMsg.setText(shareProcess.description);
        }
    }

    public void setMessage(String message) {
        tvMsg.setText(message);
    }

    /**
     * Only the label colour changes; the confirm view's enabled state and click listener stay as
     * they are.
     */
    public void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            tvConfirm.setTextColor(ContextCompat.getColor(context, R.color.application_theme_color));
        } else {
            tvConfirm.setTextColor(Color.parseColor("#dbdcdd"));
        }
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        confirm.setOnClickListener(confirmClickListener);
    }

    public void setConfirmText(String text) {
        tvConfirm.setText(text);
    }

    public void setMsgClickListener(View.OnClickListener onClickListener) {
        llMsg.setOnClickListener(onClickListener);
    }
}
