/*
 * Persists offline records through CoreDataBaseService, finds them by file_id and reports the
 * highest stored index. The single instance is created when the class loads.
 */
package com.cybezo.coredata;

import com.cybezo.model.transfer.OfflineRecord;

import java.util.List;

/**
 * 离线记录
 */
public class OfflineRecordService extends CoreDataBaseService<OfflineRecord> {

    private static OfflineRecordService instance = new OfflineRecordService();

    public static OfflineRecordService getInstance() {
        return instance;
    }

    /**
     * 查找以file节点id作为依据的第一条数据
     *
     * @param id
     * @return
     */
    public OfflineRecord getRecordByFileId(long id) {
        // When file_id repeats, the first matching row wins; no match gives null.
        List<OfflineRecord> records = getDao().query().where("file_id").eq(id).result();
        if (records != null && records.size() > 0) {
            return records.get(0);
        } else {
            return null;
        }
    }

    @Override
    protected Class<OfflineRecord> getEntityClass() {
        return OfflineRecord.class;
    }

    public void deleteRecord(OfflineRecord record) {
        // Deletes through the base class's deleteByKey2, using the record's file_id.
        super.deleteByKey2(record.file_id);
    }

    public int getMaxIndex() {
        // With no rows the max is null, so 0 is returned; for example, stored indexes 3 and 7 give
        // 7.
        Integer result = getDao().func().max("index").execute().getAsInteger("result_max");
        return result != null ? result : 0;
    }
}
