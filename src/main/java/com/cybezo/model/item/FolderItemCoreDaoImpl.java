/*
 * Maps FolderItem objects to and from rows of the FolderItem SQLite table through the hooks
 * CoreDao overrides. Writes run through getInsertSql and bindStatement, and reads through
 * bindCursor. Columns appear in one order across getTableProperties, getCreateTableSql,
 * getInsertSql and bindStatement, and bindCursor looks the same columns up by name. Users, tags,
 * the path list and the space type are stored as TEXT through the converter fields. Booleans are
 * stored as INTEGER 0 or 1. Adding or renaming a field means changing the column list in all five
 * methods together.
 */
package com.cybezo.model.item;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreDatabaseManager;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;

import java.util.List;

public final class FolderItemCoreDaoImpl extends CoreDao<FolderItem> {

  /**
   * Each converter turns one non-primitive field into a TEXT value and back. The same instance is
   * used by both bindStatement and bindCursor, so a field's stored text is always parsed by the
   * converter that produced it.
   */
  private final com.zenverel.core.converter.StringArrayConverter permissionsConverter =
      new com.zenverel.core.converter.StringArrayConverter();
  private final com.zenverel.core.converter.SerializableConverter<com.cybezo.model.user.User> lockUserConverter =
      new com.zenverel.core.converter.SerializableConverter<com.cybezo.model.user.User>();
  private final com.zenverel.core.converter.SerializableListConverter<com.cybezo.model.Tag> tagsConverter =
      new com.zenverel.core.converter.SerializableListConverter<com.cybezo.model.Tag>();
  private final com.zenverel.core.converter.SerializableConverter<com.cybezo.model.user.User> ownedByConverter =
      new com.zenverel.core.converter.SerializableConverter<com.cybezo.model.user.User>();
  private final com.zenverel.core.converter.SerializableListConverter<com.cybezo.model.item.BaseItem> pathConverter =
      new com.zenverel.core.converter.SerializableListConverter<com.cybezo.model.item.BaseItem>();
  private final com.zenverel.core.converter.SerializableConverter<com.cybezo.model.SpaceType> fullSpaceConverter =
      new com.zenverel.core.converter.SerializableConverter<com.cybezo.model.SpaceType>();

