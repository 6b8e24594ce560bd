/*
 * Reads and rewrites the locally stored folder and file tree through two CoreData DAOs, one for
 * FolderItem rows and one for FileItem rows, selected by parent_folder_id, spaceType and in_trash.
 * Readers return folders ahead of files, newest modified first unless a sorter is given, and the
 * trash view orders by deleted_at instead. Each replace method first deletes the affected rows,
 * then reads the rows still flagged isNewInsert and re-saves the incoming list, so items found in
 * that set keep their highlight and all others are cleared. resetNewInsertFlags clears every
 * highlight at once, and getInstance hands out one lazily created shared instance.
 */
package com.cybezo.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.sort.BaseItemSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 节点数据库操作
 */
public class FileFolderService {
    /**
     * Shared instance, created on the first getInstance call; the class holds no other state, so
     * every caller works against the same CoreData tables.
     */
    public static FileFolderService instance;

    /**
     * Synchronized so that two threads calling it at the same moment cannot each create an
     * instance.
     */
    public static synchronized FileFolderService getInstance() {
        if (instance == null) {
            instance = new FileFolderService();
        }
        return instance;
    }

    /**
     * Collects the rows currently flagged isNewInsert from the tables the two switches select,
     * folders first. A null query result is skipped, so the list is empty rather than null when
     * nothing is flagged. Callers pass it to saveWithNewInsertFlags as the set of items whose
     * highlight must survive a refresh.
     */
    private List<BaseItem> loadNewInserted(boolean isLoadFolder, boolean isLoadFile) {
        List<BaseItem> baseItemList = new ArrayList<BaseItem>();
        if (isLoadFolder) {
            List<FolderItem> exits = CoreData.getInstance().dao(FolderItem.class).query().where("isNewInsert").eq(true).result();
            if (exits != null) {
                baseItemList.addAll(exits);
            }
        }
        if (isLoadFile) {
            List<FileItem> exits = CoreData.getInstance().dao(FileItem.class).query().where("isNewInsert").eq(true).result();
            if (exits != null) {
                baseItemList.addAll(exits);
            }
        }
        return baseItemList;
    }


    /**
     * Sets each incoming item's isNewInsert to whether oldInsertList contains it, judged by
     * BaseItem equals, then splits the list by concrete type and replaces each table in one batch.
     * With a null oldInsertList every flag becomes false. An item that is neither a FolderItem nor
     * a FileItem gets its flag set but is never written.
     */
    private void saveWithNewInsertFlags(List<BaseItem> baseItems, List<BaseItem> oldInsertList) {
        List<FolderItem> saveList = new ArrayList<>();
        List<FileItem> saveList2 = new ArrayList<>();
        for (BaseItem baseItem : baseItems) {
            baseItem.setNewInsert(oldInsertList != null && oldInsertList.contains(baseItem));
            if (baseItem instanceof FolderItem) {
                saveList.add((FolderItem) baseItem);
            } else if (baseItem instanceof FileItem) {
                saveList2.add((FileItem) baseItem);
            }
        }
        CoreData.getInstance().dao(FolderItem.class).replace(saveList);
        CoreData.getInstance().dao(FileItem.class).replace(saveList2);
    }

    /**
     * get folder by id and return null if not exists
     *
     * @param id
     * @return
     */
    public FolderItem getFolder(Long id) {
        return CoreData.getInstance().dao(FolderItem.class).queryByKey(id);
    }

    /**
     * get children in folder,folder and files
     *
     * @param id         folder id
     * @param itemSorter
     * @return
     */
    public ArrayList<BaseItem> getChildren(long id, BaseItemSort itemSorter) {
        // Both queries already return rows outside the trash, ordered by modified_at descending,
        // so that order is kept when no sorter is given.
        List<FolderItem> folderList = getFolders(id);
        List<FileItem> fileList = getFiles(id);
        if (itemSorter != null) {
            if (folderList != null) {
                // Folders and files are sorted separately with the same comparator, so folders
                // still come before files whatever the comparator ranks.
                Collections.sort(folderList, itemSorter.getComparator());
            }
            if (fileList != null) {
                Collections.sort(fileList, itemSorter.getComparator());
            }
        }
        ArrayList<BaseItem> baseItemList = new ArrayList<>();
        if (folderList != null) {
            baseItemList.addAll(folderList);
        }
        if (fileList != null) {
            baseItemList.addAll(fileList);
        }
        return baseItemList;
    }

