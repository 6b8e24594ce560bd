/*
 * Maps FileItem objects to and from rows of a SQLite table named FileItem, as the CoreDao subclass
 * that supplies the table's schema, insert SQL, key and column list. Writing goes through
 * bindStatement, which fills the 33 placeholders of getInsertSql in column order; reading goes
 * through bindCursor, which turns each cursor row back into a new FileItem. Booleans are stored as
 * 0/1 integers. The user, tag, path, space and permission values go through converter fields and
 * are stored as text, or as NULL when there is no value. The column names and order in the CREATE,
 * INSERT, bind and property lists must match, so a new column has to be added to all of them
 * together.
 */
package com.cybezo.model.item;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreDatabaseManager;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.converter.SerializableListConverter;
import com.zenverel.core.converter.StringArrayConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.SpaceType;
import com.cybezo.model.Tag;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Each converter is created once per DAO and reused for every row in both directions, so one
 * field's text encoding stays the same between writing and reading.
 */
public final class FileItemCoreDaoImpl extends CoreDao<FileItem> {
	/**
	 * Turns the permissions value into the text stored in the permissions column and back again.
	 */
	private final  StringArrayConverter __permissions_StringArrayConverter = new  StringArrayConverter();

	/**
	 * Lock user and owner use separate converter instances of the same type, each kept for its own
	 * column.
	 */
	private final  SerializableConverter<User> __lock_user_SerializableConverter = new  SerializableConverter<com.cybezo.model.user.User>();

	private final  SerializableListConverter<Tag> __tags_SerializableListConverter = new  SerializableListConverter<com.cybezo.model.Tag>();

	private final  SerializableConverter<User> __owned_by_SerializableConverter = new  SerializableConverter<com.cybezo.model.user.User>();

	private final  SerializableListConverter<BaseItem> __path_SerializableListConverter = new  SerializableListConverter<com.cybezo.model.item.BaseItem>();

	private final  SerializableConverter<SpaceType> __full_space_SerializableConverter = new  SerializableConverter<com.cybezo.model.SpaceType>();

