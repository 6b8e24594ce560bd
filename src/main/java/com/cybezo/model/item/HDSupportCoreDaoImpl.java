/*
 * Maps HDSupport records to the two-column HDSUPPORT table for CoreDao. bindCursor reads rows, and
 * bindStatement fills getInsertSql's placeholders. The primary key is the text file_version_key,
 * so there is one row per version key. Writing a record whose key exists replaces that row,
 * file_id included.
 */
package com.cybezo.model.item;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreDatabaseManager;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;

import java.util.List;

public final class HDSupportCoreDaoImpl extends CoreDao<HDSupport> {

  @Override
  protected List<HDSupport> bindCursor(Cursor cursor) {
    // Columns are found by name, so the query may return them in any order but must include both.
    final int index0 = cursor.getColumnIndexOrThrow("file_version_key");
    final int index1 = cursor.getColumnIndexOrThrow("file_id");
    final List<HDSupport> result = new java.util.ArrayList<HDSupport>();
    while (cursor.moveToNext()) {
      final HDSupport entity = new HDSupport();
      entity.file_version_key = cursor.getString(index0);
      entity.file_id = cursor.getLong(index1);
      result.add(entity);
    }
    return result;
  }

  @Override
  protected String getTableName() {
    return "HDSUPPORT";
  }

  @Override
  protected List<com.zenverel.db.Property> getTableProperties() {
    final List<com.zenverel.db.Property> properties = new java.util.ArrayList<com.zenverel.db.Property>();
    properties.add(new com.zenverel.db.Property("file_version_key", String.class, true));
    properties.add(new com.zenverel.db.Property("file_id", long.class, false));
    return properties;
  }

  @Override
  protected String getPrimaryKeyName() {
    return "file_version_key";
  }

  @Override
  protected String getInsertSql() {
    // Placeholder 1 takes the key and placeholder 2 the file id, matching bindStatement's indexes.
    return "INSERT OR REPLACE INTO `HDSUPPORT`(`file_version_key`,`file_id`) VALUES (?,?)";
  }

  @Override
  protected void bindStatement(CoreStatement statement, HDSupport entity) {
    // A null key is bound as SQL NULL. file_id below is bound directly, with no null branch.
    if (entity != null && entity.file_version_key != null) {
      statement.bindObject(1, entity.file_version_key);
    } else {
      statement.bindNull(1);
    }
    statement.bindObject(2, entity.file_id);
  }

  @Override
  protected String getCreateTableSql() {
    return "CREATE TABLE IF NOT EXISTS 'HDSUPPORT' ('file_version_key' TEXT PRIMARY KEY,'file_id' BIGINT);";
  }

  @Override
  protected boolean replaceInternal(final java.util.Collection<HDSupport> entities, final CoreDatabase database) {
    final List<HDSupport> entityList = new java.util.ArrayList<HDSupport>();
    for (HDSupport entity: entities) {
      entityList.add(entity);
    }
    executeInsert(entityList, database);
    return true;
  }

  @Override
  protected void onCreate(CoreDatabaseManager coreDatabaseManager) {
    super.onCreate(coreDatabaseManager);
  }
}
