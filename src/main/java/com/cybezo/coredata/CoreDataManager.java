/*
 * Sets up the app's local database through the CoreData library: the database name and version,
 * the entity classes, and one migration. It also offers a way to empty every registered table.
 * During an upgrade that crosses version 75, the migration's beforeUpgrade reads OFFLINE rows into
 * OfflineItem objects and attaches each one's FILE row. It then drops three tables and keeps the
 * items in memory until afterUpgrade writes them back through the OfflineItem dao in one
 * transaction. clearAll and the services reach the database through CoreData.getInstance(), which
 * init configures.
 */
package com.cybezo.coredata;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenverel.core.CoreData;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.Migration;
import com.cybezo.json.JSON;
import com.cybezo.model.SpaceType;
import com.cybezo.model.Tag;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.EncryptRepretation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.HDSupport;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserDetail;
import com.cybezo.utils.AppDebug;

import java.util.ArrayList;
import java.util.List;

public class CoreDataManager {
    /**
     * Used as the log tag when the migration queries fail.
     */
    static final String TAG = CoreDataManager.class.getSimpleName();

    /**
     * Upgrade migration: beforeUpgrade collects offline items from the old OFFLINE table and drops
     * the old tables, then afterUpgrade writes the collected items back. The list is kept in a field
     * so it can pass from beforeUpgrade to afterUpgrade.
     */
    static class CybezoMigration implements Migration {
        /**
         * Stays null when beforeUpgrade does not take the offline branch, and afterUpgrade treats
         * null the same as an empty list.
         */
        private List<OfflineItem> offlineItems;

        @Override
        public void beforeUpgrade(CoreDatabase db, int oldVersion, int newVersion) {
            // Runs only when the upgrade crosses from 74 or below to 75 or above. For example,
            // 70→80 runs it, while 75→80 and 60→74 do not. The items are read before the drops,
            // and the drops touch CONTACT, DEPARTMENT and MESSAGE but not OFFLINE or FILE.
            if (oldVersion <= 74 && newVersion >= 75) {
                migrateOfflineItems(db);
                dropLegacyTables(db);
            }
        }