    /**
     * 获取某个业务节点下包含的子节点列表，根据不同业务类型返回不同结果
     *
     * @param id        当前操作目录ID或者某个文档ID
     * @param spaceType {@code SpaceType} 业务空间类型
     */
    public ArrayList<BaseItem> getChildrenInSpace(long id, String spaceType) {
        return getChildrenInSpace(id, spaceType, null);
    }


    /**
     * 获取某个业务节点下包含的子节点列表，根据不同业务类型返回不同结果
     *
     * @param id         当前操作目录ID或者某个文档ID
     * @param spaceType  {@code SpaceType} 业务空间类型
     * @param itemSorter or {@code BaseItemSort}
     */
    public ArrayList<BaseItem> getChildrenInSpace(long id, String spaceType, BaseItemSort itemSorter) {
        // Each space string is compared with the database value of a freshly built SpaceType. Only
        // the final branch uses itemSorter, and the personal and collaboration branches pass id on
        // as a user id. Example: the trash value ignores id entirely and returns getTrashItems.
        if (new SpaceType(SpaceType.Type.personal_space).getDbType().equals(spaceType)) {
            return getPersonalRootItems(id);//个人空间
        } else if (new SpaceType(SpaceType.Type.collab_space).getDbType().equals(spaceType)) {//协作空间
            return getCollabRootItems(id);
        } else if (new SpaceType(SpaceType.Type.trash_space).getDbType().equals(spaceType)) { //垃圾箱空间
            return getTrashItems();
        } else {
            return getChildren(id, itemSorter);
        }
    }

    /**
     * get top level item of certain space
     *
     * @param spaceType
     * @return
     */
    public ArrayList<BaseItem> getRootItems(SpaceType spaceType) {
        // Returns only folders: those with parent_folder_id 0 in the given space, trashed ones
        // included, in whatever order the query yields.
        ArrayList<BaseItem> list = new ArrayList<>();
        List<FolderItem> exists = CoreData.getInstance().dao(FolderItem.class).query()
                .where("parent_folder_id").eq(0)
                .and("spaceType").eq(spaceType.getDbType()).result();
        if (exists != null) {
            list.addAll(exists);
        }
        return list;
    }

    /**
     * The department's root folders that are not in the trash, newest first; empty when none
     * are stored.
     */
    public List<FolderItem> getTrashedFolders(Department department) {
        // Root folders (parent_folder_id 0) of the department's space whose in_trash is not true,
        // newest modified first.
        return CoreData.getInstance().dao(FolderItem.class).query().where("parent_folder_id").eq(0) //子节点的
                .and("spaceType").eq(new SpaceType(department).getDbType())
                .and("in_trash").notEq(true).orderByDesc("modified_at").result();
    }

    /**
     * set comments count for one file
     *
     * @param file_id
     * @param count
     */
    public void setCommentsCount(long file_id, int count) {
        // Reads, changes and re-saves the file row; an unknown file_id writes nothing.
        FileItem fileItem = getFile(file_id);
        if (fileItem != null) {
            fileItem.setComments_count(count);
            saveFile(fileItem);
        }
    }

    /**
     * replace 个人空间
     *
     * @param can_create_folder
     * @param baseItems
     */
    public void replacePersonalItems(long can_create_folder, List<BaseItem> baseItems) {
        // Clears the personal space's non-trashed root folders and root files before saving, so
        // roots the caller no longer sends disappear while trashed roots stay.
        SpaceType spaceType = new SpaceType(SpaceType.Type.personal_space);
        CoreData.getInstance().dao(FolderItem.class).delete().where("parent_folder_id").eq(0) //子节点的
                .and("spaceType").eq(spaceType.getDbType())
                .and("in_trash").notEq(true)
                .execute();
        CoreData.getInstance().dao(FileItem.class).delete().where("parent_folder_id").eq(0) //子节点的
                .and("spaceType").eq(spaceType.getDbType())
                .and("in_trash").notEq(true)
                .execute();
        // Flagged rows are read after the deletes, so only rows that survived them can pass their
        // highlight on to the new list. Both tables are consulted because this space also stores
        // root files.
        List<BaseItem> oldInsertList = loadNewInserted(true, true);
        saveWithNewInsertFlags(baseItems, oldInsertList);
    }

