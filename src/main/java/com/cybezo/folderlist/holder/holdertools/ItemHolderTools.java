/*
 * Static binding helpers shared by the list row holders. Each takes a context, a model item and a
 * target view, returns early when the view is missing, and writes text, an icon or a visibility.
 * Several check PermissionsManager.hasNoPermission first and show a no-permission text or icon
 * instead of the item's data. bindOfflineTag and OfflineRunnable work as a pair: the image view's
 * tag is set to the item being bound, the runnable is run through TaskBuilder, and its result is
 * applied only while the tag still equals its file. This way a recycled row drops results meant
 * for an earlier item.
 */
package com.cybezo.folderlist.holder.holdertools;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.DataRunnable;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.view.AutoFitPathTextView;

import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * 基于item holder 的一些封装方法
 */
public class ItemHolderTools {


    /**
     * Returns an empty string in four cases: a null space type, an unknown type, a department
     * space without a department, or an external space with neither an enterprise nor a user. An
     * external space prefers the enterprise name over the user name.
     */
    public static String getSpaceName(Context context, SpaceType spaceType) {
        if (spaceType != null) {
            Resources res = context.getResources();
            String spaceName = "";
            if (SpaceType.Type.department_space.name().equals(spaceType.type)) {
                if (spaceType.department != null) {
                    spaceName = spaceType.department.getName();
                }
            } else if (SpaceType.Type.external_space.name().equals(spaceType.type)) {
                if (spaceType.enterprise != null) {
                    spaceName = spaceType.enterprise.name;
                } else if (spaceType.user != null) {
                    spaceName = spaceType.user.getName();
                }
            } else if (SpaceType.Type.personal_space.name().equals(spaceType.type)) {
                // For a personal space, the name depends on whether the current user is a personal
                // user: such users see R.string.my_files, and others see R.string.personal_files.
                spaceName = res.getString(SettingProvider.getCurrentUser(context).isPersonal_user() ? R.string.my_files : R.string.personal_files);
            } else if (SpaceType.Type.collab_space.name().equals(spaceType.type)) {
                spaceName = context.getString(R.string.collab_about_me);
            } else if (SpaceType.Type.offline_space.name().equals(spaceType.type)) {
                spaceName = context.getString(R.string.offline);
            } else if (SpaceType.Type.trash_space.name().equals(spaceType.type)) {
                spaceName = context.getString(R.string.menu_trash);
            }
            return spaceName;
        }
        return "";
    }

    public static void bindPath(Context context, BaseItem mFileItem, View llPath, TextView pathText, boolean isShowAbout) {
        if (pathText == null) {
            return;
        }

        // A null item also gets the no-permission text. In that case llPath is left unchanged.
        if (mFileItem == null || PermissionsManager.hasNoPermission(mFileItem.parsePermissions())) {//对于某种情况的处理
            pathText.setText(context.getString(R.string.no_permission_item_desc));
            return;
        }

        List<BaseItem> list = mFileItem.getPath();
        String name;
        // Items at the top of a space (parent id 0 or less), or items without a path, show their
        // space name. Otherwise the last path entry is shown, so a path [A, B] gives B.
        if ((mFileItem.getParent_folder_id() <= 0 || list == null || list.isEmpty())) {
            name = getSpaceName(context, mFileItem.full_space);
        } else {
            name = list.get(list.size() - 1).name;
        }

        if (TextUtils.isEmpty(name)) {
            // The row is hidden when no name resolves. llPath is read only from here on, so it
            // must be non-null whenever the item is non-null and has permission.
            llPath.setVisibility(View.GONE);
        } else {
            llPath.setVisibility(View.VISIBLE);
            String text = context.getString(R.string.at_where, name);
            if (isShowAbout) {
                // Only the name inside the formatted at_where text is coloured with the theme
                // colour.
                pathText.setText(SpannableHelper.highlight(text, name, ContextCompat.getColor(context, R.color.application_theme_color)));
            } else {
                pathText.setText(text);
            }
        }

    }

    public static void bindIcon(Context context, BaseItem mFileItem, ImageView imageView) {
        bindIconWithPermission(context, mFileItem, imageView, true);
    }

