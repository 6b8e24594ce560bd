/*
 * Serves string resources that can be overridden per resource tag from XML files in assets,
 * falling back to the app's normal resources. init starts a one-time background thread that parses
 * assets/education/<locale>/ files into a cache keyed by tag and resource id. Lookups consult that
 * cache only for the education tag, using the current locale with zh-CN as fallback. Before
 * preload finishes, and for ids with no override, the regular resource string is returned.
 */
package com.cybezo.framework;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cybezo.AppDataCache;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.utils.SettingProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class IndividuationManager {
    /**
     * Set by the first init call, so later calls start no further thread.
     */
    private static boolean initialized = false;
    /**
     * Maps each tag to a table from resource id to per-locale values. The preload thread writes it
     * and string lookups read it.
     */
    private static final HashMap<String, SparseArray<StringInfo>> stringCache = new HashMap<>();

    public static String getString(Resources resources, String resourceTag, int resId) {
        String string = getOverriddenString(resources, resourceTag, resId);
        // An empty override counts as absent, so an empty value in the XML falls back to the
        // resource.
        return TextUtils.isEmpty(string) ? resources.getString(resId) : string;
    }

    public static String getString(Resources resources, String resourceTag, int resId, Object... formatArgs) {
        String string = getOverriddenString(resources, resourceTag, resId);
        // Override text is used as a String.format pattern with the same arguments.
        return TextUtils.isEmpty(string) ? resources.getString(resId, formatArgs) : String.format(string, formatArgs);
    }

    public static void init(final Application application) {
        if (!initialized) {
            initialized = true;
            new Thread() {
                @Override
                public void run() {
                    preload(application);
                }
            }.start();
        }
    }

    private static void loadStrings(Context context, String resourceTag) {
        try {
            HashMap<String, StringInfo> map = new HashMap<>();
            // Each subdirectory name under the tag folder is taken as a locale tag.
            String[] list = context.getAssets().list(resourceTag);
            for (String locale : list) {
                parseStringFile(context, resourceTag, locale, map);
            }
            SparseArray<StringInfo> sparseArray = new SparseArray<>();
            for (StringInfo info : map.values()) {
                // Names are resolved against the app's own string resources; a name with no
                // matching resource (id 0) is dropped.
                int id = context.getResources().getIdentifier(info.name, "string", context.getPackageName());
                if (id > 0) {
                    sparseArray.put(id, info);
                }
            }
            // The tag's table is stored only after all locales are parsed, replacing any earlier
            // table for that tag.
            stringCache.put(resourceTag, sparseArray);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void parseStringFile(Context context, String resourceTag, String locale, Map<String, StringInfo> lastResult) {
        try {
            String[] fileNames = context.getAssets().list(resourceTag + File.separator + locale);
            for (String fileName : fileNames) {
                // Every file in the locale folder is parsed, and a name repeated in a later file
                // of the same locale replaces the earlier value. An IO or parse error skips the
                // remaining files of this locale but not other locales.
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(context.getAssets().open(resourceTag + File.separator + locale + File.separator + fileName));
                NodeList nodeList = document.getElementsByTagName("string");
                if (nodeList == null) {
                    continue;
                }
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    String name = element.getAttribute("name");
                    // An empty element has no text child and is read as an empty string.
                    String value = element.getFirstChild() == null ? "" : element.getFirstChild().getNodeValue();
                    StringInfo stringInfo = lastResult.get(name);
                    if (stringInfo == null) {
                        stringInfo = new StringInfo(name);
                        lastResult.put(name, stringInfo);
                    }
                    // Merges into the shared map, so one StringInfo collects the same name's value
                    // from every locale.
                    stringInfo.putValue(locale, value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    public static CharSequence getText(Resources resources, String resourceTag, int resId) {
        CharSequence string = getOverriddenString(resources, resourceTag, resId);
        // Same fallback rule as getString, but the resource path returns styled text.
        return TextUtils.isEmpty(string) ? resources.getText(resId) : string;
    }

    static void preload(Context context) {
        // Only the education tag is preloaded.
        loadStrings(context, "education");
    }

    private static String getOverriddenString(Resources resources, String resourceTag, int resId) {
        String value = null;
        // Overrides apply only when the tag equals the name of the education language type; any
        // other tag gets null here.
        if (EnterpriseInfo.LanguageType.education.name().equals(resourceTag)) {
            SparseArray<StringInfo> cache = stringCache.get(resourceTag);
            if (cache != null) {
                StringInfo info = cache.get(resId);
                if (info != null) {
                    // Looks up the value for the tag of the app's current locale.
                    value = info.getValue(SettingProvider.getLocaleTag(AppDataCache.getLocale()));
                }
            }
        }
        return value;
    }

    static class StringInfo {
        private HashMap<String, String> valuesByLanguage;
        String name;

        public StringInfo(String name) {
            this.name = name;
            this.valuesByLanguage = new HashMap<>();
        }

        public String getValue(String codeTag) {
            String value = null;

            // zh-CN is the default. Any other tag is tried first, and a missing or empty value
            // falls back to zh-CN. For example, with en-US empty and zh-CN set, the zh-CN text is
            // returned; if neither exists, the result is null.
            if (!"zh-CN".equals(codeTag)) {
                value = valuesByLanguage.get(codeTag);
            }

            if (TextUtils.isEmpty(value)) {
                value = valuesByLanguage.get("zh-CN");
            }

            return value;
        }

        public void putValue(String locale, String value) {
            valuesByLanguage.put(locale, value);
        }
    }
}
