/*
 * Static lookup and replace-save of EncryptRepretation rows through the CoreData dao, keyed by a
 * String object id.
 */
package com.cybezo.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.item.EncryptRepretation;

public class EncryptRepretationService {

    public static EncryptRepretation getById(String objectId) {
        return CoreData.getInstance().dao(EncryptRepretation.class)
                .queryByKey(objectId);
    }

    public static void save(EncryptRepretation repretation) {
        CoreData.getInstance().dao(EncryptRepretation.class)
                .replace(repretation);
    }

}
