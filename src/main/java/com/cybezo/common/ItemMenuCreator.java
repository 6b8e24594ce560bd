/*
 * Builds the ordered lists of MenuItemBean entries for the action menus of trashed items, files,
 * folders and an extra file menu. Each entry is chosen from the item's parsed permissions, the
 * current user's settings and the offline cache. The public builders append entries in a fixed
 * order and reuse private helpers for the share, see-feeds, subscribe, label and trailing
 * operation groups, so an entry's position depends on which earlier groups were added. Each entry
 * carries its localized text with no id set, and some are kept but disabled or hidden rather than
 * left out.
 */
package com.cybezo.common;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.cybezo.AppDataCache;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.helper.BasePreviewHelper;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.List;

public class ItemMenuCreator {
    /**
     * Trash menu: restore when permitted, then one delete entry in the delete color whose label
     * depends on ownership, then properties. For example, an owned item without restore permission
     * yields cleanTrash and property.
     */
    public static ArrayList<MenuItemBean> createItemMenu(Context context, BaseItem item) {
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        if (PermissionsManager.hasRestorePermission(item.parsePermissions()))
            menuItems.add(new MenuItemBean(context.getString(R.string.restore)));
        UserInfo currentUser = SettingProvider.getCurrentUser(context);
        // The current user is compared with owned_by through UserInfo.equals, so SettingProvider
        // must return a non-null user here.
        if (currentUser.equals(item.owned_by)) {
            MenuItemBean menuItemBean = new MenuItemBean(context.getString(R.string.cleanTrash))
                    .setTextColor(ContextCompat.getColor(context, R.color.delete_normal));
            menuItems.add(menuItemBean);
        } else {
            MenuItemBean menuItemBean = new MenuItemBean(context.getString(R.string.delete_record))
                    .setTextColor(ContextCompat.getColor(context, R.color.delete_normal));
            menuItems.add(menuItemBean);
        }

        menuItems.add(new MenuItemBean(context.getString(R.string.property)));
        return menuItems;
    }

