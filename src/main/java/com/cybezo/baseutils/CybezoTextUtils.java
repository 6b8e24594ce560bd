/*
 * Static helpers that turn users and departments into display strings that are never null, pick
 * list section letters, and attach an input filter that limits length and warns through a toast.
 */
package com.cybezo.baseutils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.User;

import java.util.Locale;

/**
 * Texts of users, groups and departments in lists, and an input length limit.
 */
public class CybezoTextUtils {

    private CybezoTextUtils() {
    }

    public static String getDisplayName(User user) {
        return user == null || user.getName() == null ? "" : user.getName();
    }

    public static String getDepartmentName(Department department) {
        return department == null || department.getName() == null ? "" : department.getName();
    }

    /** The section letter of a user or group: the upper-case first letter A-Z, or "#". */
    public static String getSortLetter(User user) {
        // Prefers the letter stored on the user, then the name's first character; if both are
        // empty, or the user is null, the result is "#".
        String letter = user != null ? user.getName_first_letter() : null;
        if (TextUtils.isEmpty(letter) && user != null && !TextUtils.isEmpty(user.getName())) {
            letter = user.getName().substring(0, 1);
        }
        if (TextUtils.isEmpty(letter)) {
            return "#";
        }
        // Upper-cases with the US locale so the A-Z test does not depend on the device language;
        // e.g. "bob" gives "B", while "3d" or a Chinese first character gives "#".
        letter = letter.substring(0, 1).toUpperCase(Locale.US);
        char c = letter.charAt(0);
        return c >= 'A' && c <= 'Z' ? letter : "#";
    }

    /** Keeps the input at most maxLength characters; typing beyond it shows the message. */
    public static void limitLength(final EditText editText, final int maxLength, final String message) {
        // Replaces the view's whole filter array, so any filters set on this EditText before are
        // dropped.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Room left once the replaced range leaves dest; e.g. with maxLength 10, 8
                // characters present, nothing selected and 5 typed, keep is 2, so the message
                // shows and only the first 2 characters are inserted.
                int keep = maxLength - (dest.length() - (dend - dstart));
                if (keep >= end - start) {
                    return null;
                }
                if (!TextUtils.isEmpty(message)) {
                    MessageToast.show(editText.getContext(), message);
                }
                if (keep <= 0) {
                    return "";
                }
                return source.subSequence(start, start + keep);
            }
        }});
    }
}
