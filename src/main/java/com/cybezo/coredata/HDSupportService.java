/*
 * Records which file extensions have HD support, with one row per extension used as the key; a
 * stored row means the extension is supported.
 */
package com.cybezo.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.item.HDSupport;

public class HDSupportService {

    public static void saveSupport(HDSupport hdSupport) {
        CoreData.getInstance().dao(HDSupport.class).replace(hdSupport);
    }

    public static boolean hasSupport(String extention) {
        return CoreData.getInstance().dao(HDSupport.class).queryByKey(extention) != null;
    }
}