        /**
         * Works in two passes. First, each OFFLINE row becomes an OfflineItem. Then one FILE query
         * over all the collected file ids fills in each item's FileItem. If either query fails,
         * the failure is logged and whatever was collected before it is kept. A single row that
         * fails to convert is dropped without a log entry.
         */
        private void migrateOfflineItems(CoreDatabase db) {
            // Reset on every run so afterUpgrade never writes items left over from an earlier migration.
            offlineItems = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Because the query uses select *, the available columns depend on the old schema,
                // which is why the optional columns below are checked with containsKey.
                cursor = db.rawQuery("select * from OFFLINE", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        try {
                            ContentValues values = new ContentValues();
                            // Copies every column of the current row into values, keyed by column
                            // name, so the getAs lookups below use the old table's column names.
                            DatabaseUtils.cursorRowToContentValues(cursor, values);
                            OfflineItem item = new OfflineItem();
                            item.index = values.getAsInteger("_id");
                            item.file_id = values.getAsLong("ITEM_ID");
                            item.file_version_key = values.getAsString("FILE_VERSION_KEY");
                            // containsKey only says the column exists. If the column holds NULL,
                            // getAsInteger returns null, the comparison throws while unboxing it,
                            // and the inner catch drops the row.
                            if (values.containsKey("IGNOTE_NEWVERSION")) {
                                item.setIgnoreNewVersion(values.getAsInteger("IGNOTE_NEWVERSION") == 1);
                            }
                            // Every migrated item gets state success, whatever the old row held.
                            item.state = BaseState.success;
                            item.fileSaveIn = values.getAsString("PATH");
                            if (values.containsKey("KIND")) {
                                // valueOf throws for a name that is not a constant of
                                // PreviewType.Category, or for NULL, and the row is then skipped.
                                item.kind = PreviewType.Category.valueOf(values.getAsString("KIND"));
                            }
                            offlineItems.add(item);
                        } catch (Exception e) {
                            // rows that cannot be converted are skipped
                        }
                    }
                }
            } catch (Exception e) {
                // Catches failures of the query or cursor itself, for example a missing OFFLINE
                // table, and keeps the items already added.
                AppDebug.logException(TAG, "offlineUpgrade_320---exception---", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Skipped when nothing was collected, so a query ending in "in ()" is never built.
            if (!offlineItems.isEmpty()) {
                //补齐文件信息
                StringBuilder builder = new StringBuilder("select * from FILE where id in (");
                // hasNext is true only for the first id, so commas fall between the ids. For
                // example, ids 5, 9 and 12 produce "in (5,9,12)".
                boolean hasNext = true;
                for (OfflineItem item : offlineItems) {
                    if (hasNext) {
                        hasNext = false;
                    } else {
                        builder.append(",");
                    }
                    builder.append(item.file_id);
                }
                builder.append(")");
                try {
                    // Reuses the cursor variable; the first cursor was already closed in the
                    // earlier finally block.
                    cursor = db.rawQuery(builder.toString(), null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            try {
                                ContentValues values = new ContentValues();
                                DatabaseUtils.cursorRowToContentValues(cursor, values);
                                FileItem file = new FileItem();
                                file.id = values.getAsLong("id");
                                file.parent_folder_id = values.getAsLong("PARENT_ID");
                                file.type = values.getAsString("TYPE");
                                file.name = values.getAsString("NAME");
                                file.size = values.getAsLong("SIZE");
                                file.created_at = values.getAsLong("CREATED_AT");
                                file.modified_at = values.getAsLong("MODIFIED_AT");
                                if (values.containsKey("PERMISSIONS")) {
                                    // Stored as one semicolon-joined string, so "read;write"
                                    // becomes {"read","write"}.
                                    file.permissions = values.getAsString("PERMISSIONS").split(";");
                                }
                                file.description = values.getAsString("DESCRIPTION");
                                if (values.containsKey("IS_FREQUENTLY_USED_ITEM")) {
                                    file.is_frequently_used = values.getAsInteger("IS_FREQUENTLY_USED_ITEM") == 1;
                                }
                                if (values.containsKey("IN_TRASH")) {
                                    file.in_trash = values.getAsInteger("IN_TRASH") == 1;
                                }
                                file.user_id = values.getAsLong("USER_ID");

                                if (values.containsKey("TAGS")) {
                                    file.tags = JSON.fromJsonList(values.getAsString("TAGS"), Tag.class);
                                }
                                if (values.containsKey("LOCKUSER")) {
                                    file.lock_user = JSON.fromJson(values.getAsString("LOCKUSER"), User.class);
                                }
                                if (values.containsKey("SPACE_DATA")) {
                                    file.full_space = JSON.fromJson(values.getAsString("SPACE_DATA"), SpaceType.class);
                                }
                                if (values.containsKey("OWNED_BY")) {
                                    file.owned_by = JSON.fromJson(values.getAsString("OWNED_BY"), User.class);
                                }
                                if (values.containsKey("PATH")) {
                                    file.path = JSON.fromJsonList(values.getAsString("PATH"), BaseItem.class);
                                }

                                if (values.containsKey("SMALL_THUMBNAIL_GENERATED")) {
                                    file.setSmall_thumbnail_generated(values.getAsInteger("SMALL_THUMBNAIL_GENERATED") == 1);
                                }
                                if (values.containsKey("MEDIAN_THUMBNAIL_GENERATED")) {
                                    file.setMedian_thumbnail_generated(values.getAsInteger("MEDIAN_THUMBNAIL_GENERATED") == 1);
                                }
                                file.setExtension_category(values.getAsString("EXTENSION_CATEGORY"));
                                file.setPreview_category(values.getAsString("PREVIEW_CATEGORY"));
                                file.setFile_version_key(values.getAsString("FILE_VERSION_KEY"));
                                if (values.containsKey("COMMENTS_COUNT")) {
                                    file.setComments_count(values.getAsInteger("COMMENTS_COUNT"));
                                }
                                if (values.containsKey("IS_SHARE_DISABLED")) {
                                    file.is_share_disabled = values.getAsInteger("IS_SHARE_DISABLED") == 1;
                                }
                                if (values.containsKey("IS_SHARE_LINK_PUBLIC_ACCESS_DISABLED")) {
                                    file.is_share_link_public_access_disabled = values.getAsInteger("IS_SHARE_LINK_PUBLIC_ACCESS_DISABLED") == 1;
                                }
                                if (values.containsKey("IS_SHARE_LINK_DOWNLOAD_DISABLED")) {
                                    file.is_share_link_download_disabled = values.getAsInteger("IS_SHARE_LINK_DOWNLOAD_DISABLED") == 1;
                                }
                                if (values.containsKey("IS_FOLLOW")) {
                                    // Unlike the other flags, which must equal 1, IS_FOLLOW counts
                                    // any positive value as followed.
                                    file.is_follow = values.getAsInteger("IS_FOLLOW") > 0;
                                }
                                // Linear search for each FILE row, so the cost grows with items
                                // times rows. Only the first item with a matching file_id gets the
                                // file, and any later duplicates keep no FileItem.
                                for (OfflineItem item : offlineItems) {
                                    if (item.file_id == file.getId()) {
                                        item.setFileItem(file);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                // rows that cannot be converted are skipped
                            }

                        }
                    }
                } catch (Exception e) {
                    // A failure here still leaves every collected item in the list, and items
                    // without an attached FileItem are written by afterUpgrade as well.
                    AppDebug.logException(TAG, "offlineUpgrade_320---exception---", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }


        /**
         * execSQL is not wrapped in a try here, so any failure from these statements leaves
         * beforeUpgrade.
         */
        private void dropLegacyTables(CoreDatabase coreDB) {
            coreDB.execSQL("drop table CONTACT");
            coreDB.execSQL("drop table DEPARTMENT");
            coreDB.execSQL("drop table MESSAGE");
        }

        @Override
        public void afterUpgrade(CoreDatabase db, int oldVersion, int newVersion) {
            try {
                // The list is null when beforeUpgrade skipped the offline step, and empty when
                // OFFLINE had no row that could be converted.
                if (offlineItems == null || offlineItems.isEmpty()) {
                    return;
                }
                // Begin, mark successful, end: endTransaction keeps the replaced rows only if
                // setTransactionSuccessful was reached, so a failing replace writes none of the
                // items.
                db.beginTransaction();
                try {
                    // Passes the database handle given to the hook, so the rows go into the
                    // database that is being upgraded.
                    CoreData.getInstance().dao(OfflineItem.class).replace(offlineItems, db);

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Deletes all rows of each of the 13 entity classes registered in init, one dao call per
     * class. The calls share no transaction here, so each table is emptied on its own.
     */
    public static void clearAll() {
        CoreData.getInstance().dao(Department.class).deleteAll();

        CoreData.getInstance().dao(BookMarkItem.class).deleteAll();
        CoreData.getInstance().dao(FileItem.class).deleteAll();
        CoreData.getInstance().dao(FolderItem.class).deleteAll();
        CoreData.getInstance().dao(RecentItem.class).deleteAll();
        CoreData.getInstance().dao(Message.class).deleteAll();
        CoreData.getInstance().dao(Contact.class).deleteAll();

        CoreData.getInstance().dao(UserDetail.class).deleteAll();
        CoreData.getInstance().dao(OfflineItem.class).deleteAll();
        CoreData.getInstance().dao(OfflineRecord.class).deleteAll();
        CoreData.getInstance().dao(UploadRecord.class).deleteAll();

        CoreData.getInstance().dao(HDSupport.class).deleteAll();
        CoreData.getInstance().dao(EncryptRepretation.class).deleteAll();
    }


    /**
     * Every class listed here should also be cleared in clearAll. CybezoMigration is the only
     * migration registered.
     */
    public static void init(Application app) {
        // The database is named cybezo-db at version 80. On upgrade, the migration receives the
        // stored version as oldVersion and 80 as newVersion, and its offline step runs only when
        // oldVersion is 74 or below.
        CoreData.init(app, CoreData.Builder.create()
                .name("cybezo-db")
                .entities(
                        Department.class//部门
                        , BookMarkItem.class//书签
                        , FileItem.class//文件
                        , FolderItem.class//文件夹
                        , RecentItem.class//最近
                        , Message.class//消息
                        , Contact.class
                        , UserDetail.class
                        , OfflineItem.class
                        , OfflineRecord.class
                        , UploadRecord.class
                        , HDSupport.class
                        , EncryptRepretation.class
                )
                .migration(new CybezoMigration())
                .version(80)
        );

    }
}
