/*
 * Maps Department objects to and from rows of the local Department table for the CoreDao base
 * class. bindStatement writes the fifteen columns in INSERT order. bindCursor reads them back by
 * column name. Lists and the director Contact travel as TEXT through the serializable converters.
 * Rows are upserted by id, so saving a department again overwrites its earlier row whole. Children
 * are rebuilt by the caller's own queries, not by this class.
 */
package com.cybezo.model.department;

import android.database.Cursor;

import com.cybezo.model.user.Contact;
import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreDatabaseManager;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.converter.SerializableListConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stores departments one row each, keyed by id. The child tree (children) is not stored: callers
 * save the flattened tree (getTreeList) and read children back by parent_id.
 */
public final class DepartmentCoreDaoImpl extends CoreDao<Department> {

    /**
     * Each converter turns its value into a TEXT column value and back. The same instances serve
     * bindStatement and bindCursor, so written and read formats match.
     */
    private final SerializableListConverter<String> permissionsConverter = new SerializableListConverter<String>();
    private final SerializableConverter<Contact> directorConverter = new SerializableConverter<Contact>();
    private final SerializableListConverter<Department> pathDepartmentsConverter = new SerializableListConverter<Department>();

    @Override
    protected List<Department> bindCursor(Cursor cursor) {
        // Indexes are looked up once before the loop. getColumnIndexOrThrow throws
        // IllegalArgumentException if the query did not select a column, so queries feeding this
        // method must select all fifteen columns.
        final int idIndex = cursor.getColumnIndexOrThrow("id");
        final int nameIndex = cursor.getColumnIndexOrThrow("name");
        final int parentIdIndex = cursor.getColumnIndexOrThrow("parent_id");
        final int enterpriseIdIndex = cursor.getColumnIndexOrThrow("enterprise_id");
        final int groupIdIndex = cursor.getColumnIndexOrThrow("group_id");
        final int userCountIndex = cursor.getColumnIndexOrThrow("user_count");
        final int pathIndex = cursor.getColumnIndexOrThrow("path");
        final int pathDepartmentsIndex = cursor.getColumnIndexOrThrow("path_departments");
        final int permissionsIndex = cursor.getColumnIndexOrThrow("permissions");
        final int isForbiddenIndex = cursor.getColumnIndexOrThrow("is_forbidden");
        final int isFrequentlyUsedIndex = cursor.getColumnIndexOrThrow("is_frequently_used");
        final int directorIndex = cursor.getColumnIndexOrThrow("director");
        final int hasChildrenIndex = cursor.getColumnIndexOrThrow("has_children_departments");
        final int directItemCountIndex = cursor.getColumnIndexOrThrow("direct_item_count");
        final int childrenCountIndex = cursor.getColumnIndexOrThrow("children_departments_count");
        final List<Department> result = new ArrayList<Department>();
        // Reads from the cursor's current position to its end, so a cursor already advanced past
        // some rows yields only the rest.
        while (cursor.moveToNext()) {
            final Department entity = new Department();
            entity.setId(cursor.getLong(idIndex));
            entity.setName(cursor.getString(nameIndex));
            entity.setParent_id(cursor.getLong(parentIdIndex));
            entity.setEnterprise_id(cursor.getLong(enterpriseIdIndex));
            entity.setGroup_id(cursor.getLong(groupIdIndex));
            entity.setUser_count(cursor.getInt(userCountIndex));
            entity.setPath(cursor.getString(pathIndex));
            // A NULL column leaves the list field null instead of calling the converter.
            if (!cursor.isNull(pathDepartmentsIndex)) {
                entity.setPath_departments(pathDepartmentsConverter.fromDatabaseValue(cursor.getString(pathDepartmentsIndex)));
            }
            if (!cursor.isNull(permissionsIndex)) {
                entity.setPermissions(permissionsConverter.fromDatabaseValue(cursor.getString(permissionsIndex)));
            }
            // Booleans are stored as INTEGER 0 or 1; any non-zero value reads as true.
            entity.set_forbidden(cursor.getInt(isForbiddenIndex) != 0);
            entity.set_frequently_used(cursor.getInt(isFrequentlyUsedIndex) != 0);
            if (!cursor.isNull(directorIndex)) {
                entity.setDirector(directorConverter.fromDatabaseValue(cursor.getString(directorIndex)));
            }
            entity.set_has_children_departments(cursor.getInt(hasChildrenIndex) != 0);
            // A NULL count stays unknown (null) rather than 0.
            if (!cursor.isNull(directItemCountIndex)) {
                entity.setDirect_item_count(cursor.getInt(directItemCountIndex));
            }
            // Unlike direct_item_count, this column has no null check, so a NULL here reads back
            // as 0.
            entity.setChildren_departments_count(cursor.getInt(childrenCountIndex));
            result.add(entity);
        }
        return result;
    }

