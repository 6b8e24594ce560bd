/*
 * Row holder for a recently viewed entry. It wraps a RecentItem whose inner file item supplies the
 * name, icon and permission check, and ItemHolderTools fills the path line. bindItem stores the
 * entry before calling setMoreVisible(true), because the override reads it to decide whether the
 * more button is enabled. The context is taken from the row view itself.
 */
package com.cybezo.folderlist.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.AutoFitPathTextView;

/**
 * 最近浏览的单个项目
 */
public class RecentInfoHolder extends BaseItemHolder {

    @ViewBind(id = R.id.album_thumb)//文件图标
    public ImageView album_thumb;

    @ViewBind(id = R.id.album_name)
    public TextView album_name;

    @ViewBind(id = R.id.album_path)
    public AutoFitPathTextView album_path;

    @ViewBind(id = R.id.iv_download_tag)
    public ImageView downloadTag;   //文件夹右边的离线同步icon

    public Context context;

    private RecentItem recentItem;

    public RecentInfoHolder(View itemView) {
        super(itemView);
        // Taken from the row view, unlike FileInfoHolder, which receives its context from the
        // caller.
        context = itemView.getContext();
        // ViewBinder fills the annotated fields. A field whose view is missing from the layout is
        // skipped by the null checks below.
        ViewBinder.bind(this, itemView);
    }

    public void bindOfflineTag(BaseItem fileItem, UserInfo currentUser, ItemHolderTools.OfflineRunnable runnable) {
        if (downloadTag != null) {
            ItemHolderTools.bindOfflineTag(context, currentUser, fileItem, downloadTag, runnable);
        }
    }

    public void bindItem(final RecentItem baseItem) {
        // Stored before setMoreVisible below, which reads it, and also stored when null.
        this.recentItem = baseItem;
        if (baseItem != null) {

            // getFileItem() may be null; the name is then cleared and bindIcon shows the default
            // icon.
            if (baseItem.getFileItem() != null) {
                ItemHolderTools.bindName(context, baseItem.getFileItem(), album_name);
            } else if (album_name != null) {
                album_name.setText(null);
            }
            // This is called even when the file item is null, in which case bindIcon shows the
            // default file icon.
            ItemHolderTools.bindIcon(context, baseItem.getFileItem(), album_thumb);
            // bindRecentPath shows the no-permission text when the inner file item is null.
            ItemHolderTools.bindRecentPath(context, baseItem, album_path);
            setMoreVisible(true);
        }
    }


    /**
     * Reads recentItem only when it and its file item are non-null.
     */
    @Override
    public void setMoreVisible(boolean isVisible) {
        super.setMoreVisible(isVisible);
        // When there is no file item, the base call only shows the more view and leaves its
        // enabled state as it was.
        if (isVisible && recentItem != null && recentItem.getFileItem() != null) {
            setMoreEnabled(!PermissionsManager.hasNoPermission(recentItem.getFileItem().parsePermissions()));
        }
    }

}