  @Override
  protected List<FolderItem> bindCursor(Cursor cursor) {
    // Indexes are resolved once by name before the loop, so the query may return columns in any
    // order. Every column named here must be in the result, or getColumnIndexOrThrow throws
    // IllegalArgumentException.
    final int index0 = cursor.getColumnIndexOrThrow("is_invited_collab_folder");
    final int index1 = cursor.getColumnIndexOrThrow("is_owned_collab_folder");
    final int index2 = cursor.getColumnIndexOrThrow("is_external_collab_folder");
    final int index3 = cursor.getColumnIndexOrThrow("folder_type");
    final int index4 = cursor.getColumnIndexOrThrow("id");
    final int index5 = cursor.getColumnIndexOrThrow("parent_folder_id");
    final int index6 = cursor.getColumnIndexOrThrow("type");
    final int index7 = cursor.getColumnIndexOrThrow("name");
    final int index8 = cursor.getColumnIndexOrThrow("size");
    final int index9 = cursor.getColumnIndexOrThrow("created_at");
    final int index10 = cursor.getColumnIndexOrThrow("modified_at");
    final int index11 = cursor.getColumnIndexOrThrow("permissions");
    final int index12 = cursor.getColumnIndexOrThrow("description");
    final int index13 = cursor.getColumnIndexOrThrow("is_frequently_used");
    final int index14 = cursor.getColumnIndexOrThrow("user_id");
    final int index15 = cursor.getColumnIndexOrThrow("lock_user");
    final int index16 = cursor.getColumnIndexOrThrow("tags");
    final int index17 = cursor.getColumnIndexOrThrow("in_trash");
    final int index18 = cursor.getColumnIndexOrThrow("deleted_at");
    final int index19 = cursor.getColumnIndexOrThrow("owned_by");
    final int index20 = cursor.getColumnIndexOrThrow("is_share_disabled");
    final int index21 = cursor.getColumnIndexOrThrow("is_share_link_public_access_disabled");
    final int index22 = cursor.getColumnIndexOrThrow("is_share_link_download_disabled");
    final int index23 = cursor.getColumnIndexOrThrow("path");
    final int index24 = cursor.getColumnIndexOrThrow("full_space");
    final int index25 = cursor.getColumnIndexOrThrow("space");
    final int index26 = cursor.getColumnIndexOrThrow("is_follow");
    final int index27 = cursor.getColumnIndexOrThrow("isNewInsert");
    final int index28 = cursor.getColumnIndexOrThrow("spaceType");
    // Rows are added in cursor order, so the list keeps whatever ordering the query applied.
    final List<FolderItem> result = new java.util.ArrayList<FolderItem>();
    // moveToNext advances from the cursor's current position, and each row yields one new
    // FolderItem. An empty cursor returns an empty list.
    while (cursor.moveToNext()) {
      final FolderItem entity = new FolderItem();
      // Stored booleans are INTEGER, and any non-zero value reads as true. For example, a stored 2
      // gives true and a stored 0 gives false.
      entity.setIs_invited_collab_folder(cursor.getInt(index0) != 0);
      entity.setIs_owned_collab_folder(cursor.getInt(index1) != 0);
      entity.setIs_external_collab_folder(cursor.getInt(index2) != 0);
      entity.setFolder_type(cursor.getString(index3));
      entity.id = cursor.getLong(index4);
      entity.parent_folder_id = cursor.getLong(index5);
      entity.type = cursor.getString(index6);
      entity.name = cursor.getString(index7);
      entity.size = cursor.getLong(index8);
      entity.created_at = cursor.getLong(index9);
      entity.modified_at = cursor.getLong(index10);
      // A NULL permissions column skips the converter and leaves the field as the new FolderItem
      // holds it. The same guard applies to lock_user, tags, owned_by, path and full_space below.
      if (!cursor.isNull(index11)) {
        entity.permissions = permissionsConverter.fromDatabaseValue(cursor.getString(index11));
      }
      entity.description = cursor.getString(index12);
      entity.is_frequently_used = cursor.getInt(index13) != 0;
      entity.user_id = cursor.getLong(index14);
      if (!cursor.isNull(index15)) {
        entity.lock_user = lockUserConverter.fromDatabaseValue(cursor.getString(index15));
      }
      if (!cursor.isNull(index16)) {
        entity.tags = tagsConverter.fromDatabaseValue(cursor.getString(index16));
      }
      entity.in_trash = cursor.getInt(index17) != 0;
      entity.deleted_at = cursor.getLong(index18);
      if (!cursor.isNull(index19)) {
        entity.owned_by = ownedByConverter.fromDatabaseValue(cursor.getString(index19));
      }
      entity.is_share_disabled = cursor.getInt(index20) != 0;
      entity.is_share_link_public_access_disabled = cursor.getInt(index21) != 0;
      entity.is_share_link_download_disabled = cursor.getInt(index22) != 0;
      if (!cursor.isNull(index23)) {
        entity.path = pathConverter.fromDatabaseValue(cursor.getString(index23));
      }
      if (!cursor.isNull(index24)) {
        entity.full_space = fullSpaceConverter.fromDatabaseValue(cursor.getString(index24));
      }
      // space is plain TEXT read as is, unlike full_space above, which holds a SpaceType passed
      // through its converter.
      entity.space = cursor.getString(index25);
      entity.is_follow = cursor.getInt(index26) != 0;
      // These two fields and the first four are set through setters rather than direct field
      // access. bindStatement reads the same fields back through the matching getters.
      entity.setNewInsert(cursor.getInt(index27) != 0);
      entity.setSpaceType(cursor.getString(index28));
      result.add(entity);
    }
    return result;
  }

  /**
   * Table name; it matches the literal in getCreateTableSql and getInsertSql.
   */
  @Override
  protected String getTableName() {
    return "FolderItem";
  }

