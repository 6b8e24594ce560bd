package com.cybezo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
    public final static boolean DEVELOP_DEBUG = false;
    public final static String APPLICATION_ID = "com.cybezo.ruijie";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "ruijie";
    public final static int VERSION_CODE = 64;
    public final static String VERSION_NAME = "3.5.0";
}
