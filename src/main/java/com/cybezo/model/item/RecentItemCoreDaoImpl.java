/*
 * Stores RecentItem rows and links each one to a FileItem kept by a separate DAO. A row stores
 * only the FileItem's id, in the fileItem column. Reading collects those ids, loads the items with
 * one queryByKeys call and attaches each item to its row by id. Replacing writes the rows first,
 * then the attached FileItems. The FileItem DAO is fetched in onCreate, so bindCursor and
 * replaceInternal rely on onCreate having run first.
 */
package com.cybezo.model.item;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.CoreDatabaseManager;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RecentItemCoreDaoImpl extends CoreDao<RecentItem> {

  /**
   * Null until onCreate assigns it.
   */
  private CoreDao<FileItem> fileItemCoreDao;

  @Override
  protected List<RecentItem> bindCursor(Cursor cursor) {
    final int index0 = cursor.getColumnIndexOrThrow("fileId");
    final int index1 = cursor.getColumnIndexOrThrow("last_used");
    final int index2 = cursor.getColumnIndexOrThrow("fileItem");
    final List<RecentItem> result = new java.util.ArrayList<RecentItem>();
    // Keys are the stored FileItem ids. They are used below to find the row each loaded FileItem
    // belongs to.
    final Map<Long, RecentItem> fileItemCoreDaoMap2 = new HashMap<Long, RecentItem>();
    while (cursor.moveToNext()) {
      final RecentItem entity = new RecentItem();
      entity.setFileId(cursor.getLong(index0));
      entity.setLast_used(cursor.getLong(index1));
      fileItemCoreDaoMap2.put(cursor.getLong(index2), entity);
      result.add(entity);
    }
    // load the referenced file items by their ids and attach them to the rows
    final List<FileItem> fileItemCoreDaoList2 = fileItemCoreDao.queryByKeys(fileItemCoreDaoMap2.keySet().toArray(new Long[0]));
    for (FileItem fileItemCoreDaoObject : fileItemCoreDaoList2) {
      // A loaded FileItem whose id has no mapped row is skipped. A row whose id matched no loaded
      // FileItem keeps fileItem as constructed.
      final RecentItem fileItemCoreDaoParentData2 = fileItemCoreDaoMap2.get(fileItemCoreDaoObject.id);
      if (fileItemCoreDaoParentData2 != null) {
        fileItemCoreDaoParentData2.fileItem = fileItemCoreDaoObject;
      }
    }
    return result;
  }

  @Override
  protected String getTableName() {
    return "RecentItem";
  }

  @Override
  protected List<com.zenverel.db.Property> getTableProperties() {
    final List<com.zenverel.db.Property> properties = new java.util.ArrayList<com.zenverel.db.Property>();
    properties.add(new com.zenverel.db.Property("fileId", long.class, true));
    properties.add(new com.zenverel.db.Property("last_used", long.class, false));
    properties.add(new com.zenverel.db.Property("fileItem", long.class, false));
    return properties;
  }

  @Override
  protected String getPrimaryKeyName() {
    return "fileId";
  }

  @Override
  protected String getInsertSql() {
    return "INSERT OR REPLACE INTO `RecentItem`(`fileId`,`last_used`,`fileItem`) VALUES (?,?,?)";
  }

  @Override
  protected void bindStatement(CoreStatement statement, RecentItem entity) {
    statement.bindObject(1, entity.getFileId());
    statement.bindObject(2, entity.getLast_used());
    // A missing FileItem is stored as id 0. Reading such a row later passes key 0 to queryByKeys.
    statement.bindObject(3, entity.fileItem == null ? 0 : entity.fileItem.id);
  }

  @Override
  protected String getCreateTableSql() {
    return "CREATE TABLE IF NOT EXISTS 'RecentItem' ('fileId' BIGINT PRIMARY KEY,'last_used' BIGINT,'fileItem' BIGINT);";
  }

  @Override
  protected boolean replaceInternal(final java.util.Collection<RecentItem> entities, final CoreDatabase database) {
    final List<RecentItem> entityList = new java.util.ArrayList<RecentItem>();
    final List<FileItem> fileItemCoreDaoList = new java.util.ArrayList<FileItem>();
    for (RecentItem entity: entities) {
      entityList.add(entity);
      if (entity.fileItem != null) {
        fileItemCoreDaoList.add(entity.fileItem);
      }
    }
    // Rows are written before their FileItems. A RecentItem with a null fileItem adds nothing to
    // the second write.
    executeInsert(entityList, database);
    fileItemCoreDao.replace(fileItemCoreDaoList, database);
    return true;
  }

  @Override
  protected void onCreate(CoreDatabaseManager coreDatabaseManager) {
    super.onCreate(coreDatabaseManager);
    // Fetched from the shared CoreData instance after the base setup has run.
    fileItemCoreDao = CoreData.getInstance().dao(FileItem.class);
  }
}