    /**
     * set follow flag for file
     *
     * @param file_id
     * @param set
     */
    public void setFollow(long file_id, boolean set) {
        // Uses the same read-modify-save pattern as setCommentsCount; when no row exists, nothing
        // is written.
        FileItem fileItem = getFile(file_id);
        if (fileItem != null) {
            fileItem.set_follow(set);
            saveFile(fileItem);
        }
    }

    /**
     * replace 部门子节点
     *
     * @param department
     * @param baseItems
     */
    public void replaceDepartmentItems(Department department, List<BaseItem> baseItems) {
        // Only the root folders of the department's space are deleted, and root files are left.
        // Only folder highlights are read for carrying over.
        SpaceType spaceType = new SpaceType(department);
        CoreData.getInstance().dao(FolderItem.class).delete().where("parent_folder_id").eq(0) //子节点的
                .and("spaceType").eq(spaceType.getDbType())
                .and("in_trash").notEq(true)
                .execute();
        List<BaseItem> oldInsertList = loadNewInserted(true, false);//只有部门更新，保留新加顶部状态
        saveWithNewInsertFlags(baseItems, oldInsertList);
    }

    /**
     * save only one item
     *
     * @param item
     */
    public void saveItem(BaseItem item) {
        // Items of any other type are ignored without a save.
        if (item instanceof FileItem) {
            saveFile((FileItem) item);
        } else if (item instanceof FolderItem) {
            saveFolder((FolderItem) item);
        }
    }