    @Override
    protected String getTableName() {
        return "Department";
    }

    @Override
    protected List<Property> getTableProperties() {
        final List<Property> properties = new ArrayList<Property>();
        // id is the only property flagged true, in line with getPrimaryKeyName and the PRIMARY KEY
        // column of the create SQL.
        properties.add(new Property("id", long.class, true));
        properties.add(new Property("name", String.class, false));
        properties.add(new Property("parent_id", long.class, false));
        properties.add(new Property("enterprise_id", long.class, false));
        properties.add(new Property("group_id", long.class, false));
        properties.add(new Property("user_count", int.class, false));
        properties.add(new Property("path", String.class, false));
        properties.add(new Property("path_departments", String.class, false));
        properties.add(new Property("permissions", String.class, false));
        properties.add(new Property("is_forbidden", boolean.class, false));
        properties.add(new Property("is_frequently_used", boolean.class, false));
        properties.add(new Property("director", String.class, false));
        properties.add(new Property("has_children_departments", boolean.class, false));
        // Declared as the boxed Integer, matching the nullable field and the NULL binding in
        // bindStatement.
        properties.add(new Property("direct_item_count", Integer.class, false));
        properties.add(new Property("children_departments_count", int.class, false));
        return properties;
    }

    @Override
    protected String getPrimaryKeyName() {
        return "id";
    }

    @Override
    protected String getInsertSql() {
        // INSERT OR REPLACE deletes any row with the same id and inserts the new one. The column
        // order here fixes the bind positions 1 to 15 used in bindStatement.
        return "INSERT OR REPLACE INTO `Department`(`id`,`name`,`parent_id`,`enterprise_id`,`group_id`,`user_count`,`path`,`path_departments`,`permissions`,`is_forbidden`,`is_frequently_used`,`director`,`has_children_departments`,`direct_item_count`,`children_departments_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bindStatement(CoreStatement statement, Department entity) {
        // Positions follow the column list of getInsertSql exactly; adding a column means changing
        // the SQL, this method, bindCursor, getTableProperties and the create SQL together.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindLong(3, entity.getParent_id());
        statement.bindLong(4, entity.getEnterprise_id());
        statement.bindLong(5, entity.getGroup_id());
        statement.bindLong(6, entity.getUser_count());
        statement.bindString(7, entity.getPath());
        statement.bindString(8, pathDepartmentsConverter.toDatabaseValue(entity.getPath_departments()));
        statement.bindString(9, permissionsConverter.toDatabaseValue(entity.getPermissions()));
        statement.bindLong(10, entity.is_forbidden() ? 1L : 0L);
        statement.bindLong(11, entity.is_frequently_used() ? 1L : 0L);
        statement.bindString(12, directorConverter.toDatabaseValue(entity.getDirector()));
        // Stores the derived value, so a department saved with loaded children is stored with 1
        // even though children themselves are not stored.
        statement.bindLong(13, entity.has_children_departments() ? 1L : 0L);
        // Reads the field directly rather than through the getter, which would turn null into 0
        // and lose the "unknown" state.
        if (entity.direct_item_count != null) {
            statement.bindLong(14, entity.direct_item_count);
        } else {
            statement.bindNull(14);
        }
        statement.bindLong(15, entity.getChildren_departments_count());
    }

    @Override
    protected String getCreateTableSql() {
        // IF NOT EXISTS makes this a no-op when the table is already there, so column changes here
        // do not reach an existing table by this statement alone.
        return "CREATE TABLE IF NOT EXISTS 'Department' ('id' BIGINT PRIMARY KEY,'name' TEXT,'parent_id' BIGINT,'enterprise_id' BIGINT,'group_id' BIGINT,'user_count' INT,'path' TEXT,'path_departments' TEXT,'permissions' TEXT,'is_forbidden' INTEGER,'is_frequently_used' INTEGER,'director' TEXT,'has_children_departments' INTEGER,'direct_item_count' INT,'children_departments_count' INT);";
    }

    @Override
    protected boolean replaceInternal(final Collection<Department> entities, final CoreDatabase database) {
        // The collection is copied into a list and inserted in one pass; true is returned whenever
        // executeInsert returns without throwing.
        final List<Department> entityList = new ArrayList<Department>(entities);
        executeInsert(entityList, database);
        return true;
    }

    @Override
    protected void onCreate(CoreDatabaseManager coreDatabaseManager) {
        // Adds nothing to the base class's setup.
        super.onCreate(coreDatabaseManager);
    }
}
