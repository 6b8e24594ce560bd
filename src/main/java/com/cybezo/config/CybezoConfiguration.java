/*
 * Holds app-wide settings as static fields only: store names, the per-enterprise paths and the
 * relative cache folder names. Apart from the constants, every field can be reassigned at run
 * time. The path fields have no initializer and stay null until SettingProvider.initConfiguration
 * assigns them. Code that reads them must therefore run after that start-up step. No instance is
 * ever created, because the constructor is private.
 */
package com.cybezo.config;

/**
 * App-wide configuration: preference store names, the cache folders (relative to the external
 * storage root, or to basePath when it is set) and the per-enterprise paths that
 * SettingProvider.initConfiguration fills in at start.
 */
public class CybezoConfiguration {

    /** Store of app-level flags (user guides and the like). */
    public static final String PREFERENCE_NAME = "cybezo_preferences";
    /** Store of the cached user, locale and other AppDataCache values. */
    public static String preferenceName = PREFERENCE_NAME;
    /**
     * Store of the settings; SettingProvider.initConfiguration renames it to
     * "&lt;enterpriseInfo&gt;_setting". The default is used before that runs.
     */
    public static String settingName = "cybezo_setting";

    /** Value of the ENTERPRISE_INFO meta-data, the folder name of this enterprise build. */
    public static String enterpriseInfo = "Cybezo";
    /**
     * Has no default and stays null until start-up code assigns it.
     */
    public static String packageName;

    /** Default of the "CacheDir" setting. */
    public static final String DEFAULT_CACHE_DIR = "Cybezo";

    /** The register guide sent by push to demo users opens the demo register dialog. */
    public static boolean applyDemoCase = true;

    /** Root chosen for the caches (saved once in the settings). */
    public static String cacheRoot;
    /** When set, the cache folders below are resolved under it instead of the storage root. */
    public static String basePath;

    // Per-enterprise paths, filled by SettingProvider.initConfiguration.
    public static String cachePath;
    /**
     * Like cachePath, this and the paths below are null until initConfiguration runs, so reading
     * them earlier yields null.
     */
    public static String docPath;
    public static String voicePath;
    public static String downloadTempPath;
    public static String tempPath;
    public static String imagePath;
    public static String logPath;
    public static String downloadPath;

    // Cache folder names used by CybezoFileCache.
    public static String cacheDirName = "Cybezo/Cybezo-Cache";
    public static String audioCacheDirName = "Cybezo/voice-ogg";
    public static String fileCacheDirName = "Cybezo/Cybezo-Doc";
    public static String tempDirName = "Cybezo/Cybezo-Temp";
    public static String dataDirName = "Cybezo/Cybezo-Data";
    public static String globalCacheDirName = "Cybezo/Cybezo-Global";
    public static String configCacheDirName = "Cybezo/Cybezo-Config";
    public static String downloadDirName = "Cybezo/Cybezo-Download";
    public static String logDirName = "Cybezo/Cybezo-Log";

    /**
     * Private, so the class is used only through its static fields.
     */
    private CybezoConfiguration() {
    }
}