	/**
	 * Resolves every column index once before the loop rather than per row; getColumnIndexOrThrow
	 * throws IllegalArgumentException if the cursor lacks any listed column, so the query must
	 * select all 33 columns.
	 */
	@Override
	protected List<FileItem> bindCursor(Cursor cursor) {
		final int indexExtension_category = cursor.getColumnIndexOrThrow("extension_category");

		final int indexPreview_category = cursor.getColumnIndexOrThrow("preview_category");

		final int indexFile_version_key = cursor.getColumnIndexOrThrow("file_version_key");

		final int indexSmall_thumbnail_generated = cursor.getColumnIndexOrThrow("small_thumbnail_generated");

		final int indexMedian_thumbnail_generated = cursor.getColumnIndexOrThrow("median_thumbnail_generated");

		final int indexIs_deleted = cursor.getColumnIndexOrThrow("is_deleted");

		final int indexComments_count = cursor.getColumnIndexOrThrow("comments_count");

		final int indexIs_dynamic_preview_category = cursor.getColumnIndexOrThrow("is_dynamic_preview_category");

		final int indexId = cursor.getColumnIndexOrThrow("id");

		final int indexParent_folder_id = cursor.getColumnIndexOrThrow("parent_folder_id");

		final int indexType = cursor.getColumnIndexOrThrow("type");

		final int indexName = cursor.getColumnIndexOrThrow("name");

		final int indexSize = cursor.getColumnIndexOrThrow("size");

		final int indexCreated_at = cursor.getColumnIndexOrThrow("created_at");

		final int indexModified_at = cursor.getColumnIndexOrThrow("modified_at");

		final int indexPermissions = cursor.getColumnIndexOrThrow("permissions");

		final int indexDescription = cursor.getColumnIndexOrThrow("description");

		final int indexIs_frequently_used = cursor.getColumnIndexOrThrow("is_frequently_used");

		final int indexUser_id = cursor.getColumnIndexOrThrow("user_id");

		final int indexLock_user = cursor.getColumnIndexOrThrow("lock_user");

		final int indexTags = cursor.getColumnIndexOrThrow("tags");

		final int indexIn_trash = cursor.getColumnIndexOrThrow("in_trash");

		final int indexDeleted_at = cursor.getColumnIndexOrThrow("deleted_at");

		final int indexOwned_by = cursor.getColumnIndexOrThrow("owned_by");

		final int indexIs_share_disabled = cursor.getColumnIndexOrThrow("is_share_disabled");

		final int indexIs_share_link_public_access_disabled = cursor.getColumnIndexOrThrow("is_share_link_public_access_disabled");

		final int indexIs_share_link_download_disabled = cursor.getColumnIndexOrThrow("is_share_link_download_disabled");

		final int indexPath = cursor.getColumnIndexOrThrow("path");

		final int indexFull_space = cursor.getColumnIndexOrThrow("full_space");

		final int indexSpace = cursor.getColumnIndexOrThrow("space");

		final int indexIs_follow = cursor.getColumnIndexOrThrow("is_follow");

		final int indexIsNewInsert = cursor.getColumnIndexOrThrow("isNewInsert");

		final int indexSpaceType = cursor.getColumnIndexOrThrow("spaceType");

		final List<FileItem> result = new ArrayList<FileItem>();

		// Walks forward from the cursor's current position, so a cursor already moved past its
		// first row loses the rows before it; an empty cursor yields an empty list.
		while(cursor.moveToNext()) {
			final FileItem model = new FileItem();
			model.setExtension_category(cursor.getString(indexExtension_category));
			model.setPreview_category(cursor.getString(indexPreview_category));
			model.setFile_version_key(cursor.getString(indexFile_version_key));
			// Booleans were written as 1L or 0L, so any nonzero integer reads back as true.
			model.setSmall_thumbnail_generated(cursor.getInt(indexSmall_thumbnail_generated) != 0);
			model.setMedian_thumbnail_generated(cursor.getInt(indexMedian_thumbnail_generated) != 0);
			model.set_deleted(cursor.getInt(indexIs_deleted) != 0);
			model.setComments_count(cursor.getInt(indexComments_count));
			model.is_dynamic_preview_category = cursor.getInt(indexIs_dynamic_preview_category) != 0;
			model.id = cursor.getLong(indexId);
			model.parent_folder_id = cursor.getLong(indexParent_folder_id);
			model.type = cursor.getString(indexType);
			model.name = cursor.getString(indexName);
			model.size = cursor.getLong(indexSize);
			model.created_at = cursor.getLong(indexCreated_at);
			model.modified_at = cursor.getLong(indexModified_at);

			// Converted columns are decoded only when not NULL; otherwise the field keeps whatever
			// value a new FileItem starts with.
			if (!cursor.isNull(indexPermissions)) {
				model.permissions = this.__permissions_StringArrayConverter.fromDatabaseValue(cursor.getString(indexPermissions));
			}
			model.description = cursor.getString(indexDescription);
			model.is_frequently_used = cursor.getInt(indexIs_frequently_used) != 0;
			model.user_id = cursor.getLong(indexUser_id);

			if (!cursor.isNull(indexLock_user)) {
				model.lock_user = this.__lock_user_SerializableConverter.fromDatabaseValue(cursor.getString(indexLock_user));
			}

			if (!cursor.isNull(indexTags)) {
				model.tags = this.__tags_SerializableListConverter.fromDatabaseValue(cursor.getString(indexTags));
			}
			model.in_trash = cursor.getInt(indexIn_trash) != 0;
			model.deleted_at = cursor.getLong(indexDeleted_at);

			if (!cursor.isNull(indexOwned_by)) {
				model.owned_by = this.__owned_by_SerializableConverter.fromDatabaseValue(cursor.getString(indexOwned_by));
			}
			model.is_share_disabled = cursor.getInt(indexIs_share_disabled) != 0;
			model.is_share_link_public_access_disabled = cursor.getInt(indexIs_share_link_public_access_disabled) != 0;
			model.is_share_link_download_disabled = cursor.getInt(indexIs_share_link_download_disabled) != 0;

			// The path column holds the whole list of BaseItem entries as one encoded text value.
			if (!cursor.isNull(indexPath)) {
				model.path = this.__path_SerializableListConverter.fromDatabaseValue(cursor.getString(indexPath));
			}

			if (!cursor.isNull(indexFull_space)) {
				model.full_space = this.__full_space_SerializableConverter.fromDatabaseValue(cursor.getString(indexFull_space));
			}
			model.space = cursor.getString(indexSpace);
			model.is_follow = cursor.getInt(indexIs_follow) != 0;
			// Reads the isNewInsert and spaceType columns, which keep their camel-case names in
			// the schema.
			model.setNewInsert(cursor.getInt(indexIsNewInsert) != 0);
			model.setSpaceType(cursor.getString(indexSpaceType));
			result.add(model);
		}

		return result;
	}

