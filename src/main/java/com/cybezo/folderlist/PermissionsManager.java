/*
 * Static checks that decide which actions the app offers for one or more items. They rely on each
 * item's parsed Permissions, on a space's SpacePermission array, on who holds an item's lock and,
 * for top-level items of a department space, on the department's permission list. Each can...
 * check that takes a List returns false for a null or empty list and stops at the first item that
 * fails. The delete-related list checks also refuse as soon as another user holds a lock. Many
 * single-permission methods are thin aliases, so different names can ask for exactly the same
 * permission.
 */
package com.cybezo.folderlist;

import android.content.Context;

import com.cybezo.AppDataCache;
import com.cybezo.coredata.DepartmentService;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionsManager
{
  public static boolean canDeleteAndDownloadItems(Context paramContext, List<? extends BaseItem> paramList)
  {
    // Deleting is checked first, including the lock and department rules of canDeleteItems, and
    // downloading is checked only if that passes.
    return (canDeleteItems(paramContext, paramList)) && (canDownloadAllItems(paramList));
  }

  public static boolean canDeleteAndDownloadItems(Context paramContext, BaseItem... paramArrayOfBaseItem)
  {
    // Varargs form: the items go through CollectionUtils.addElements into a new ArrayList and then
    // through the list version.
    return canDeleteAndDownloadItems(paramContext, CollectionUtils.addElements(new ArrayList(), paramArrayOfBaseItem));
  }

  public static boolean canDeleteItems(Context paramContext, List<? extends BaseItem> paramList)
  {
	  boolean bool = false;
      Iterator<? extends BaseItem> localIterator;
	  if ((paramList != null) && (!paramList.isEmpty()))
      {
          // Any item locked by another user makes the whole list undeletable before any permission
          // is looked at.
          if (!hasLockedItem(paramList))
          {
              bool = false;
              localIterator = paramList.iterator();
              while (true)
              {
                  if (!localIterator.hasNext())
                  {
                      // Reached only after every item passed; empty lists never get here because
                      // they were rejected above.
                      bool = true;
                      break;
                  }
                  BaseItem localItem = (BaseItem) localIterator.next();
                  // a top-level item of a department space is decided by the department's permissions
                  if ((localItem.parent_folder_id <= 0L) && (localItem.full_space != null) && (localItem.full_space.isType(SpaceType.Type.department_space)))
                  {
                      if (localItem.full_space.department != null)
                      {
                          // The space's own department data is tried first; when its permission
                          // list is null or empty, the department is looked up by id through
                          // DepartmentService and its list is used instead, if that lookup finds
                          // one.
                          List<String> localList = localItem.full_space.department.getPermissions();
                          if ((localList == null) || (localList.isEmpty()))
                          {
                              Department localDepartment = DepartmentService.getInstance(paramContext).getById(Long.valueOf(localItem.full_space.department.getId()));
                              if (localDepartment != null)
                                  localList = localDepartment.getPermissions();
                          }
                          // An item that passes here skips the item_delete check below, so the
                          // department permission alone decides; a missing department or a missing
                          // delete_folder ends the loop with false.
                          if (SpacePermission.contains(localList, SpacePermission.delete_folder))
                              continue;
                      }
                      break;
                  }

                  // Every other item needs item_delete in its own permissions. Example: a
                  // department top-level folder whose department grants delete_folder, plus a
                  // normal file carrying item_delete, gives true; remove item_delete from the file
                  // and the result is false.
                  if (!hasDeletePermission(localItem.parsePermissions()))
                  {
                      bool = false;
                      break;
                  }
              }
          }
      }


      return bool;
  }

  public static boolean canDeleteItems(Context paramContext, BaseItem... paramArrayOfBaseItem)
  {
    return canDeleteItems(paramContext, CollectionUtils.addElements(new ArrayList(), paramArrayOfBaseItem));
  }

  public static boolean canDownloadAll(List<? extends BaseItem> paramList)
  {
    boolean bool = false;
    if ((paramList != null) && (!paramList.isEmpty()))
    {
      for (int i = 0; ; i++)
      {
        if (i >= paramList.size())
        {
          bool = true;
          break;
        }
        // Same rule as canDownloadAllItems, since hasDownloadAccess only forwards to
        // hasDownloadPermission.
        if (!hasDownloadAccess(((BaseItem)paramList.get(i)).parsePermissions()))
          break;
      }
    }
    return bool;
  }

  public static boolean canDownloadAllFiles(List<BaseItem> paramList)
  {
    boolean bool = false;
    if ((paramList != null) && (!paramList.isEmpty()))
    {
      Iterator localIterator = paramList.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
        {
          bool = true;
          break;
        }
        BaseItem localBaseItem = (BaseItem)localIterator.next();
        // True only when every item is downloadable and none is a folder; the first folder or
        // undownloadable item ends the loop with false.
        if (!hasDownloadPermission(localBaseItem.parsePermissions()))
          break;
        if (localBaseItem.isFolder())
          break;
      }
    }
    return bool;
  }

  public static boolean canDownloadAllItems(List<? extends BaseItem> paramList)
  {
    boolean bool = false;
    if ((paramList != null) && (!paramList.isEmpty()))
    {
      for (int i = 0; ; i++)
      {
        if (i >= paramList.size())
        {
          bool = true;
          break;
        }
        if (!hasDownloadPermission(((BaseItem)paramList.get(i)).parsePermissions()))
          break;
      }
    }
    return bool;
  }

  public static boolean canDownloadAndDeleteAll(List<? extends BaseItem> paramList)
  {
    boolean bool = false;
    // Unlike canDeleteAndDownloadItems, this applies only the lock check and each item's own
    // item_download and item_delete, without the department-space rule.
    if ((paramList != null) && (!paramList.isEmpty()) && (!hasLockedItem(paramList)))
    {
      for (int i = 0; ; i++)
      {
        if (i >= paramList.size())
        {
          bool = true;
          break;
        }
        if (!hasDownloadAndDeletePermission(((BaseItem)paramList.get(i)).parsePermissions()))
          break;
      }
    }
    return bool;
  }

  public static boolean canPreviewAllFiles(List<? extends BaseItem> paramList)
  {
    boolean bool = false;
    if ((paramList != null) && (!paramList.isEmpty()))
    {
      Iterator localIterator = paramList.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
        {
          bool = true;
          break;
        }
        BaseItem localBaseItem = (BaseItem)localIterator.next();
        // Folders fail here, so a list holding any folder gives false.
        if ((localBaseItem.isFolder()) || (!hasPreviewPermission(localBaseItem.parsePermissions())))
          break;
      }
    }
    return bool;
  }

  public static boolean canPreviewInApp(List<? extends BaseItem> paramList)
  {
    boolean bool = false;
    if ((paramList != null)&&(!paramList.isEmpty()))
    {
      // The current user is read once before the loop, for the video and audio switches below.
      UserInfo localUserInfo = AppDataCache.getCurrentUser();
      Iterator localIterator = paramList.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
        {
          bool = true;
          break;
        }
        BaseItem localBaseItem = (BaseItem)localIterator.next();
        // An item passes only if it is a file with item_preview and is a PDF or an image, or a
        // video while the user has video preview enabled, or an audio file while audio preview is
        // enabled; for example a previewable video fails when the user's video preview is off.
        if ((localBaseItem.isFolder()) || (!hasPreviewPermission(localBaseItem.parsePermissions())) || ((!CybezoFileCache.isPdfItem(localBaseItem)) && (!CybezoFileCache.isImageItem(localBaseItem)) && ((!CybezoFileCache.isVideoItem(localBaseItem)) || (!localUserInfo.isVideoPreviewEnable())) && ((!CybezoFileCache.isAudioItem(localBaseItem)) || (!localUserInfo.isAudioPreviewEnable()))))
          break;
      }
    }
    return bool;
  }

  public static boolean canRestoreAll(List<BaseItem> paramList)
  {
    boolean bool = false;
    if ((paramList != null) && (!paramList.isEmpty()))
    {
      Iterator localIterator = paramList.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
        {
          bool = true;
          break;
        }
        // Each item needs item_restore in its own permissions.
        if (!hasRestorePermission(((BaseItem)localIterator.next()).parsePermissions()))
          break;
      }
    }
    return bool;
  }

  public static boolean containsFolder(List<BaseItem> paramList)
  {
    boolean bool = true;
    // Needs a non-null list; an empty one gives false.
    Iterator localIterator = paramList.iterator();
    do
    {
      // The loop ends with true at the first folder, or sets false once the iterator runs out
      // without finding one.
      if (!localIterator.hasNext())
      {
        bool = false;
        break;
      }
    }
    while (!((BaseItem)localIterator.next()).isFolder());
    return bool;
  }

  public static boolean hasCommentPermission(Permissions[] paramArrayOfPermissions)
  {
    // Item-level checks like this one return false for a null array and otherwise ask
    // Permissions.contains for one permission.
    return (paramArrayOfPermissions != null) && (Permissions.contains(paramArrayOfPermissions, Permissions.item_create_comment));
  }

  public static boolean hasCreateCollabPermission(Permissions[] paramArrayOfPermissions)
  {
    return (paramArrayOfPermissions != null) && (Permissions.contains(paramArrayOfPermissions, Permissions.item_create_collab));
  }

  public static boolean hasCreateFolderPermission(SpacePermission[] paramArrayOfSpacePermission)
  {
    // Space-level checks hand the array straight to SpacePermission.contains, so null handling is
    // left to that method.
    return SpacePermission.contains(paramArrayOfSpacePermission, SpacePermission.create_folder);
  }

  public static boolean hasCreateFilePermission(SpacePermission[] paramArrayOfSpacePermission)
  {
    return SpacePermission.contains(paramArrayOfSpacePermission, SpacePermission.create_file);
  }

  public static boolean hasDeletePermission(Permissions[] paramArrayOfPermissions)
  {
    return (paramArrayOfPermissions != null) && (Permissions.contains(paramArrayOfPermissions, Permissions.item_delete));
  }

  public static boolean hasDownloadAccess(Permissions[] paramArrayOfPermissions)
  {
    return hasDownloadPermission(paramArrayOfPermissions);
  }

  public static boolean hasDownloadAndDeletePermission(Permissions[] paramArrayOfPermissions)
  {
    // Both item_download and item_delete must be present.
    return (hasDownloadPermission(paramArrayOfPermissions)) && (hasDeletePermission(paramArrayOfPermissions));
  }

  public static boolean hasDownloadPermission(Permissions[] paramArrayOfPermissions)
  {
    return (paramArrayOfPermissions != null) && (Permissions.contains(paramArrayOfPermissions, Permissions.item_download));
  }

  public static boolean hasEditPropertiesAccess(Permissions[] paramArrayOfPermissions)
  {
    return hasEditPropertiesPermission(paramArrayOfPermissions);
  }

  public static boolean hasEditPropertiesPermission(Permissions[] paramArrayOfPermissions)
  {
    return (paramArrayOfPermissions != null) && (Permissions.contains(paramArrayOfPermissions, Permissions.edit_properties));
  }

  public static boolean hasLockedItem(List<? extends BaseItem> paramList)
  {
    boolean bool = false;
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return bool;
      // Returns true at the first item locked by another user, and false for an empty list.
      if (isLockedByOther((BaseItem)localIterator.next()))
      {
        bool = true;
        break;
      }
    }
    return bool;
  }

  public static boolean hasPreviewPermission(Permissions[] paramArrayOfPermissions)
  {
    return (paramArrayOfPermissions != null) && (Permissions.contains(paramArrayOfPermissions, Permissions.item_preview));
  }

  public static boolean hasRestorePermission(Permissions[] paramArrayOfPermissions)
  {
    return (paramArrayOfPermissions != null) && (Permissions.contains(paramArrayOfPermissions, Permissions.item_restore));
  }

  public static boolean hasSharePermission(Permissions[] paramArrayOfPermissions)
  {
    return (paramArrayOfPermissions != null) && (Permissions.contains(paramArrayOfPermissions, Permissions.item_share));
  }

  public static boolean hasUploadPermission(Permissions[] paramArrayOfPermissions)
  {
    return (paramArrayOfPermissions != null) && (Permissions.contains(paramArrayOfPermissions, Permissions.item_upload));
  }

  public static boolean isLockedByOther(BaseItem paramBaseItem)
  {
    User lockUser = paramBaseItem.lock_user;
    // An item with no lock user is unlocked, and a lock whose user id equals the current user's id
    // does not block that user.
    return (lockUser != null) && (lockUser.getId() != AppDataCache.getCurrentUser().getId());
  }

  public static boolean isPermissionsMissing(Permissions[] paramArrayOfPermissions)
  {
    // Only a null array counts as missing; an empty array is present but grants nothing, which
    // hasPermissions treats as no permissions.
    return paramArrayOfPermissions == null;
  }
  /** Copying needs download permission on every item. */
  public static boolean canCopy(List<? extends BaseItem> paramList)
  {
    return canDownloadAllItems(paramList);
  }

  /** Moving takes an item away from its folder, so it needs both delete and download permission. */
  public static boolean canMove(Context paramContext, List<? extends BaseItem> paramList)
  {
    return canDeleteAndDownloadItems(paramContext, paramList);
  }

  public static boolean canMove(Context paramContext, BaseItem... paramArrayOfBaseItem)
  {
    return canMove(paramContext, CollectionUtils.addElements(new ArrayList(), paramArrayOfBaseItem));
  }

  /**
   * True when the item may not be moved as asked because someone else holds its lock; the caller
   * then explains that instead of opening the move screen.
   */
  public static boolean checkMove(BaseItem paramBaseItem)
  {
    return (paramBaseItem != null) && (isLockedByOther(paramBaseItem));
  }

  /** Offline copies need download permission on every item. */
  public static boolean hasOperatePermission(List<? extends BaseItem> paramList)
  {
    return canDownloadAllItems(paramList);
  }

  /** Only files that the app can show by itself can be kept offline. */
  public static boolean canOffline(List<? extends BaseItem> paramList)
  {
    return canPreviewInApp(paramList);
  }

  public static boolean canCreateFolder(SpacePermission[] paramArrayOfSpacePermission)
  {
    return hasCreateFolderPermission(paramArrayOfSpacePermission);
  }

  public static boolean canAddFile(SpacePermission[] paramArrayOfSpacePermission)
  {
    // Same rule as canSelectFolder, hasCopyPermission and hasMovePermission: create_file in the
    // target space.
    return hasCreateFilePermission(paramArrayOfSpacePermission);
  }

  /** A folder can be picked as a target when files can be put into it. */
  public static boolean canSelectFolder(SpacePermission[] paramArrayOfSpacePermission)
  {
    return hasCreateFilePermission(paramArrayOfSpacePermission);
  }

  /** Saving a copy into a space needs permission to create files there. */
  public static boolean hasCopyPermission(SpacePermission[] paramArrayOfSpacePermission)
  {
    return hasCreateFilePermission(paramArrayOfSpacePermission);
  }

  /** Moving into a space needs permission to create files there. */
  public static boolean hasMovePermission(SpacePermission[] paramArrayOfSpacePermission)
  {
    return hasCreateFilePermission(paramArrayOfSpacePermission);
  }
  /** An item the user can neither preview nor download is shown as "no permission". */
  public static boolean hasNoPermission(Permissions[] paramArrayOfPermissions)
  {
    // A null array fails both checks, so it also counts as no permission.
    return (!hasPreviewPermission(paramArrayOfPermissions)) && (!hasDownloadPermission(paramArrayOfPermissions));
  }

  public static boolean hasPermissions(Permissions[] paramArrayOfPermissions)
  {
    // False for null and for an empty array, without looking at which permissions are listed.
    return (paramArrayOfPermissions != null) && (paramArrayOfPermissions.length > 0);
  }

  public static boolean canCreate(Permissions[] paramArrayOfPermissions)
  {
    // Checks the item-level create permission, not the space-level create_file or create_folder.
    return (paramArrayOfPermissions != null) && (Permissions.contains(paramArrayOfPermissions, Permissions.create));
  }

  public static boolean hasCreatePermission(Permissions[] paramArrayOfPermissions)
  {
    return canCreate(paramArrayOfPermissions);
  }

  /** Writing into a folder: creating in it or uploading to it. */
  public static boolean canWrite(Permissions[] paramArrayOfPermissions)
  {
    // Either the create permission or item_upload is enough.
    return (canCreate(paramArrayOfPermissions)) || (hasUploadPermission(paramArrayOfPermissions));
  }

  public static boolean canEdit(Permissions[] paramArrayOfPermissions)
  {
    // canEdit follows the write rule of canWrite, while hasEditPermission below follows
    // edit_properties.
    return canWrite(paramArrayOfPermissions);
  }

  public static boolean hasEditPermission(Permissions[] paramArrayOfPermissions)
  {
    return hasEditPropertiesPermission(paramArrayOfPermissions);
  }

  public static boolean canUpload(Permissions[] paramArrayOfPermissions)
  {
    return hasUploadPermission(paramArrayOfPermissions);
  }

  public static boolean canPreview(Permissions[] paramArrayOfPermissions)
  {
    return hasPreviewPermission(paramArrayOfPermissions);
  }

  public static boolean canDownload(Permissions[] paramArrayOfPermissions)
  {
    return hasDownloadPermission(paramArrayOfPermissions);
  }

  public static boolean canShare(Permissions[] paramArrayOfPermissions)
  {
    return hasSharePermission(paramArrayOfPermissions);
  }

  public static boolean hasInvitePermission(Permissions[] paramArrayOfPermissions)
  {
    // Inviting and adding a collaborator are both decided by item_create_collab.
    return hasCreateCollabPermission(paramArrayOfPermissions);
  }

  public static boolean canAddCollaber(Permissions[] paramArrayOfPermissions)
  {
    return hasCreateCollabPermission(paramArrayOfPermissions);
  }
}
