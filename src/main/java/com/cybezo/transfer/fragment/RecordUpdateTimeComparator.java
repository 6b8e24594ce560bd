/*
 * Orders upload records newest update time first for the sort in GetUploadRecordTask.
 */
package com.cybezo.transfer.fragment;

import com.cybezo.model.transfer.UploadRecord;

import java.util.Comparator;

class RecordUpdateTimeComparator implements Comparator {
    final GetUploadRecordTask task;

    RecordUpdateTimeComparator(GetUploadRecordTask task) {
        this.task = task;
    }

    public int compareByUpdateTime(UploadRecord a, UploadRecord b) {
        // The arguments are swapped to get descending order: a at 100 and b at 300 gives a
        // positive result, so b sorts first.
        return Long.compare(b.getUpdateTime(), a.getUpdateTime());
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByUpdateTime((UploadRecord) lhs, (UploadRecord) rhs);
    }
}