	/**
	 * Placeholder numbers are 1-based and follow the column order of getInsertSql, e.g. position 9
	 * is id, so changing the column list means renumbering everything after it.
	 */
	@Override
	protected void bindStatement(CoreStatement statement, FileItem model) {
		// Nullable text values bind SQL NULL rather than an empty string when the getter returns
		// null.
		if (model != null && model.getExtension_category() != null) {
			statement.bindObject(1, model.getExtension_category());
		} else {
			statement.bindNull(1);
		}

		if (model != null && model.getPreview_category() != null) {
			statement.bindObject(2, model.getPreview_category());
		} else {
			statement.bindNull(2);
		}

		if (model != null && model.getFile_version_key() != null) {
			statement.bindObject(3, model.getFile_version_key());
		} else {
			statement.bindNull(3);
		}
		// Booleans are stored as 1L for true and 0L for false, which bindCursor reads back with a
		// != 0 test.
		statement.bindObject(4, model.isSmall_thumbnail_generated() ? 1L : 0L);
		statement.bindObject(5, model.isMedian_thumbnail_generated() ? 1L : 0L);
		statement.bindObject(6, model.is_deleted() ? 1L : 0L);
		statement.bindObject(7, model.getComments_count());
		statement.bindObject(8, model.is_dynamic_preview_category ? 1L : 0L);
		statement.bindObject(9, model.id);
		statement.bindObject(10, model.parent_folder_id);

		if (model != null && model.type != null) {
			statement.bindObject(11, model.type);
		} else {
			statement.bindNull(11);
		}

		if (model != null && model.name != null) {
			statement.bindObject(12, model.name);
		} else {
			statement.bindNull(12);
		}
		statement.bindObject(13, model.size);
		statement.bindObject(14, model.created_at);
		statement.bindObject(15, model.modified_at);
		// Converted values bind NULL when the converter returns null, so bindCursor later skips
		// decoding that column.
		final String _permissions = this.__permissions_StringArrayConverter.toDatabaseValue(model.permissions);

		if (_permissions != null) {
			statement.bindObject(16, _permissions);
		} else {
			statement.bindNull(16);
		}

		if (model != null && model.description != null) {
			statement.bindObject(17, model.description);
		} else {
			statement.bindNull(17);
		}
		statement.bindObject(18, model.is_frequently_used ? 1L : 0L);
		statement.bindObject(19, model.user_id);
		final String _lock_user = this.__lock_user_SerializableConverter.toDatabaseValue(model.lock_user);

		if (_lock_user != null) {
			statement.bindObject(20, _lock_user);
		} else {
			statement.bindNull(20);
		}
		final String _tags = this.__tags_SerializableListConverter.toDatabaseValue(model.tags);

		if (_tags != null) {
			statement.bindObject(21, _tags);
		} else {
			statement.bindNull(21);
		}
		statement.bindObject(22, model.in_trash ? 1L : 0L);
		statement.bindObject(23, model.deleted_at);
		final String _owned_by = this.__owned_by_SerializableConverter.toDatabaseValue(model.owned_by);

		if (_owned_by != null) {
			statement.bindObject(24, _owned_by);
		} else {
			statement.bindNull(24);
		}
		statement.bindObject(25, model.is_share_disabled ? 1L : 0L);
		statement.bindObject(26, model.is_share_link_public_access_disabled ? 1L : 0L);
		statement.bindObject(27, model.is_share_link_download_disabled ? 1L : 0L);
		final String _path = this.__path_SerializableListConverter.toDatabaseValue(model.path);

		if (_path != null) {
			statement.bindObject(28, _path);
		} else {
			statement.bindNull(28);
		}
		final String _full_space = this.__full_space_SerializableConverter.toDatabaseValue(model.full_space);

		if (_full_space != null) {
			statement.bindObject(29, _full_space);
		} else {
			statement.bindNull(29);
		}

		if (model != null && model.space != null) {
			statement.bindObject(30, model.space);
		} else {
			statement.bindNull(30);
		}
		statement.bindObject(31, model.is_follow ? 1L : 0L);
		statement.bindObject(32, model.isNewInsert() ? 1L : 0L);

		if (model != null && model.getSpaceType() != null) {
			statement.bindObject(33, model.getSpaceType());
		} else {
			statement.bindNull(33);
		}
	}

	/**
	 * IF NOT EXISTS lets this run on every start without failing; id is the only primary key,
	 * which is what lets the INSERT OR REPLACE statement overwrite a row.
	 */
	@Override
	protected String getCreateTableSql() {
		return "CREATE TABLE IF NOT EXISTS 'FileItem' ('extension_category' TEXT,'preview_category' TEXT,'file_version_key' TEXT,'small_thumbnail_generated' INTEGER,'median_thumbnail_generated' INTEGER,'is_deleted' INTEGER,'comments_count' INT,'is_dynamic_preview_category' INTEGER,'id' BIGINT PRIMARY KEY,'parent_folder_id' BIGINT,'type' TEXT,'name' TEXT,'size' BIGINT,'created_at' BIGINT,'modified_at' BIGINT,'permissions' TEXT,'description' TEXT,'is_frequently_used' INTEGER,'user_id' BIGINT,'lock_user' TEXT,'tags' TEXT,'in_trash' INTEGER,'deleted_at' BIGINT,'owned_by' TEXT,'is_share_disabled' INTEGER,'is_share_link_public_access_disabled' INTEGER,'is_share_link_download_disabled' INTEGER,'path' TEXT,'full_space' TEXT,'space' TEXT,'is_follow' INTEGER,'isNewInsert' INTEGER,'spaceType' TEXT);";
	}

