package com.cybezo.transfer.adapter;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.model.transfer.TransferUpdateable;

import java.io.Serializable;
import java.util.List;

/**
 * Rows of the transfer list: upload records (drawn by UploadItemDelegate) and whatever other rows
 * a subclass adds.
 */
public class UploadRecordAdapter extends ListDelegationAdapter<Serializable> {

    /**
     * Replaces all rows with the given records; null shows an empty list.
     */
    public void setRecords(List records) {
        setItems(records);
    }

    /**
     * Redraws the row of the record (records are equal by their index); a record not in the list
     * is ignored.
     */
    public void updateRecord(TransferUpdateable record) {
        if (record != null) {
            updateItem(record);
        }
    }
}
