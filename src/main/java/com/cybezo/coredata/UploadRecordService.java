/*
 * Persists upload records through CoreDataBaseService and reports the largest stored index; one
 * instance is created eagerly.
 */
package com.cybezo.coredata;

import com.cybezo.model.transfer.UploadRecord;

/**
 * 上传记录
 */
public class UploadRecordService extends CoreDataBaseService<UploadRecord> {

    private static UploadRecordService instance = new UploadRecordService();

    public static UploadRecordService getInstance() {
        return instance;
    }

    @Override
    protected Class<UploadRecord> getEntityClass() {
        return UploadRecord.class;
    }

    public int getMaxIndex() {
        // With no rows the max is null, and 0 is returned in its place.
        Integer result = getDao().func().max("index").execute().getAsInteger("result_max");
        return result != null ? result : 0;
    }
}
