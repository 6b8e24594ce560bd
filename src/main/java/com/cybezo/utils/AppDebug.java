/*
 * Puts all Android logging behind one flag. The flag is read once, when the class loads, by
 * reflection from a DEVELOP_DEBUG field on com.cybezo.BuildConfig. Each log method drops its
 * message when the flag is false, and isRelease returns the opposite of the flag.
 */
package com.cybezo.utils;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * 统一日志管理器
 */
public class AppDebug {
    private final static boolean ISLOG;
    static{
        // Stays false if the class or field is missing or cannot be read, so logging is off by
        // default and isRelease returns true.
        boolean isLog=false;
        try {
            Class buildConfigClass=Class.forName("com.cybezo.BuildConfig");
            Field developer=buildConfigClass.getField("DEVELOP_DEBUG");
            if(developer!=null) {
                developer.setAccessible(true);
                // For a static field, getBoolean ignores the object argument, so passing the Class
                // object still reads the value.
                isLog = developer.getBoolean(buildConfigClass);
                developer.setAccessible(false);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        ISLOG=isLog;
    }

    public static String logFilePath = "/Cybezo/cybezo_logcat.log";
    public static void logDebug(String tag, String message) {
        if (ISLOG)
            Log.d(tag, message);
    }

    /**
     * Plain alias of logDebug, with the same flag check.
     */
    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }


    public static void logInfo(String tag, String message) {
        if (ISLOG)
            Log.i(tag, message);
    }

    public static void logWarn(String tag, String message) {
        if (ISLOG)
            Log.w(tag, message);
    }

    public static void logError(String tag, String message) {
        if (ISLOG)
            Log.e(tag, message);
    }

    public static void logVerbose(String tag, String message) {
        if (ISLOG)
            Log.v(tag, message);
    }

    public static void logException(String tag, String message, Throwable ex) {
        if (ISLOG)
            Log.e(tag, message, ex);
    }

    public static boolean isRelease() {
        return !ISLOG;
    }
}
