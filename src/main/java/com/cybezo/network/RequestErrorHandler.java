/*
 * Static helper, not instantiable, that picks the message to show for a failed request.
 */
package com.cybezo.network;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.ruijie.R;

/**
 * Turns an error code and message reported by a request into the text to show.
 */
public class RequestErrorHandler {

    private RequestErrorHandler() {
    }

    /**
     * The app's own text for a code that names a NetworkException.NetExcep, else the server's
     * message, else the generic "unknown error" text.
     */
    public static String getHandledError(Context context, String code, String message) {
        String localized = null;
        if (!TextUtils.isEmpty(code)) {
            try {
                // valueOf needs the exact, case-sensitive constant name; any other code throws and
                // falls through to the server message.
                localized = NetworkException.lookupMessage(NetworkException.NetExcep.valueOf(code));
            } catch (IllegalArgumentException e) {
                localized = null;
            }
        }
        // An empty app text counts as missing, so the server message is tried next.
        if (!TextUtils.isEmpty(localized)) {
            return localized;
        }
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        // With no context the result is an empty string.
        return context != null ? context.getString(R.string.exception_unknown) : "";
    }
}
