/*
 * Stores UserDetail objects in a single SQLite table called UserDetail, with 34 columns and id as
 * the primary key, on top of the CoreDao base class. getCreateTableSql, getInsertSql,
 * getTableProperties, bindStatement and bindCursor all describe the same columns, so adding a
 * field means editing all five in step. Writes go from replaceInternal to CoreDao.executeInsert,
 * which fills the INSERT OR REPLACE placeholders through bindStatement. Reads come back through
 * bindCursor, which builds one model per row. Booleans are stored as INTEGER 0/1. The department
 * object and the department list are stored as TEXT through two converter fields that are reused
 * on every call.
 */
package com.cybezo.model.user;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreDatabaseManager;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.converter.SerializableListConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.department.Department;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class UserDetailCoreDaoImpl extends CoreDao<UserDetail> {
    /**
     * Converts the single root Department to and from its TEXT column. bindStatement and
     * bindCursor both use it, so the stored format has to stay readable by the same converter.
     */
    private final SerializableConverter<Department> rootDepartmentConverter = new SerializableConverter<>();
    /**
     * Does the same job for the departments list column.
     */
    private final SerializableListConverter<Department> departmentsConverter = new SerializableListConverter<>();

    @Override
    protected List<UserDetail> bindCursor(Cursor cursor) {
        // Each index is looked up by column name, so the column order of the result set does not
        // matter here. However, a cursor that lacks any one of these 34 columns makes
        // getColumnIndexOrThrow throw IllegalArgumentException before any row is read.
        final int departmentVisibleIndex = cursor.getColumnIndexOrThrow("department_visible");
        final int rootDepartmentIndex = cursor.getColumnIndexOrThrow("root_department");
        final int departmentsIndex = cursor.getColumnIndexOrThrow("departments");
        final int deleteAllowedIndex = cursor.getColumnIndexOrThrow("delete_allowed");
        final int isDeletedIndex = cursor.getColumnIndexOrThrow("is_deleted");
        final int userGroupIndex = cursor.getColumnIndexOrThrow("user_group");
        final int isDemoUserIndex = cursor.getColumnIndexOrThrow("is_demo_user");
        final int isNewMobileUserIndex = cursor.getColumnIndexOrThrow("is_new_mobile_user");
        final int isCollabRelatedFunctionsRestrictedIndex = cursor.getColumnIndexOrThrow("is_collab_related_functions_restricted");
        final int isNewDeviceVerificationEnabledIndex = cursor.getColumnIndexOrThrow("is_new_device_verification_enabled");
        final int isNewDeviceVerificationEnabledByEnterpriseIndex = cursor.getColumnIndexOrThrow("is_new_device_verification_enabled_by_enterprise");
        final int spaceTotalIndex = cursor.getColumnIndexOrThrow("space_total");
        final int spaceUsedIndex = cursor.getColumnIndexOrThrow("space_used");
        final int isActiveIndex = cursor.getColumnIndexOrThrow("is_active");
        final int userCountIndex = cursor.getColumnIndexOrThrow("user_count");
        final int trashPeriodIndex = cursor.getColumnIndexOrThrow("trash_period");
        final int companyNameIndex = cursor.getColumnIndexOrThrow("company_name");
        final int currentUserTypeIndex = cursor.getColumnIndexOrThrow("current_user_type");
        final int isPhonePublicIndex = cursor.getColumnIndexOrThrow("is_phone_public");
        final int isFrequentlyUsedUserIndex = cursor.getColumnIndexOrThrow("is_frequently_used_user");
        final int fullNamePinyinIndex = cursor.getColumnIndexOrThrow("full_name_pinyin");
        final int idIndex = cursor.getColumnIndexOrThrow("id");
        final int nameIndex = cursor.getColumnIndexOrThrow("name");
        final int enterpriseIdIndex = cursor.getColumnIndexOrThrow("enterprise_id");
        final int isGroupIndex = cursor.getColumnIndexOrThrow("is_group");
        final int loginIndex = cursor.getColumnIndexOrThrow("login");
        final int profilePicKeyIndex = cursor.getColumnIndexOrThrow("profile_pic_key");
        final int nameFirstLetterIndex = cursor.getColumnIndexOrThrow("name_first_letter");
        final int loginTypeIndex = cursor.getColumnIndexOrThrow("login_type");
        final int emailIndex = cursor.getColumnIndexOrThrow("email");
        final int phoneIndex = cursor.getColumnIndexOrThrow("phone");
        final int folderCountIndex = cursor.getColumnIndexOrThrow("folder_count");
        final int isFrequentlyUsedIndex = cursor.getColumnIndexOrThrow("is_frequently_used");
        final int isForbiddenIndex = cursor.getColumnIndexOrThrow("is_forbidden");
        // An empty cursor gives an empty list, never null. The loop relies on the cursor starting
        // before its first row.
        final ArrayList<UserDetail> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            final UserDetail model = new UserDetail();
            // Any non-zero value reads as true, so a stored 2 becomes true just as 1 does. Under
            // SQLite's conversion, a NULL in an INTEGER column reads as 0 and so becomes false.
            model.setDepartment_visible(cursor.getInt(departmentVisibleIndex) != 0);
            // Checking isNull first means a NULL column never reaches the converter. In that case
            // root_department stays null on the model, and so does departments below.
            if (!cursor.isNull(rootDepartmentIndex)) {
                model.setRoot_department(rootDepartmentConverter.fromDatabaseValue(cursor.getString(rootDepartmentIndex)));
            }
            if (!cursor.isNull(departmentsIndex)) {
                model.setDepartments(departmentsConverter.fromDatabaseValue(cursor.getString(departmentsIndex)));
            }
            model.setDelete_allowed(cursor.getInt(deleteAllowedIndex) != 0);
            model.set_deleted(cursor.getInt(isDeletedIndex) != 0);
            model.setUser_group(cursor.getString(userGroupIndex));
            model.set_demo_user(cursor.getInt(isDemoUserIndex) != 0);
            model.set_new_mobile_user(cursor.getInt(isNewMobileUserIndex) != 0);
            model.set_collab_related_functions_restricted(cursor.getInt(isCollabRelatedFunctionsRestrictedIndex) != 0);
            model.set_new_device_verification_enabled(cursor.getInt(isNewDeviceVerificationEnabledIndex) != 0);
            model.set_new_device_verification_enabled_by_enterprise(cursor.getInt(isNewDeviceVerificationEnabledByEnterpriseIndex) != 0);
            model.setSpace_total(cursor.getString(spaceTotalIndex));
            model.setSpace_used(cursor.getString(spaceUsedIndex));
            model.set_active(cursor.getInt(isActiveIndex) != 0);
            model.setUser_count(cursor.getInt(userCountIndex));
            model.setTrash_period(cursor.getInt(trashPeriodIndex));
            // Sets the field directly instead of calling a setter. This compiles because
            // UserDetail and its superclass share this package. bindStatement likewise reads
            // model.company_name directly.
            model.company_name = cursor.getString(companyNameIndex);
            model.setCurrent_user_type(cursor.getString(currentUserTypeIndex));
            model.set_phone_public(cursor.getInt(isPhonePublicIndex) != 0);
            model.set_frequently_used_user(cursor.getInt(isFrequentlyUsedUserIndex) != 0);
            model.setFull_name_pinyin(cursor.getString(fullNamePinyinIndex));
            // The id column is the table's primary key. With the INSERT OR REPLACE write path,
            // each id maps to at most one stored row.
            model.setId(cursor.getLong(idIndex));
            model.setName(cursor.getString(nameIndex));
            model.setEnterprise_id(cursor.getLong(enterpriseIdIndex));
            model.set_group(cursor.getInt(isGroupIndex) != 0);
            model.setLogin(cursor.getString(loginIndex));
            model.setProfile_pic_key(cursor.getString(profilePicKeyIndex));
            model.setName_first_letter(cursor.getString(nameFirstLetterIndex));
            model.setLogin_type(cursor.getString(loginTypeIndex));
            model.setEmail(cursor.getString(emailIndex));
            model.setPhone(cursor.getString(phoneIndex));
            model.setFolder_count(cursor.getInt(folderCountIndex));
            model.set_frequently_used(cursor.getInt(isFrequentlyUsedIndex) != 0);
            model.set_forbidden(cursor.getInt(isForbiddenIndex) != 0);
            result.add(model);
        }
        return result;
    }

    /**
     * Placeholder numbers 1 to 34 follow the column order in getInsertSql, not the order in
     * getTableProperties, although the two lists are currently the same. For example, placeholder
     * 22 is id because id is the 22nd column listed in the INSERT. Shifting one bind without the
     * other writes values into the wrong columns.
     */
    @Override
    protected void bindStatement(CoreStatement statement, UserDetail model) {
        // Booleans are written as 1L or 0L, which matches the != 0 test in bindCursor.
        statement.bindObject(1, model.isDepartment_visible() ? 1L : 0L);
        final String rootDepartmentJson = rootDepartmentConverter.toDatabaseValue(model.getRoot_department());
        // When the converter returns null, the column gets SQL NULL. bindCursor then skips that
        // column and leaves the field null.
        if (rootDepartmentJson != null) {
            statement.bindObject(2, rootDepartmentJson);
        } else {
            statement.bindNull(2);
        }
        final String departmentsJson = departmentsConverter.toDatabaseValue(model.getDepartments());
        if (departmentsJson != null) {
            statement.bindObject(3, departmentsJson);
        } else {
            statement.bindNull(3);
        }
        statement.bindObject(4, model.isDelete_allowed() ? 1L : 0L);
        statement.bindObject(5, model.is_deleted() ? 1L : 0L);
        // String columns get NULL when the model value is null, so a null field is stored as NULL
        // and reads back as null.
        if (model != null && model.getUser_group() != null) {
            statement.bindObject(6, model.getUser_group());
        } else {
            statement.bindNull(6);
        }
        statement.bindObject(7, model.is_demo_user() ? 1L : 0L);
        statement.bindObject(8, model.is_new_mobile_user() ? 1L : 0L);
        statement.bindObject(9, model.is_collab_related_functions_restricted() ? 1L : 0L);
        statement.bindObject(10, model.is_new_device_verification_enabled() ? 1L : 0L);
        statement.bindObject(11, model.is_new_device_verification_enabled_by_enterprise() ? 1L : 0L);
        if (model != null && model.getSpace_total() != null) {
            statement.bindObject(12, model.getSpace_total());
        } else {
            statement.bindNull(12);
        }
        if (model != null && model.getSpace_used() != null) {
            statement.bindObject(13, model.getSpace_used());
        } else {
            statement.bindNull(13);
        }
        statement.bindObject(14, model.is_active() ? 1L : 0L);
        // Plain int and long values are boxed and bound as they are. user_count, trash_period and
        // folder_count are never NULL in the stored row.
        statement.bindObject(15, model.getUser_count());
        statement.bindObject(16, model.getTrash_period());
        if (model != null && model.company_name != null) {
            statement.bindObject(17, model.company_name);
        } else {
            statement.bindNull(17);
        }
        if (model != null && model.getCurrent_user_type() != null) {
            statement.bindObject(18, model.getCurrent_user_type());
        } else {
            statement.bindNull(18);
        }
        statement.bindObject(19, model.is_phone_public() ? 1L : 0L);
        statement.bindObject(20, model.is_frequently_used_user() ? 1L : 0L);
        if (model != null && model.getFull_name_pinyin() != null) {
            statement.bindObject(21, model.getFull_name_pinyin());
        } else {
            statement.bindNull(21);
        }
        statement.bindObject(22, model.getId());
        if (model != null && model.getName() != null) {
            statement.bindObject(23, model.getName());
        } else {
            statement.bindNull(23);
        }
        // The -100 default from User is stored as a real number, not as NULL.
        statement.bindObject(24, model.getEnterprise_id());
        statement.bindObject(25, model.is_group() ? 1L : 0L);
        if (model != null && model.getLogin() != null) {
            statement.bindObject(26, model.getLogin());
        } else {
            statement.bindNull(26);
        }
        if (model != null && model.getProfile_pic_key() != null) {
            statement.bindObject(27, model.getProfile_pic_key());
        } else {
            statement.bindNull(27);
        }
        if (model != null && model.getName_first_letter() != null) {
            statement.bindObject(28, model.getName_first_letter());
        } else {
            statement.bindNull(28);
        }
        if (model != null && model.getLogin_type() != null) {
            statement.bindObject(29, model.getLogin_type());
        } else {
            statement.bindNull(29);
        }
        if (model != null && model.getEmail() != null) {
            statement.bindObject(30, model.getEmail());
        } else {
            statement.bindNull(30);
        }
        if (model != null && model.getPhone() != null) {
            statement.bindObject(31, model.getPhone());
        } else {
            statement.bindNull(31);
        }
        statement.bindObject(32, model.getFolder_count());
        statement.bindObject(33, model.is_frequently_used() ? 1L : 0L);
        statement.bindObject(34, model.is_forbidden() ? 1L : 0L);
    }

    @Override
    protected String getCreateTableSql() {
        // IF NOT EXISTS lets this statement run against an existing table without error. Because
        // of that, it never adds columns to an older table, and bindCursor would throw if one were
        // missing.
        return "CREATE TABLE IF NOT EXISTS 'UserDetail' ('department_visible' INTEGER,'root_department' TEXT,'departments' TEXT,'delete_allowed' INTEGER,'is_deleted' INTEGER,'user_group' TEXT,'is_demo_user' INTEGER,'is_new_mobile_user' INTEGER,'is_collab_related_functions_restricted' INTEGER,'is_new_device_verification_enabled' INTEGER,'is_new_device_verification_enabled_by_enterprise' INTEGER,'space_total' TEXT,'space_used' TEXT,'is_active' INTEGER,'user_count' INT,'trash_period' INT,'company_name' TEXT,'current_user_type' TEXT,'is_phone_public' INTEGER,'is_frequently_used_user' INTEGER,'full_name_pinyin' TEXT,'id' BIGINT PRIMARY KEY,'name' TEXT,'enterprise_id' BIGINT,'is_group' INTEGER,'login' TEXT,'profile_pic_key' TEXT,'name_first_letter' TEXT,'login_type' TEXT,'email' TEXT,'phone' TEXT,'folder_count' INT,'is_frequently_used' INTEGER,'is_forbidden' INTEGER);";
    }

    @Override
    protected String getInsertSql() {
        // INSERT OR REPLACE makes saving an existing id replace the whole row. Every column is
        // rewritten from the model, including ones the caller did not change. The 34 placeholders
        // match the 34 bind indexes in bindStatement.
        return "INSERT OR REPLACE INTO `UserDetail`(`department_visible`,`root_department`,`departments`,`delete_allowed`,`is_deleted`,`user_group`,`is_demo_user`,`is_new_mobile_user`,`is_collab_related_functions_restricted`,`is_new_device_verification_enabled`,`is_new_device_verification_enabled_by_enterprise`,`space_total`,`space_used`,`is_active`,`user_count`,`trash_period`,`company_name`,`current_user_type`,`is_phone_public`,`is_frequently_used_user`,`full_name_pinyin`,`id`,`name`,`enterprise_id`,`is_group`,`login`,`profile_pic_key`,`name_first_letter`,`login_type`,`email`,`phone`,`folder_count`,`is_frequently_used`,`is_forbidden`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getPrimaryKeyName() {
        // Matches the column that getCreateTableSql declares PRIMARY KEY.
        return "id";
    }

    @Override
    protected String getTableName() {
        return "UserDetail";
    }

    @Override
    protected List<Property> getTableProperties() {
        // root_department and departments are listed as String because they are stored as
        // converted TEXT, not as Department objects. Each entry's name must match the column names
        // used in the SQL strings and in bindCursor.
        final ArrayList<Property> properties = new ArrayList<>();
        properties.add(new Property("department_visible", boolean.class, false));
        properties.add(new Property("root_department", String.class, false));
        properties.add(new Property("departments", String.class, false));
        properties.add(new Property("delete_allowed", boolean.class, false));
        properties.add(new Property("is_deleted", boolean.class, false));
        properties.add(new Property("user_group", String.class, false));
        properties.add(new Property("is_demo_user", boolean.class, false));
        properties.add(new Property("is_new_mobile_user", boolean.class, false));
        properties.add(new Property("is_collab_related_functions_restricted", boolean.class, false));
        properties.add(new Property("is_new_device_verification_enabled", boolean.class, false));
        properties.add(new Property("is_new_device_verification_enabled_by_enterprise", boolean.class, false));
        properties.add(new Property("space_total", String.class, false));
        properties.add(new Property("space_used", String.class, false));
        properties.add(new Property("is_active", boolean.class, false));
        properties.add(new Property("user_count", int.class, false));
        properties.add(new Property("trash_period", int.class, false));
        properties.add(new Property("company_name", String.class, false));
        properties.add(new Property("current_user_type", String.class, false));
        properties.add(new Property("is_phone_public", boolean.class, false));
        properties.add(new Property("is_frequently_used_user", boolean.class, false));
        properties.add(new Property("full_name_pinyin", String.class, false));
        // id is the only entry whose third argument is true, and it is the same column that
        // getPrimaryKeyName returns.
        properties.add(new Property("id", long.class, true));
        properties.add(new Property("name", String.class, false));
        properties.add(new Property("enterprise_id", long.class, false));
        properties.add(new Property("is_group", boolean.class, false));
        properties.add(new Property("login", String.class, false));
        properties.add(new Property("profile_pic_key", String.class, false));
        properties.add(new Property("name_first_letter", String.class, false));
        properties.add(new Property("login_type", String.class, false));
        properties.add(new Property("email", String.class, false));
        properties.add(new Property("phone", String.class, false));
        properties.add(new Property("folder_count", int.class, false));
        properties.add(new Property("is_frequently_used", boolean.class, false));
        properties.add(new Property("is_forbidden", boolean.class, false));
        return properties;
    }

    @Override
    protected void onCreate(CoreDatabaseManager manager) {
        // Adds nothing to CoreDao's table setup. Creation is left entirely to the base class.
        super.onCreate(manager);
    }

    @Override
    protected boolean replaceInternal(Collection<UserDetail> models, CoreDatabase database) {
        // Copies any Collection into an ArrayList before passing it on. As a result, executeInsert
        // receives the models in the iteration order of the incoming collection.
        final ArrayList<UserDetail> models2 = new ArrayList<>();
        for (final UserDetail model : models) {
            models2.add(model);
        }
        executeInsert(models2, database);
        // Returns true without looking at any result from executeInsert.
        return true;
    }
}