  /**
   * Describes each column by name and Java type, with a flag that is true only for id. That is the
   * column getPrimaryKeyName returns and the create statement declares PRIMARY KEY. Converted
   * fields are listed as String because they are stored as text.
   */
  @Override
  protected List<com.zenverel.db.Property> getTableProperties() {
    final List<com.zenverel.db.Property> properties = new java.util.ArrayList<com.zenverel.db.Property>();
    properties.add(new com.zenverel.db.Property("is_invited_collab_folder", boolean.class, false));
    properties.add(new com.zenverel.db.Property("is_owned_collab_folder", boolean.class, false));
    properties.add(new com.zenverel.db.Property("is_external_collab_folder", boolean.class, false));
    properties.add(new com.zenverel.db.Property("folder_type", String.class, false));
    properties.add(new com.zenverel.db.Property("id", long.class, true));
    properties.add(new com.zenverel.db.Property("parent_folder_id", long.class, false));
    properties.add(new com.zenverel.db.Property("type", String.class, false));
    properties.add(new com.zenverel.db.Property("name", String.class, false));
    properties.add(new com.zenverel.db.Property("size", long.class, false));
    properties.add(new com.zenverel.db.Property("created_at", long.class, false));
    properties.add(new com.zenverel.db.Property("modified_at", long.class, false));
    properties.add(new com.zenverel.db.Property("permissions", String.class, false));
    properties.add(new com.zenverel.db.Property("description", String.class, false));
    properties.add(new com.zenverel.db.Property("is_frequently_used", boolean.class, false));
    properties.add(new com.zenverel.db.Property("user_id", long.class, false));
    properties.add(new com.zenverel.db.Property("lock_user", String.class, false));
    properties.add(new com.zenverel.db.Property("tags", String.class, false));
    properties.add(new com.zenverel.db.Property("in_trash", boolean.class, false));
    properties.add(new com.zenverel.db.Property("deleted_at", long.class, false));
    properties.add(new com.zenverel.db.Property("owned_by", String.class, false));
    properties.add(new com.zenverel.db.Property("is_share_disabled", boolean.class, false));
    properties.add(new com.zenverel.db.Property("is_share_link_public_access_disabled", boolean.class, false));
    properties.add(new com.zenverel.db.Property("is_share_link_download_disabled", boolean.class, false));
    properties.add(new com.zenverel.db.Property("path", String.class, false));
    properties.add(new com.zenverel.db.Property("full_space", String.class, false));
    properties.add(new com.zenverel.db.Property("space", String.class, false));
    properties.add(new com.zenverel.db.Property("is_follow", boolean.class, false));
    properties.add(new com.zenverel.db.Property("isNewInsert", boolean.class, false));
    properties.add(new com.zenverel.db.Property("spaceType", String.class, false));
    return properties;
  }

  @Override
  protected String getPrimaryKeyName() {
    return "id";
  }

  /**
   * INSERT OR REPLACE makes a write whose id already exists overwrite that row instead of failing,
   * so one call covers both insert and update. Placeholder n is bound at index n in bindStatement;
   * for example, id is the fifth column and is bound at 5.
   */
  @Override
  protected String getInsertSql() {
    return "INSERT OR REPLACE INTO `FolderItem`(`is_invited_collab_folder`,`is_owned_collab_folder`,`is_external_collab_folder`,`folder_type`,`id`,`parent_folder_id`,`type`,`name`,`size`,`created_at`,`modified_at`,`permissions`,`description`,`is_frequently_used`,`user_id`,`lock_user`,`tags`,`in_trash`,`deleted_at`,`owned_by`,`is_share_disabled`,`is_share_link_public_access_disabled`,`is_share_link_download_disabled`,`path`,`full_space`,`space`,`is_follow`,`isNewInsert`,`spaceType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  protected void bindStatement(CoreStatement statement, FolderItem entity) {
    // This getter may return null, which is bound as SQL NULL. Otherwise true becomes 1L and false
    // becomes 0L. For example, a getter returning Boolean.FALSE binds 0L at index 1.
    if (entity != null && entity.getIs_invited_collab_folder() != null) {
      statement.bindObject(1, entity.getIs_invited_collab_folder() ? 1L : 0L);
    } else {
      statement.bindNull(1);
    }
    if (entity != null && entity.getIs_owned_collab_folder() != null) {
      statement.bindObject(2, entity.getIs_owned_collab_folder() ? 1L : 0L);
    } else {
      statement.bindNull(2);
    }
    if (entity != null && entity.getIs_external_collab_folder() != null) {
      statement.bindObject(3, entity.getIs_external_collab_folder() ? 1L : 0L);
    } else {
      statement.bindNull(3);
    }
    if (entity != null && entity.getFolder_type() != null) {
      statement.bindObject(4, entity.getFolder_type());
    } else {
      statement.bindNull(4);
    }
    // id, parent_folder_id and the numeric fields after them are bound directly, with no NULL
    // branch.
    statement.bindObject(5, entity.id);
    statement.bindObject(6, entity.parent_folder_id);
    if (entity != null && entity.type != null) {
      statement.bindObject(7, entity.type);
    } else {
      statement.bindNull(7);
    }
    if (entity != null && entity.name != null) {
      statement.bindObject(8, entity.name);
    } else {
      statement.bindNull(8);
    }
    statement.bindObject(9, entity.size);
    statement.bindObject(10, entity.created_at);
    statement.bindObject(11, entity.modified_at);
    // The converter's output decides between NULL and text. Whatever toDatabaseValue returns null
    // for is stored as NULL, and bindCursor later skips it, leaving the field unset.
    final String converted12 = permissionsConverter.toDatabaseValue(entity.permissions);
    if (converted12 != null) {
      statement.bindObject(12, converted12);
    } else {
      statement.bindNull(12);
    }
    if (entity != null && entity.description != null) {
      statement.bindObject(13, entity.description);
    } else {
      statement.bindNull(13);
    }
    // Bound without a null check as 1L or 0L, the same encoding bindCursor decodes with != 0.
    statement.bindObject(14, entity.is_frequently_used ? 1L : 0L);
    statement.bindObject(15, entity.user_id);
    final String converted16 = lockUserConverter.toDatabaseValue(entity.lock_user);
    if (converted16 != null) {
      statement.bindObject(16, converted16);
    } else {
      statement.bindNull(16);
    }
    final String converted17 = tagsConverter.toDatabaseValue(entity.tags);
    if (converted17 != null) {
      statement.bindObject(17, converted17);
    } else {
      statement.bindNull(17);
    }
    statement.bindObject(18, entity.in_trash ? 1L : 0L);
    statement.bindObject(19, entity.deleted_at);
    final String converted20 = ownedByConverter.toDatabaseValue(entity.owned_by);
    if (converted20 != null) {
      statement.bindObject(20, converted20);
    } else {
      statement.bindNull(20);
    }
    statement.bindObject(21, entity.is_share_disabled ? 1L : 0L);
    statement.bindObject(22, entity.is_share_link_public_access_disabled ? 1L : 0L);
    statement.bindObject(23, entity.is_share_link_download_disabled ? 1L : 0L);
    final String converted24 = pathConverter.toDatabaseValue(entity.path);
    if (converted24 != null) {
      statement.bindObject(24, converted24);
    } else {
      statement.bindNull(24);
    }
    final String converted25 = fullSpaceConverter.toDatabaseValue(entity.full_space);
    if (converted25 != null) {
      statement.bindObject(25, converted25);
    } else {
      statement.bindNull(25);
    }
    // A null space is stored as NULL. bindCursor reads it back with getString, with no converter
    // step.
    if (entity != null && entity.space != null) {
      statement.bindObject(26, entity.space);
    } else {
      statement.bindNull(26);
    }
    statement.bindObject(27, entity.is_follow ? 1L : 0L);
    // Stored in column 28 through the accessor and restored in bindCursor through setNewInsert.
    statement.bindObject(28, entity.isNewInsert() ? 1L : 0L);
    if (entity != null && entity.getSpaceType() != null) {
      statement.bindObject(29, entity.getSpaceType());
    } else {
      statement.bindNull(29);
    }
  }