    public static void bindIconWithPermission(Context context, BaseItem mFileItem, ImageView imageView, boolean checkPermission) {
        if (imageView == null) {
            return;
        }
        if (mFileItem == null) {
            imageView.setImageResource(R.drawable.vector_type_file_default);
            return;
        }
        if (checkPermission) {
            // If checkPermission is false, an item without permission still shows its normal icon.
            if (PermissionsManager.hasNoPermission(mFileItem.parsePermissions())) {
                imageView.setImageResource(R.drawable.vector_type_file_no_permission);
                return;
            }
        }
        int resId = ImageLoaderHelper.getFileIconRes(FileIconUtils.getIconType(mFileItem));
        // Folders, and files whose thumbnail can't be shown, get the static type icon after
        // displayImage(imageView) is called. Other files load a thumbnail keyed by file version
        // key and item id, with the type icon passed as resId.
        if (!(mFileItem instanceof FileItem) || !FileIconUtils.canShowThumbnail(context, mFileItem)) {
            ImageLoaderHelper.getInstance(context).displayImage(imageView);
            imageView.setImageResource(resId);
        } else {
            ImageLoaderHelper.getInstance(context).displayProfilePic(imageView, ((FileItem) mFileItem).getFile_version_key(), mFileItem.id, resId);
        }
    }

    public static void bindName(Context context, BaseItem mFileItem, TextView textView) {
        if (textView == null) {
            return;
        }
        // Unlike the other binders, this does not null-check mFileItem, so callers must pass a
        // non-null item.
        textView.setText(mFileItem.name);
    }


    public static void bindFullPath(Context context, BaseItem mFileItem, AutoFitPathTextView pathTextView) {
        if (pathTextView == null) {
            return;
        }
        // mFileItem must be non-null here.
        if (PermissionsManager.hasNoPermission(mFileItem.parsePermissions())) {//对于某种情况的处理
            pathTextView.setText(context.getString(R.string.no_permission_item_desc));
            return;
        }
        SpaceType spaceType = mFileItem.full_space;
        List<BaseItem> list = mFileItem.path;
        // Without a path or a space type, the view keeps its previous text.
        if (list == null || spaceType == null) {
            return;
        }

        ArrayList<String> pathList = new ArrayList<>();
        // The space name comes first, followed by each non-null path entry's name. For example, an
        // item under folders A and B gives [space name, A, B].
        pathList.add(getSpaceName(context, spaceType));

        for (BaseItem item : list) {
            if (item != null) {
                pathList.add(item.name);
            }
        }

        pathTextView.setFontAndSeparator("fonts/arrow_route.ttf", context.getString(R.string.arrow_route_font));
        pathTextView.setPath(pathList);
    }


    public static void bindRecentPath(Context context, RecentItem recentItem, AutoFitPathTextView pathTextView) {
        // A null inner file item is shown as having no permission. recentItem itself must be
        // non-null.
        if (recentItem.getFileItem() == null) {
            pathTextView.setText(context.getString(R.string.no_permission_item_desc));
        } else {
            bindFullPath(context, recentItem.getFileItem(), pathTextView);
        }
    }

    public static void bindOfflineTag(Context context, UserInfo currentUser, BaseItem item, ImageView imageView, ItemHolderTools.OfflineRunnable offlineRunnable) {
        if (imageView != null) {
            // The badge starts hidden and the tag is set to this item. A pending runnable for an
            // earlier item on this view then sees a different tag and drops its result.
            imageView.setVisibility(View.INVISIBLE);
            imageView.setTag(item);
            if (item != null && !item.isFolder() && item instanceof FileItem) {
                // Images and documents always qualify, while video and audio also need the user's
                // preview flags. currentUser is read only for those two types.
                if (CybezoFileCache.isImageType(item)
                        || CybezoFileCache.isDocumentType(item)
                        || (CybezoFileCache.isVideoType(item) && currentUser.isVideoPreviewEnable())
                        || (CybezoFileCache.isAudioType(item) && currentUser.isAudioPreviewEnable())) {
                    TaskBuilder.getInstance().execute(offlineRunnable);
                } else {
                    // For items that don't qualify, the tag is cleared so that any pending result
                    // for this view is ignored and the badge stays hidden.
                    imageView.setTag(null);
                }
            } else {
                imageView.setTag(null);
            }
        }
    }

    public static void setViewsDimmed(boolean dimmed, View... views) {
        // A dimmed view gets 0.2 alpha, the same value setViewsEnabled uses, but the enabled state
        // is left untouched.
        float alpha = dimmed ? 0.2f : 1;
        for (View itemView : views) {
            if (itemView != null) {
                itemView.setAlpha(alpha);
            }
        }
    }