    /**
     * 保存节点，并更新新加状态
     *
     * @param baseItems
     * @param isNewInsert
     */
    public void markAndSaveItem(BaseItem baseItems, boolean isNewInsert) {
        // Sets the flag on the given object first, then saves it without passing errors on.
        // Anything that is not a FolderItem goes through the FileItem cast, so a resulting
        // ClassCastException, or a null item, is caught and printed just like a save failure.
        try {
            baseItems.setNewInsert(isNewInsert);
            if (baseItems instanceof FolderItem) {
                saveFolderQuietly((FolderItem) baseItems);
            } else {
                saveFileQuietly((FileItem) baseItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * save file info
     *
     * @param fileItem
     */
    public void saveFile(FileItem fileItem) {
        CoreData.getInstance().dao(FileItem.class).replace(fileItem);
    }

    /**
     * save folder info
     *
     * @param folderItem
     */
    public void saveFolder(FolderItem folderItem) {
        CoreData.getInstance().dao(FolderItem.class).replace(folderItem);
    }

    /**
     * 文件与文件夹数据直接入库
     *
     * @param baseItems
     */
    public void replaceItems(List<BaseItem> baseItems) {
        // Writes the given items exactly as they are: isNewInsert is left untouched and nothing is
        // deleted first. Other BaseItem types are dropped.
        List<FolderItem> folders = new ArrayList<>();
        List<FileItem> files = new ArrayList<>();
        for (BaseItem item : baseItems) {
            if (item instanceof FolderItem) {
                folders.add((FolderItem) item);
            } else if (item instanceof FileItem) {
                files.add((FileItem) item);
            }
        }
        CoreData.getInstance().dao(FolderItem.class).replace(folders);
        CoreData.getInstance().dao(FileItem.class).replace(files);
    }

    /**
     * replace the root folders of the given space
     *
     * @param baseItems
     */
    public void replaceSpaceItems(List<BaseItem> baseItems, SpaceType spaceType) {
        // Unlike the personal and department variants, this delete has no in_trash filter, so the
        // space's trashed root folders are removed too. Only folder highlights are carried over.
        CoreData.getInstance().dao(FolderItem.class).delete().where("parent_folder_id").eq(0) //子节点的
                .and("spaceType").eq(spaceType.getDbType())
                .execute();
        List<BaseItem> oldInsertList = loadNewInserted(true, false);//只有根目录更新，保留新加顶部状态
        saveWithNewInsertFlags(baseItems, oldInsertList);

    }

    /**
     * delete one folder by id
     */
    public boolean deleteFolder(long id) {
        return CoreData.getInstance().dao(FolderItem.class).deleteByKey(id);
    }

    /**
     * get file by id
     *
     * @param id
     * @return
     */
    public FileItem getFile(Long id) {
        return CoreData.getInstance().dao(FileItem.class).queryByKey(id);
    }

    /**
     * get items in the trash space
     *
     * @return
     */
    public ArrayList<BaseItem> getTrashItems() {
        // Trashed folders and files from every space and depth, each group newest deleted first,
        // with folders ahead of files.
        ArrayList<BaseItem> list = new ArrayList<>();
        List<FolderItem> folderItems = CoreData.getInstance().dao(FolderItem.class).query().where("in_trash").eq(true).orderByDesc("deleted_at").result();
        List<FileItem> fileItems = CoreData.getInstance().dao(FileItem.class).query().where("in_trash").eq(true).orderByDesc("deleted_at").result();
        list.addAll(folderItems);
        list.addAll(fileItems);
        return list;
    }

    /**
     * 将数据库中文件夹下的元素，替换为新加载的数据
     *
     * @param parentId 元素父目录ID
     * @param children 下级子节点文件与文件夹数据
     */
    public void replaceChildren(long parentId, List<BaseItem> children) {
        // Only direct children outside the trash are removed, so trashed children keep their rows
        // and deeper descendants are untouched.
        CoreData.getInstance().dao(FolderItem.class).delete().where("parent_folder_id").eq(parentId).and("in_trash").notEq(true).execute();

        CoreData.getInstance().dao(FileItem.class).delete().where("parent_folder_id").eq(parentId).and("in_trash").notEq(true).execute();

        // Both tables are read because the new children may be folders or files.
        List<BaseItem> oldInsertList = loadNewInserted(true, true);//保留新加顶部状态
        saveWithNewInsertFlags(children, oldInsertList);
    }

    /**
     * 设置文件夹是否关注
     *
     * @param itemId
     * @param isFollow
     */
    public void setFolderFollow(long itemId, boolean isFollow) {
        // Uses the same read-modify-save pattern as setFollow, but on the folder table.
        FolderItem item = getFolder(itemId);
        if (item != null) {
            item.set_follow(isFollow);
            saveFolder(item);
        }
    }

    /**
     * Like saveItem, except that any item that is not a FolderItem is cast to FileItem, and every
     * exception, including a failed cast, is printed and swallowed.
     */
    public void saveItemQuietly(BaseItem item) {
        try {
            if (item instanceof FolderItem) {
                saveFolder((FolderItem) item);
            } else {
                saveFile((FileItem) item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save errors are printed and swallowed, so the caller gets no signal of failure;
     * saveFolderQuietly behaves the same way.
     */
    public void saveFileQuietly(FileItem fileItem) {
        try {
            saveFile(fileItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveFolderQuietly(FolderItem folderItem) {
        try {
            saveFolder(folderItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * replace 协作空间
     *
     * @param baseItems
     */
    public void replaceCollabItems(List<BaseItem> baseItems) {
        // Deletes every collaboration root folder, trashed ones included, before re-saving. Only
        // folder highlights are carried over.
        SpaceType spaceType = new SpaceType(SpaceType.Type.collab_space);
        CoreData.getInstance().dao(FolderItem.class).delete().where("parent_folder_id").eq(0)
                .and("spaceType").eq(spaceType.getDbType())
                .execute();
        List<BaseItem> oldInsertList = loadNewInserted(true, false);//只有根目录更新，保留新加顶部状态
        saveWithNewInsertFlags(baseItems, oldInsertList);
    }


    /**
     * delete only one file by id
     */
    public boolean deleteFile(long id) {
        return CoreData.getInstance().dao(FileItem.class).deleteByKey(id);
    }

    /**
     * get files stored in database
     *
     * @return
     */
    public List<FileItem> getFiles(long parentId) {
        // Direct child files of parentId that are outside the trash, newest modified first.
        // spaceType is not filtered, so parentId 0 yields root files from every space.
        return CoreData.getInstance().dao(FileItem.class).query()
                .where("parent_folder_id").eq(parentId)
                .and("in_trash").notEq(true)
                .orderByDesc("modified_at").result();

    }

    /**
     * 将所有新加节点标记为不高亮
     */
    public void resetNewInsertFlags() {
        // Bulk updates every highlighted row in both tables to turn all new-item markers off at
        // once; rows already false are not touched.
        CoreData.getInstance().dao(FolderItem.class).update()
                .set("isNewInsert").eq(false)
                .where("isNewInsert").eq(true)
                .execute();
        CoreData.getInstance().dao(FileItem.class).update()
                .set("isNewInsert").eq(false)
                .where("isNewInsert").eq(true)
                .execute();
    }

    /**
     * get folders sorted by time stored in database
     *
     * @return
     */
    public List<FolderItem> getFolders(long parentId) {
        // Direct child folders of parentId that are outside the trash, newest modified first, from
        // every space.
        return CoreData.getInstance().dao(FolderItem.class).query()
                .where("parent_folder_id").eq(parentId)
                .and("in_trash").notEq(true)
                .orderByDesc("modified_at").result();
    }

    /**
     * 获取个人空间，所有子节点
     *
     * @param userId
     * @return
     */
    public ArrayList<BaseItem> getPersonalRootItems(long userId) {
        // Folders first, then files, each list newest modified first.
        ArrayList<BaseItem> allItems = new ArrayList<>();
        List<FolderItem> personalRootFolderList = getPersonalRootFolders(userId);
        List<FileItem> personalRootFileList = getPersonalRootFiles(userId);
        allItems.addAll(personalRootFolderList);
        allItems.addAll(personalRootFileList);
        return allItems;
    }

    /**
     * 获取个人空间，根节点下文件夹列表
     *
     * @param userId
     */
    public List<FolderItem> getPersonalRootFolders(long userId) {
        // Root folders of the personal space that are outside the trash, newest modified first.
        return CoreData.getInstance().dao(FolderItem.class).query()
                .where("parent_folder_id").eq(0) //子节点的
                .and("spaceType").eq(new SpaceType(SpaceType.Type.personal_space).getDbType())
                .and("in_trash").notEq(true)
                .orderByDesc("modified_at").result();
    }

    /**
     * 获取个人空间，根节点下所有文件列表
     *
     * @param userId
     */
    public List<FileItem> getPersonalRootFiles(long userId) {
        return CoreData.getInstance().dao(FileItem.class).query()
                .where("parent_folder_id").eq(0) //子节点的
                .and("spaceType").eq(new SpaceType(SpaceType.Type.personal_space).getDbType())
                .and("in_trash").notEq(true)
                .orderByDesc("modified_at").result();
    }


    /**
     * 协作空间，根节点及第一层子节点数据
     *
     * @return
     */
    public ArrayList<BaseItem> getCollabRootItems(long userId) {
        ArrayList<BaseItem> allItems = new ArrayList<>();
        // Returns only root folders, and with no in_trash filter, so trashed collaboration roots
        // appear here too.
        List<FolderItem> collabRoots = CoreData.getInstance().dao(FolderItem.class).query()
                .where("parent_folder_id").eq(0) //子节点的
                .and("spaceType").eq(new SpaceType(SpaceType.Type.collab_space).getDbType())
                .orderByDesc("modified_at").result();
        if (collabRoots != null) {
            allItems.addAll(collabRoots);
        }
        return allItems;
    }

    /**
     * get either folder or file with id
     *
     * @param id folderId
     * @return
     */
    public BaseItem getItem(long id) {
        // The file table is checked first, so if a file and a folder share the id, the file is
        // returned. Null comes back when neither exists.
        BaseItem baseItem = getFile(id);
        if (baseItem == null) {
            baseItem = getFolder(id);
        }
        return baseItem;
    }

}