    public static ArrayList<MenuItemBean> createFileMenu(Context context, FileItem fileItem) {
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        Resources resources = context.getResources();
        Permissions[] permissions = fileItem.parsePermissions();
        // The frequently-used toggle is added first, so index 0 of a file menu is always that
        // entry.
        menuItems.add(createFrequentlyUsedItem(context, fileItem));
        // Passing false adds the share entry ahead of manage-share.
        menuItems.addAll(createShareMenu(context, fileItem, false));
        if (PermissionsManager.hasPreviewPermission(permissions)) {
            menuItems.add(new MenuItemBean(context.getString(R.string.comment)));
        }
        addSeeFeedsItem(context, menuItems, fileItem);
        UserInfo currentUser = SettingProvider.getCurrentUser(context);
        boolean authorized = PermissionsManager.hasDownloadPermission(permissions);
        // Offline entries are offered for PDF-category previews and images, and for video or audio
        // only when that preview is enabled for the user. && binds tighter than ||, so each enable
        // flag applies only to its own media type.
        if (PermissionsManager.hasPreviewPermission(fileItem.parsePermissions()) &&
                (CybezoFileCache.isPdfCategory(fileItem.getPreview_category())
                        || CybezoFileCache.isImageItem(fileItem)
                        || CybezoFileCache.isVideoItem(fileItem) && currentUser.isVideoPreviewEnable()
                        || CybezoFileCache.isAudioItem(fileItem) && currentUser.isAudioPreviewEnable())) {
            String cancelOrCacheName;
            // Whether an offline copy exists chooses between cancel-offline with update, or
            // make-available-offline.
            boolean isCached = OfflineItemService.getInstance().existsByFileId(fileItem.id);

            if (isCached) {
                cancelOrCacheName = resources.getString(R.string.cancel_offline);
                // Added but hidden without download permission, so the list length stays the same
                // either way.
                menuItems.add(new MenuItemBean(resources.getString(R.string.update)).setVisable(authorized));
            } else {
                cancelOrCacheName = resources.getString(R.string.downloaded_files_tolocal);
            }
            menuItems.add(new MenuItemBean(cancelOrCacheName).setVisable(authorized));
        }
        // Download permission adds the original-file download, except for Yiqixie items. It adds
        // the review pair only for non-personal users with review enabled.
        if (PermissionsManager.hasDownloadPermission(permissions)) {
            if (!CybezoFileCache.isYiqixieItem(fileItem))
                menuItems.add(new MenuItemBean(resources.getString(R.string.downloaded_origin_file)));
            if (!currentUser.isPersonal_user() && currentUser.isReviewEnable()) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.send_review)));
                menuItems.add(new MenuItemBean(resources.getString(R.string.manage_my_review)));
            }
        }
        addSubscribeItem(context, menuItems, fileItem);
        menuItems.add(createLabelItem(context, fileItem));
        // true keeps move and copy, and false leaves out print.
        menuItems.addAll(createOperationMenu(context, fileItem, true, false));
        return menuItems;
    }

    /**
     * Folder menu: the same opening as files, then collection entries when the user may upload and
     * collections are enabled. Then come see feeds, collaboration members when isFolder is true,
     * subscribe, label and the operation group with move and copy.
     */
    public static ArrayList<MenuItemBean> createFolderMenu(Context context, FolderItem folderItem) {
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        Resources resources = context.getResources();
        Permissions[] permissions = folderItem.parsePermissions();
        menuItems.add(createFrequentlyUsedItem(context, folderItem));
        menuItems.addAll(createShareMenu(context, folderItem, false));
        if (PermissionsManager.hasUploadPermission(permissions)) {
            // Reads the user from AppDataCache, whereas createFileMenu takes it from
            // SettingProvider.
            if (AppDataCache.getCurrentUser().isCollectionEnable()) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.initiate_collection)));
                menuItems.add(new MenuItemBean(resources.getString(R.string.manage_collections)));
            }
        }
        addSeeFeedsItem(context, menuItems, folderItem);
        if (folderItem.isFolder()) {
            menuItems.add(new MenuItemBean(resources.getString(R.string.check_collaboration_members)));
        }
        addSubscribeItem(context, menuItems, folderItem);
        menuItems.add(createLabelItem(context, folderItem));
        menuItems.addAll(createOperationMenu(context, folderItem, true, false));
        return menuItems;
    }

    /**
     * Returns an empty list without share permission. Otherwise it returns manage-share, preceded
     * by share unless onlyManageShare is set. Both entries stay visible but disabled when
     * is_share_disabled is true.
     */
    private static List<MenuItemBean> createShareMenu(Context context, BaseItem baseItem, boolean onlyManageShare) {
        List<MenuItemBean> menuItems = new ArrayList<>();
        Permissions[] permissions = baseItem.parsePermissions();
        if (PermissionsManager.hasSharePermission(permissions)) {
            if (!onlyManageShare)
                menuItems.add(new MenuItemBean(context.getString(R.string.share)).setEnable(!baseItem.is_share_disabled));
            menuItems.add(new MenuItemBean(context.getString(R.string.manage_my_share)).setEnable(!baseItem.is_share_disabled));
        }
        return menuItems;
    }

    /**
     * Builds the trailing group: optional move and copy, then delete and rename, then print for
     * non-experience plans when requested, then property.
     */
    private static List<MenuItemBean> createOperationMenu(Context context, BaseItem baseItem, boolean hasCopyAndMove, boolean hasPrint) {
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        Permissions[] permissions = baseItem.parsePermissions();

        // Delete and rename are shown when permitted but greyed out when
        // PermissionsManager.isLockedByOther(baseItem) is true.
        boolean enable = !PermissionsManager.isLockedByOther(baseItem);
        if (hasCopyAndMove) {
            if (PermissionsManager.canMove(context, baseItem))
                menuItems.add(new MenuItemBean(context.getString(R.string.move)));
            // Copy is gated by hasDownloadAccess, a different check from the hasDownloadPermission
            // used for other entries.
            if (PermissionsManager.hasDownloadAccess(permissions))
                menuItems.add(new MenuItemBean(context.getString(R.string.copy)));
        }
        if (PermissionsManager.canDeleteItems(context, baseItem)) {
            menuItems.add(new MenuItemBean(context.getString(R.string.delete)).setEnable(enable));

        }
        if (PermissionsManager.hasEditPropertiesPermission(permissions))
            menuItems.add(new MenuItemBean(context.getString(R.string.rename)).setEnable(enable));

        // Print is left out on the experience plan and offered only for images and PDFs the user
        // may download.
        boolean experience_plan = (AppDataCache.getCurrentUser().getPlanId() == EnterpriseInfo.PlanId.experience.getId());
        if (!experience_plan && hasPrint) {
            if (PermissionsManager.hasDownloadPermission(baseItem.parsePermissions())) {
                if ((CybezoFileCache.isImageItem(baseItem)
                        || CybezoFileCache.isPdfItem(baseItem))) {
                    menuItems.add(new MenuItemBean(context.getString(R.string.print)));
                }
            }
        }
        // Added unconditionally, so every menu that ends with this group ends with property.
        menuItems.add(new MenuItemBean(context.getString(R.string.property)));

        return menuItems;
    }

    /**
     * Extra file menu: only manage-share, then see feeds, origin version, the offline and download
     * entries, and subscribe. When faster is true it adds the HD-preview and save-to-album
     * entries, and faster also turns on print in the operation group. Move and copy are left out.
     */
    public static List<MenuItemBean> createFileExtraMenu(Context context, FileItem fileItem, boolean faster) {
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        Resources resources = context.getResources();
        Permissions[] permissions = fileItem.parsePermissions();
        menuItems.addAll(createShareMenu(context, fileItem, true));
        addSeeFeedsItem(context, menuItems, fileItem);
        if (!CybezoFileCache.isYiqixieItem(fileItem)) {
            if (PermissionsManager.hasPreviewPermission(permissions))
                menuItems.add(new MenuItemBean(resources.getString(R.string.originversion)));
        }
        UserInfo userInfo = AppDataCache.getCurrentUser();
        boolean authorized = PermissionsManager.hasDownloadPermission(permissions);
        // Unlike createFileMenu, this check does not also require preview permission.
        if (CybezoFileCache.isPdfCategory(fileItem.getPreview_category()) || CybezoFileCache.isImageItem(fileItem) || CybezoFileCache.isVideoItem(fileItem) && userInfo.isVideoPreviewEnable() || CybezoFileCache.isAudioItem(fileItem) && userInfo.isAudioPreviewEnable()) {
            String configOffline;
            boolean isCached = OfflineItemService.getInstance().existsByFileId(fileItem.id);

            if (isCached) {
                configOffline = resources.getString(R.string.cancel_offline);
                menuItems.add(new MenuItemBean(resources.getString(R.string.update)).setVisable(authorized));
            } else {
                configOffline = resources.getString(R.string.downloaded_files_tolocal);
            }
            menuItems.add(new MenuItemBean(configOffline).setVisable(authorized));
        }
        if (PermissionsManager.hasDownloadPermission(permissions)) {
            if (!CybezoFileCache.isYiqixieItem(fileItem))
                menuItems.add(new MenuItemBean(resources.getString(R.string.downloaded_origin_file)));
            if (!userInfo.isPersonal_user() && userInfo.isReviewEnable()) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.send_review)));
                menuItems.add(new MenuItemBean(resources.getString(R.string.manage_my_review)));
            }
        }
        addSubscribeItem(context, menuItems, fileItem);
        //高清预览
        boolean hdViewable = BasePreviewHelper.isHdSupported(fileItem);
        // The HD entry appears only for images that support HD and are not yet cached at
        // image_2048, so it disappears once that size has been fetched.
        if (CybezoFileCache.isImageItem(fileItem) && hdViewable && faster && !BasePreviewHelper.isCached(fileItem, PreviewType.Category.image_2048))
            menuItems.add(new MenuItemBean(resources.getString(R.string.viewer_image_2048)));
        //保存到相册
        if (CybezoFileCache.isImageItem(fileItem) && PermissionsManager.hasDownloadPermission(fileItem.parsePermissions()) && faster)
            menuItems.add(new MenuItemBean(resources.getString(R.string.save_to_photo)));

        menuItems.addAll(createOperationMenu(context, fileItem, false, faster));
        return menuItems;
    }

    /**
     * Skipped only when upload is granted without preview; in every other case the entry is added.
     */
    private static void addSeeFeedsItem(Context context, List<MenuItemBean> menuItems, BaseItem baseItem) {
        Permissions[] permissions = baseItem.parsePermissions();
        if (PermissionsManager.hasUploadPermission(permissions) && !PermissionsManager.hasPreviewPermission(permissions))
            return;
        menuItems.add(new MenuItemBean(context.getString(R.string.see_feeds)));
    }
    /**
     * Returns the toggle label: remove-from-common-use when is_frequently_used is set, otherwise
     * set-as-common-use.
     */
    private static MenuItemBean createFrequentlyUsedItem(Context context, BaseItem baseItem) {
        boolean isFrequentlyUsedItem = baseItem.is_frequently_used;
        MenuItemBean menuItemBean;

        if (isFrequentlyUsedItem) {//是常用
            menuItemBean = new MenuItemBean(context.getString(R.string.delete_common_use));

        } else {//不是常用
            menuItemBean = new MenuItemBean(context.getString(R.string.set_as_common_use));
        }
        return menuItemBean;
    }

    /**
     * Uses the same permission gate as addSeeFeedsItem. The label switches between subscribe and
     * unsubscribe on is_follow.
     */
    private static void addSubscribeItem(Context context, List<MenuItemBean> menuItems, BaseItem baseItem) {
        Permissions[] permissions = baseItem.parsePermissions();
        if (PermissionsManager.hasUploadPermission(permissions) && !PermissionsManager.hasPreviewPermission(permissions))
            return;
        menuItems.add(new MenuItemBean(context.getString(baseItem.is_follow ? R.string.unSubscribe : R.string.subscribe)));
    }

    /**
     * A plain label entry, the same for every item.
     */
    private static MenuItemBean createLabelItem(Context context, BaseItem baseItem) {
        return new MenuItemBean(context.getString(R.string.label));

    }
}
