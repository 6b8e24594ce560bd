/*
 * Shows the properties of a file or folder passed in through the intent under "item": name, size,
 * owner or department, creation and last-action times, description, storage and the location path.
 * onCreate first binds the passed item with only its basic fields. It then asks ItemOperatorHelper
 * for the full folder or file and rebinds on the UI thread when that arrives, while errors go to
 * handleError. The current item is saved under the same "item" key, so a recreated activity
 * rebinds from the bundle instead of the intent.
 */
package com.cybezo.folderlist.property;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.contacts.departmentlist.BasePathTitleHolder;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.ActionStatus;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemPropertyActivity extends BaseActionBarActivity {

    @ViewBind(id = R.id.iv_item_icon)
    private ImageView ivIcon;

    @ViewBind(id = R.id.tv_item_name)
    private TextView tvName;

    @ViewBind(id = R.id.tv_item_owner)
    private TextView tvOwner;

    @ViewBind(id = R.id.tv_owner_title)
    private TextView tvOwnerTitle;

    @ViewBind(id = R.id.tv_item_size)
    private TextView tvSize;

    @ViewBind(id = R.id.tv_create_time)
    private TextView tvCreateTime;

    @ViewBind(id = R.id.ll_modified)
    private LinearLayout ll_modified;

    @ViewBind(id = R.id.tv_modified_time)
    private TextView tvModifiedTime;

    @ViewBind(id = R.id.ll_path)
    private View llPath;

    @ViewBind(id = R.id.tv_description)
    private TextView tvDescription;

    @ViewBind(id = R.id.ll_description)
    private LinearLayout llDescription;

    @ViewBind(id = R.id.tv_storage)
    private TextView tvStorage;

    @ViewBind(id = R.id.ll_storage)
    private LinearLayout llStorage;

    private BaseItem currentItem;

    private PathViewHolder pathHolder;

    @Override
    public String getPageTitle() {
        return ItemPropertyActivity.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        Params.Builder builder = Params.builder().setTitle(getString(R.string.property)).setLeftText(getString(R.string.close));
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playCloseAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_property);
        // On first launch the item comes from the intent; after recreation it comes from the state
        // written by onSaveInstanceState under the same key.
        if (savedInstanceState == null) {
            currentItem = (BaseItem) getIntent().getSerializableExtra("item");
        } else {
            currentItem = (BaseItem) savedInstanceState.getSerializable("item");
        }
        // Binding must run after setContentView and before the path holder is built, because
        // llPath and the text views are null until it runs.
        ViewBinder.bind(this);
        // -1 is passed as the default item layout; the layout for each path segment is supplied by
        // setItemLayout on the next line.
        pathHolder = new PathViewHolder(llPath, -1, getResources().getColor(R.color.transparent), getResources().getColor(R.color.goto_path_clickable_text)
                , getResources().getColor(R.color.goto_path_default_text), R.drawable.vector_arrow_route);
        pathHolder.setItemLayout(R.layout.item_property_path);
        pathHolder.setClickAll(true);
        // The first pass uses nameOnly true, so the owner and last-action rows stay untouched
        // until the full item has loaded.
        bindItem(currentItem, true);
        // The icon is loaded only once, from the passed item; showItem does not reload it.
        loadIcon(currentItem);
        if (currentItem.isFolder()) {
            // The trash flag of the passed item is forwarded together with its id.
            ItemOperatorHelper.getInstance(getContext()).getFolderWithScenario(currentItem.getId(), currentItem.in_trash, new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                @Override
                public void onSuccess(final FolderItem data) {
                    // bindItem touches views, and views must be changed on the UI thread, so the
                    // rebind is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showItem(data);
                        }
                    });

                }

                @Override
                public void onError(NetworkException exception) {
                    // On error nothing is rebound, so the partial view from the first pass stays
                    // on screen.
                    handleError(exception);
                }
            });
        } else {
            ItemOperatorHelper.getInstance(getContext()).getFileWithScenario(currentItem.getId(), currentItem.in_trash
                    , new ItemOperatorHelper.OnItemOperatorCallback<FileItem>() {
                        @Override
                        public void onSuccess(final FileItem data) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showItem(data);
                                }
                            });
                        }

                        @Override
                        public void onError(NetworkException exception) {
                            handleError(exception);
                        }
                    });
        }

    }

    private void showItem(BaseItem data) {
        bindItem(data, false);
    }

    /**
     * The placeholder resource comes from the item's icon type. A file item with a thumbnail is
     * loaded by its version key and id with that placeholder; any other item gets the placeholder
     * set directly.
     */
    private void loadIcon(BaseItem data) {
        if (ivIcon != null) {
            Context context = getContext();
            int placeholder = ImageLoaderHelper.getFileIconRes(FileIconUtils.getIconType(data));
            if (data instanceof FileItem && FileIconUtils.hasThumbnail(context, data)) {
                ImageLoaderHelper.getInstance(getContext()).displayProfilePic(ivIcon
                        , ((FileItem) data).getFile_version_key(), data.id, placeholder);
            } else {
                ImageLoaderHelper.getInstance(context).displayImage(ivIcon);
                ivIcon.setImageResource(placeholder);
            }
        }
    }

    /**
     * Can be called more than once. Each call resets name, size, creation time, description,
     * storage and path, while owner and modified rows are only written when nameOnly is false.
     */
    public void bindItem(BaseItem data, boolean nameOnly) {
        tvName.setText(data.name);
        tvSize.setText(SystemHelper.formatFileSize(data.size));
        // Owner and modification details are only filled in once the full item has been loaded.
        if (!nameOnly) {
            // The space of the item decides the owner row. In an internal space a named department
            // wins over the owner. In an external space the enterprise name is shown, or, without
            // an enterprise, the owner name followed by the personal-account text in parentheses.
            SpaceLocation location = new SpaceLocation(data.full_space);
            if (!location.isExternalSpace()) {
                // A department whose name is null falls back to the owner row.
                if (data.department != null && data.department.getName() != null) {
                    tvOwnerTitle.setText(getString(R.string.belong_to_department));
                    tvOwner.setText(data.department.getName());
                } else {
                    tvOwnerTitle.setText(getString(R.string.owner));
                    tvOwner.setText(data.owned_by == null ? "" : data.owned_by.getName());
                }
            } else {
                if (location.spaceType.enterprise == null) {
                    tvOwnerTitle.setText(getString(R.string.owner));
                    tvOwner.setText((data.owned_by == null ? "" : data.owned_by.getName()) + "("
                            + getString(R.string.personal_account) + ")");
                } else {
                    tvOwnerTitle.setText(getString(R.string.belong_to_enterprise));
                    tvOwner.setText(location.spaceType.enterprise.name);
                }
            }
        }
        // Creation time is followed by the owner name in parentheses; with no owner this ends in "
        // ()".
        tvCreateTime.setText(TimeUtils.formatShortTime(getResources(), data.created_at) + " ("
                + (data.owned_by == null ? "" : data.owned_by.getName()) + ")");
        // Only updated, created and deleted actions show the modified row, and only after the full
        // load. This method only ever makes the row visible and never hides it.
        if (!nameOnly && data.action_status != null &&
                (data.action_status.isType(ActionStatus.ActionType.updated) ||
                        data.action_status.isType(ActionStatus.ActionType.created) ||
                        data.action_status.isType(ActionStatus.ActionType.deleted))) {
            ll_modified.setVisibility(View.VISIBLE);
            tvModifiedTime.setText(TimeUtils.formatShortTime(getResources(), data.action_status.action_time) +
                    " (" + (data.action_status.action_by == null ? "" : data.action_status.action_by.getName()) + ")");
        }

        // A null or empty description hides its row; the storage row below follows the same rule.
        if (!TextUtils.isEmpty(data.description)) {
            llDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(data.description);
        } else {
            llDescription.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.storage)) {
            tvStorage.setText(data.storage);
            llStorage.setVisibility(View.VISIBLE);
        } else {
            llStorage.setVisibility(View.GONE);
        }

        // The path starts with the item's space, followed by its path entries in order. The space
        // is also passed as the root, and the list is rebuilt on each call, so the second pass
        // replaces the first.
        ArrayList<Serializable> path = new ArrayList<>();
        path.add(data.full_space);
        if (data.path != null) {
            path.addAll(data.path);
        }
        pathHolder.bindPath(path.get(0), path);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the item here lets onCreate skip the intent after recreation.
        outState.putSerializable("item", currentItem);
    }

    /**
     * Labels each path segment: a SpaceType shows its space name, a BaseItem its name, and
     * anything else an empty string.
     */
    class PathViewHolder extends BasePathTitleHolder<Serializable> {

        public PathViewHolder(View v, int defaultItemLayout, int defaultTextColor, int clickableTextColor, int normalTextColor, int pathDrawableRes) {
            super(v, defaultItemLayout, defaultTextColor, clickableTextColor, normalTextColor, pathDrawableRes, 0);
        }

        @Override
        protected String getTitleText(Serializable serializable) {
            String str = "";
            if (serializable instanceof SpaceType) {
                str = ItemHolderTools.getSpaceName(context, (SpaceType) serializable);
            } else if (serializable instanceof BaseItem) {
                str = ((BaseItem) serializable).name;
            }
            return str;
        }
    }
}