    public static void bindModifiedInfo(Context context, BaseItem baseItem, TextView infoText) {
        if (infoText == null || baseItem == null) {
            return;
        }
        if (PermissionsManager.hasNoPermission(baseItem.parsePermissions())) {
            infoText.setText(R.string.no_permission_item_desc);
            return;
        }

        // Trashed items show the deletion time and size, wrapped in R.string.delete_at_sometime,
        // instead of modification info.
        if (baseItem.isIn_trash()) {
            String time = TimeUtils.formatShortTime(context.getResources(), baseItem.deleted_at) + ", " + SystemHelper.formatFileSize(baseItem.size);
            String deleteAtSometime = context.getString(R.string.delete_at_sometime, time);
            infoText.setText(deleteAtSometime);
            return;
        }

        StringBuilder builder = new StringBuilder();

        // Modification time is preferred, then creation time. A value of 0 counts as missing, and
        // if both are 0 only the size is shown, without the comma.
        if (baseItem.modified_at != 0) {
            builder.append(TimeUtils.formatShortTime(context.getResources(), baseItem.modified_at));
            builder.append(", ");
        } else if (baseItem.created_at != 0) {
            builder.append(TimeUtils.formatShortTime(context.getResources(), baseItem.created_at));
            builder.append(", ");
        }

        builder.append(SystemHelper.formatFileSize(baseItem.size));
        infoText.setText(builder.toString());
    }

    /**
     * 查询文件的离线状态，并在图标上显示对应的角标
     */
    public static class OfflineRunnable extends BaseProcessable {

        /**
         * The file whose offline state is looked up. It must equal the image view's tag for a
         * result to be shown.
         */
        FileItem file;
        ImageView imageView;
        Context context;

        public OfflineRunnable(FileItem file, ImageView imageView, Context context) {
            this.file = file;
            this.imageView = imageView;
            this.context = context;
        }

        @Override
        protected Object doWork(ProcessParam param) {
            return loadOfflineIcon(param);
        }


        protected void showResult(ProcessParam param, Integer resId) {
            // Checked here and again on the UI thread, because the row can be rebound between
            // posting the update and running it.
            if (file.equals(imageView.getTag())) {
                // If the context is a BaseActivity, the update runs through runOnUiThread.
                // Otherwise it is posted to the image view.
                if (context != null && context instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) context;
                    baseActivity.runOnUiThread(new DataRunnable<Integer>(resId) {
                        @Override
                        public void onRun(Integer integer) {
                            if (file.equals(imageView.getTag())) {
                                // A null resource id means no offline state, so the badge is
                                // hidden.
                                if (integer == null) {
                                    imageView.setVisibility(View.INVISIBLE);
                                } else {
                                    imageView.setVisibility(View.VISIBLE);
                                    imageView.setImageResource(integer);
                                }
                            }
                            // The context reference is set to null once this UI update has run.
                            context = null;
                        }
                    });


                } else {
                    imageView.post(new DataRunnable<Integer>(resId) {
                        @Override
                        public void onRun(Integer idRes) {
                            if (file.equals(imageView.getTag())) {
                                if (idRes == null) {
                                    imageView.setVisibility(View.INVISIBLE);
                                } else {
                                    imageView.setVisibility(View.VISIBLE);
                                    imageView.setImageResource(idRes);
                                }
                            }
                        }
                    });
                }

            }
        }


        @Override
        protected void onPostResult(ProcessParam param, Object result) {
            // The cast holds because doWork returns the Integer from loadOfflineIcon, which may be
            // null.
            showResult(param, (Integer) result);
        }


        protected Integer loadOfflineIcon(ProcessParam param) {

            // A record in the offline store takes priority and gives the download corner.
            // Otherwise a file that OfflineHelper reports as offline gives the sync corner, and
            // anything else yields null.
            boolean exists = OfflineItemService.getInstance().existsByFileId(file.id);
            AppDebug.logDebug("OFFLINE", "获取数据库结果" + exists);
            if (exists) {
                return R.drawable.vector_corner_download;
            } else {
                return OfflineHelper.isOffline(file) ? R.drawable.vector_corner_sync : null;
            }
        }
    }
}