	/**
	 * INSERT OR REPLACE makes a row whose id already exists replace the stored row instead of
	 * failing, so saving an item again updates it.
	 */
	@Override
	protected String getInsertSql() {
		return "INSERT OR REPLACE INTO `FileItem`(`extension_category`,`preview_category`,`file_version_key`,`small_thumbnail_generated`,`median_thumbnail_generated`,`is_deleted`,`comments_count`,`is_dynamic_preview_category`,`id`,`parent_folder_id`,`type`,`name`,`size`,`created_at`,`modified_at`,`permissions`,`description`,`is_frequently_used`,`user_id`,`lock_user`,`tags`,`in_trash`,`deleted_at`,`owned_by`,`is_share_disabled`,`is_share_link_public_access_disabled`,`is_share_link_download_disabled`,`path`,`full_space`,`space`,`is_follow`,`isNewInsert`,`spaceType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	/**
	 * Must match the column declared PRIMARY KEY in getCreateTableSql and the one Property flagged
	 * true in getTableProperties.
	 */
	@Override
	protected String getPrimaryKeyName() {
		return "id";
	}

	@Override
	protected String getTableName() {
		return "FileItem";
	}

	/**
	 * Lists the same 33 columns in the same order as the schema; converted columns are declared as
	 * String because they are stored as text, and only id is passed true, matching
	 * getPrimaryKeyName.
	 */
	@Override
	protected List<Property> getTableProperties() {
		final List<Property> propertyList = new ArrayList<Property>();
		propertyList.add(new Property("extension_category", java.lang.String.class, false));

		propertyList.add(new Property("preview_category", java.lang.String.class, false));

		propertyList.add(new Property("file_version_key", java.lang.String.class, false));

		propertyList.add(new Property("small_thumbnail_generated", boolean.class, false));

		propertyList.add(new Property("median_thumbnail_generated", boolean.class, false));

		propertyList.add(new Property("is_deleted", boolean.class, false));

		propertyList.add(new Property("comments_count", int.class, false));

		propertyList.add(new Property("is_dynamic_preview_category", boolean.class, false));

		propertyList.add(new Property("id", long.class, true));

		propertyList.add(new Property("parent_folder_id", long.class, false));

		propertyList.add(new Property("type", java.lang.String.class, false));

		propertyList.add(new Property("name", java.lang.String.class, false));

		propertyList.add(new Property("size", long.class, false));

		propertyList.add(new Property("created_at", long.class, false));

		propertyList.add(new Property("modified_at", long.class, false));

		propertyList.add(new Property("permissions", java.lang.String.class, false));

		propertyList.add(new Property("description", java.lang.String.class, false));

		propertyList.add(new Property("is_frequently_used", boolean.class, false));

		propertyList.add(new Property("user_id", long.class, false));

		propertyList.add(new Property("lock_user", java.lang.String.class, false));

		propertyList.add(new Property("tags", java.lang.String.class, false));

		propertyList.add(new Property("in_trash", boolean.class, false));

		propertyList.add(new Property("deleted_at", long.class, false));

		propertyList.add(new Property("owned_by", java.lang.String.class, false));

		propertyList.add(new Property("is_share_disabled", boolean.class, false));

		propertyList.add(new Property("is_share_link_public_access_disabled", boolean.class, false));

		propertyList.add(new Property("is_share_link_download_disabled", boolean.class, false));

		propertyList.add(new Property("path", java.lang.String.class, false));

		propertyList.add(new Property("full_space", java.lang.String.class, false));

		propertyList.add(new Property("space", java.lang.String.class, false));

		propertyList.add(new Property("is_follow", boolean.class, false));

		propertyList.add(new Property("isNewInsert", boolean.class, false));

		propertyList.add(new Property("spaceType", java.lang.String.class, false));

		return propertyList;
	}

	@Override
	protected void onCreate(CoreDatabaseManager db) {
		super.onCreate(db);
	}

	/**
	 * Copies the collection into a list and hands it to executeInsert; replacement of existing
	 * rows comes from the INSERT OR REPLACE statement, and the method returns true whatever
	 * executeInsert does.
	 */
	@Override
	protected boolean replaceInternal(Collection<FileItem> models, CoreDatabase db) {
		List<FileItem> modelList = new ArrayList<FileItem>();
		for(FileItem item : models) {
			modelList.add(item);
		}
		executeInsert(modelList, db);
		return true;
	}
}