  /**
   * IF NOT EXISTS lets this statement run on a database that already has the table without error
   * or data loss. It does not alter an existing table, so a new column needs its own schema change
   * there.
   */
  @Override
  protected String getCreateTableSql() {
    return "CREATE TABLE IF NOT EXISTS 'FolderItem' ('is_invited_collab_folder' INTEGER,'is_owned_collab_folder' INTEGER,'is_external_collab_folder' INTEGER,'folder_type' TEXT,'id' BIGINT PRIMARY KEY,'parent_folder_id' BIGINT,'type' TEXT,'name' TEXT,'size' BIGINT,'created_at' BIGINT,'modified_at' BIGINT,'permissions' TEXT,'description' TEXT,'is_frequently_used' INTEGER,'user_id' BIGINT,'lock_user' TEXT,'tags' TEXT,'in_trash' INTEGER,'deleted_at' BIGINT,'owned_by' TEXT,'is_share_disabled' INTEGER,'is_share_link_public_access_disabled' INTEGER,'is_share_link_download_disabled' INTEGER,'path' TEXT,'full_space' TEXT,'space' TEXT,'is_follow' INTEGER,'isNewInsert' INTEGER,'spaceType' TEXT);";
  }

  /**
   * Copies the collection into a list and writes every entity in one executeInsert call. It
   * returns true once that call returns. No related rows are written here, unlike
   * RecentItemCoreDaoImpl, which also replaces linked FileItems.
   */
  @Override
  protected boolean replaceInternal(final java.util.Collection<FolderItem> entities, final CoreDatabase database) {
    final List<FolderItem> entityList = new java.util.ArrayList<FolderItem>();
    for (FolderItem entity: entities) {
      entityList.add(entity);
    }
    executeInsert(entityList, database);
    return true;
  }

  /**
   * Only runs CoreDao's setup, since this DAO has no other DAO to look up.
   */
  @Override
  protected void onCreate(CoreDatabaseManager coreDatabaseManager) {
    super.onCreate(coreDatabaseManager);
  }
}
