/*
 * Value type for one calling-code entry, holding localized country names and choosing one for
 * display or for list sections. Identity rests on the code only.
 */
package com.cybezo.collab.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * A country calling code (for example "86") with the country's name in simplified Chinese,
 * English and traditional Chinese. Two entries are equal when their codes are.
 */
public class CountryCode implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String code;
    private String cnName;
    private String enName;
    private String twName;

    public CountryCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getTwName() {
        return twName;
    }

    public void setTwName(String twName) {
        this.twName = twName;
    }

    /**
     * The name for a locale tag such as "zh-CN", "zh-TW" or "en"; other tags, and a missing name,
     * fall back to English, then to the code.
     */
    public String getName(String language) {
        String name = null;
        if (language != null) {
            // Traditional-script tags are tested before the plain "zh" prefix, which would match
            // them too: "zh-Hant-TW" and "zh-HK" give twName, "zh-CN" gives cnName.
            if (language.startsWith("zh-TW") || language.startsWith("zh-HK") || language.contains("Hant")) {
                name = twName;
            } else if (language.startsWith("zh")) {
                name = cnName;
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = enName;
        }
        // The last resort also tries cnName before the code; e.g. language "fr" with an empty
        // English name still shows the simplified Chinese name.
        if (TextUtils.isEmpty(name)) {
            name = !TextUtils.isEmpty(cnName) ? cnName : code;
        }
        return name;
    }

    /**
     * The section letter: the first letter of the English name, "#" when there is none.
     */
    public String getFirstLetter() {
        String name = enName;
        if (!TextUtils.isEmpty(name)) {
            char first = Character.toUpperCase(name.charAt(0));
            // Only ASCII letters start a section; "Åland" or a name starting with a digit goes
            // under "#".
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first).toUpperCase(Locale.ENGLISH);
            }
        }
        return "#";
    }

    @Override
    public boolean equals(Object o) {
        // A null code equals nothing, not even itself; hashCode gives 0 for it, which stays
        // consistent.
        return o instanceof CountryCode && code != null && code.equals(((CountryCode) o).code);
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }
}
