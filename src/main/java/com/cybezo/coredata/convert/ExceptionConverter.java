/*
 * Turns stored text into an Exception and back, treating empty text and null as absent.
 */
package com.cybezo.coredata.convert;

import android.text.TextUtils;

/**
 * 异常转换器
 */

public class ExceptionConverter {

    public Exception toException(String e) {
        return TextUtils.isEmpty(e) ? null : new Exception(e);
    }

    public String describeException(Exception e) {
        return e != null ? e.toString() : "";
    }


}
