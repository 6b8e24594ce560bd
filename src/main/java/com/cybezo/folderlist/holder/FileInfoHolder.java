/*
 * Row holder for a file or folder in a file list. ViewBinder fills the annotated view fields from
 * the row, and bindItemDetails writes the name, modified info, icon and tags through
 * ItemHolderTools. The bound item is kept in currentItem, so a later setMoreVisible(true) can
 * enable the "more" button only when PermissionsManager.hasNoPermission is false for that item.
 * The checkbox is hidden at construction and shown by setCheckedWithListener or by selection mode.
 * The offline badge is delegated to ItemHolderTools.bindOfflineTag with a caller-supplied
 * runnable.
 */
package com.cybezo.folderlist.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderlist.tag.ClipLabels;
import com.cybezo.model.Tag;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

/**
 * 文件列表中FileFolder元素的视图索引，具体绑定了文件（夹）的相关信息到视图
 */
public final class FileInfoHolder extends BaseItemHolder {

    /**
     * This is a separate field from BaseItemHolder's public checkBox, which it hides inside this
     * class. This one is filled by ViewBinder and is used by this class's own checkbox methods,
     * while the inherited setChecked and setCheckBoxVisible act on the base field.
     */
    @ViewBind(id = R.id.radioSelected)//复选框
    private CheckBox checkBox;
    @ViewBind(id = R.id.album_thumb)//文件图标
    public ImageView album_thumb;

    @ViewBind(id = R.id.album_name)
    public TextView album_name;

    @ViewBind(id = R.id.album_date)
    public TextView album_date;


    @ViewBind(id = R.id.label)
    private ClipLabels clipLabels;   //文件(夹)弹性Label

    @ViewBind(id = R.id.iv_download_tag)
    public ImageView downloadTag;   //文件(夹)右边的离线同步icon

    /**
     * Supplied by the caller rather than read from the row view, and used for strings, icons and
     * tags.
     */
    public Context context;
    public BaseItem currentItem;

    public FileInfoHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // This must run before setCheckBoxShown, which reads the checkbox field that ViewBinder
        // fills.
        ViewBinder.bind(this, itemView);
        setCheckBoxShown(false);
    }

    //隐藏或显示checkbox
    private void setCheckBoxShown(boolean hasShow) {
        if (checkBox != null) {
            checkBox.setVisibility(hasShow ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleChecked() {
        if (checkBox != null) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }


    /**
     * 将baseitem的数据bind到对应的viewholder中
     */
    public void bindItem(BaseItem baseItem) {
        // Shows the labels, the date and the file icon.
        bindItemOptions(baseItem, true, false);
    }


    /**
     * The offline badge is touched only when the layout has R.id.iv_download_tag.
     */
    public void bindOfflineTag(BaseItem item, UserInfo info, ItemHolderTools.OfflineRunnable runnable) {
        if (downloadTag != null) {
            ItemHolderTools.bindOfflineTag(context, info, item, downloadTag, runnable);
        }
    }

    public void bindItemOptions(
            BaseItem baseItem, boolean showLabel, boolean hideDate) {
        bindItemDetails(baseItem, showLabel, hideDate, false);

    }

    public void bindItemDetails(
            BaseItem baseItem, boolean showLabel, boolean hideDate, boolean hideFileIcon) {


        // This is stored even when null, so a later setMoreVisible(true) disables the more button
        // for an empty row.
        this.currentItem = baseItem;

        // When baseItem is null, no view is changed, so the row keeps what the previous binding
        // showed.
        if (baseItem != null) {
            ItemHolderTools.bindName(context, baseItem, album_name);//项目名称
            // Hiding the date only skips binding it. The date view keeps its old text and
            // visibility, and setSizeInfoVisible controls whether it shows.
            if (!hideDate) {
                ItemHolderTools.bindModifiedInfo(context, baseItem, album_date); //时间
            }
            if (!hideFileIcon) {//图标
                // Only FileItem and FolderItem instances get an icon. Any other BaseItem subtype
                // leaves the previous image in place.
                if (baseItem instanceof FileItem) {//如果为File类型
                    ItemHolderTools.bindIcon(context, baseItem, album_thumb);
                } else if (baseItem instanceof FolderItem) {//如果为Folder类型
                    ItemHolderTools.bindIcon(context, baseItem, album_thumb);
                }
            }
            if (showLabel) {//根据条件显示或隐藏label
                setTags(baseItem.getTags());
            } else {
                // A null list hides the label view, the same as an item without tags.
                setTags((List<Tag>) null);
            }
        }
    }

    /**
     * 设置 file item 标签
     */
    public void setTags(List<Tag> tags) {
        if (clipLabels != null) {
            // A null or empty list hides the labels instead of showing an empty container.
            if (tags == null || tags.isEmpty()) {
                clipLabels.setVisibility(View.GONE);
            } else {
                clipLabels.setVisibility(View.VISIBLE);
                clipLabels.setTags(context, tags);
            }
        }
    }


    public void setCheckedWithListener(boolean checked, CompoundButton.OnCheckedChangeListener listener) {

        // Showing the checkbox is part of this call, so callers don't need a separate visibility
        // step.
        setCheckBoxShown(true);
        if (checkBox != null) {
            // The listener is detached before setChecked so that restoring the state on a recycled
            // row does not fire the previously attached listener. The new listener is attached
            // afterwards.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(listener);
        }

    }


    public void setContentEnabled(boolean enabled) {

        // Any of these views may be null, and setViewsEnabled skips null entries.
        setViewsEnabled(enabled, album_thumb
                , album_name
                , album_date
                , checkBox
                , downloadTag
                , clipLabels);

    }


    /**
     * In selection mode the checkbox is shown and the more view stops taking clicks. The more view
     * stays visible.
     */
    public void setSelectionMode(boolean checkState) {
        if (checkBox != null) {
            checkBox.setVisibility(checkState ? View.VISIBLE : View.GONE);
        }
        if (moreView != null) {
            moreView.setClickable(!checkState);
        }
    }

    public void setLabelsVisible(boolean labelsVisible) {
        if (clipLabels != null) {
            clipLabels.setVisibility(labelsVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setMoreVisible(boolean isVisible) {
        super.setMoreVisible(isVisible);
        // Only a show call updates the enabled state. It is disabled when there is no current item
        // or when the item's parsed permissions count as no permission. A hide call leaves the
        // enabled state as it was.
        if (isVisible) {
            if (currentItem == null) {
                setMoreEnabled(false);
            } else {
                setMoreEnabled(!PermissionsManager.hasNoPermission(currentItem.parsePermissions()));
            }
        }
    }


    /** Shows or hides the "more" button (setMoreVisible). */
    public void setMoreActionVisible(boolean isVisible) {
        setMoreVisible(isVisible);
    }

    /** Shows or hides the collaboration mark of a row (R.id.img_top_tag, when the layout has one). */
    public void setCollabTagVisible(boolean isVisible) {
        // Looked up on each call instead of being kept in a bound field.
        View collabTag = itemView.findViewById(R.id.img_top_tag);
        if (collabTag != null) {
            collabTag.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the second line (size and modification time). */
    public void setSizeInfoVisible(boolean isVisible) {
        if (album_date != null) {
            album_date.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setDownloadTagVisible(boolean isVisible) {
        if (downloadTag != null) {
            downloadTag.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

}
