/*
 * Maps items to icon keys and decides whether thumbnails, previews and role names apply, using the
 * item's type flags, permissions parsed through PermissionsManager and file kinds from
 * CybezoFileCache. getIconType picks the icon key by checking rules in a fixed order, and
 * getFileIcon turns that key into a drawable. The role methods convert between CollaberRole values
 * and their localized labels in both directions.
 */
package com.cybezo.baseutils;

import android.content.Context;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

/**
 * Icon types of items (for ImageLoaderHelper.getFileIconRes), thumbnail and preview checks, and
 * the names of collaborator roles.
 * Icon types: "folder_personal", "folder_collab_inside", "folder_collab_external" for folders,
 * "no_permission" for a file that may not be previewed, otherwise the file's extension.
 */
public class FileIconUtils {

    private FileIconUtils() {
    }

    /**
     * A null item gives an empty key, which getFileIcon passes on to getFileIconRes unchanged.
     */
    public static String getIconType(BaseItem item) {
        if (item == null) {
            return "";
        }
        if (item instanceof FolderItem) {
            FolderItem folder = (FolderItem) item;
            // External collaboration is tested first, so a folder that is both external and a
            // collaboration or department folder gets the external icon.
            if (folder.isExternalCollabFolder()) {
                return "folder_collab_external";
            }
            if (folder.isCollaberFolder() || folder.isDepartmentFolder()) {
                return "folder_collab_inside";
            }
            return "folder_personal";
        }
        // Covers items that report isFolder without being a FolderItem; they always get the
        // personal folder icon.
        if (item.isFolder()) {
            return "folder_personal";
        }
        // Checked before the extension, so a file without preview permission shows the
        // no-permission icon whatever its type.
        if (!PermissionsManager.hasPreviewPermission(item.parsePermissions())) {
            return "no_permission";
        }
        return getIconType(item.getName());
    }

    /** The icon type of a file name: its lower-case extension. */
    public static String getIconType(String fileName) {
        return SystemHelper.getFileExtension(fileName);
    }

    public static String getFileType(BaseItem item) {
        return getIconType(item);
    }

    public static String getFileType(String fileName) {
        return getIconType(fileName);
    }

    /** The drawable of the item's icon. */
    public static int getFileIcon(BaseItem item) {
        // The drawable is looked up for the same key getIconType chooses, so the folder and
        // no-permission rules apply here too.
        return ImageLoaderHelper.getFileIconRes(getIconType(item));
    }

    /** A file whose kind has thumbnails (pictures and videos) and whose thumbnail was made. */
    public static boolean hasThumbnail(Context context, BaseItem item) {
        if (!(item instanceof FileItem)) {
            return false;
        }
        FileItem file = (FileItem) item;
        // Needs both a kind that can have thumbnails and a server flag saying at least one
        // thumbnail size was generated.
        return isThumbSupported(context, file) && (file.isSmall_thumbnail_generated() || file.isMedian_thumbnail_generated());
    }

    /** hasThumbnail, and the user may preview the file. */
    public static boolean canShowThumbnail(Context context, BaseItem item) {
        // item is non-null here because hasThumbnail is true only for a FileItem.
        return hasThumbnail(context, item) && PermissionsManager.hasPreviewPermission(item.parsePermissions());
    }

    /** Pictures and videos have thumbnails. */
    public static boolean isThumbSupported(Context context, BaseItem item) {
        return item != null && !item.isFolder() && (CybezoFileCache.isImageItem(item) || CybezoFileCache.isVideoItem(item));
    }

    /** A file of a kind the server makes previews (and preview images) of, which the user may preview. */
    public static boolean isPreviewable(Context context, BaseItem item) {
        if (!(item instanceof FileItem)) {
            return false;
        }
        String category = ((FileItem) item).getPreview_category();
        // A missing category, or "other" or "unknown", means there is no preview, whatever the
        // permission.
        return category != null && !"other".equals(category) && !"unknown".equals(category) && hasPreviewPermission(context, item);
    }

    public static boolean hasPreviewPermission(Context context, BaseItem item) {
        return item != null && PermissionsManager.hasPreviewPermission(item.parsePermissions());
    }

    /** The shown name of a collaborator role. */
    public static String getRoleName(Context context, CollaberRole role) {
        if (role == null) {
            return "";
        }
        switch (role) {
            case previewer:
                return context.getString(R.string.previewer);
            case uploader:
                return context.getString(R.string.uploader);
            case previewer_uploader:
                return context.getString(R.string.previewer_uploader);
            case viewer:
                return context.getString(R.string.viewer);
            case viewer_uploader:
                return context.getString(R.string.viewer_uploader);
            case coowner:
                return context.getString(R.string.coowner);
            case owner:
                return context.getString(R.string.owner);
            // Editor and any role not listed above share the editor label.
            case editor:
            default:
                return context.getString(R.string.editor);
        }
    }

    /** The role whose shown name (getRoleName) is the given text; editor when none matches. */
    public static CollaberRole getRoleByName(Context context, String roleName) {
        // Walks the roles in declaration order and returns the first whose label equals the text,
        // so roles that share a label resolve to the one declared first; null or unmatched text
        // gives editor.
        for (CollaberRole role : CollaberRole.values()) {
            if (getRoleName(context, role).equals(roleName)) {
                return role;
            }
        }
        return CollaberRole.editor;
    }
}
