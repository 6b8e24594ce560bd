/*
 * Works out where the app keeps its caches, temp files, logs and downloads, creating directories
 * on demand, and sorts file items by preview category. Most directory getters go through
 * resolveCacheDir, which nests under CybezoConfiguration.basePath when it is set and otherwise
 * falls back to resolveExternalDir on the external storage root; previewcache and document_scan
 * are plain subpaths of the base cache dir. clearCaches and getCacheSize walk nearly the same
 * directories, but only clearCaches touches the config dir, and the download dir only on request.
 * The later methods are thin aliases over the directory getters, clearCaches and the category
 * checks.
 */
package com.cybezo.filecache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.cybezo.conceal.ConcealUtils;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.network.helper.BasePreviewHelper;
import com.cybezo.utils.SystemHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CybezoFileCache {

    /**
     * @return base cache directory
     */
    public static String getBaseCacheDir() {
        return resolveCacheDir(CybezoConfiguration.cacheDirName);
    }

    public static String getAudioCacheDir() {
        return resolveCacheDir(CybezoConfiguration.audioCacheDirName);
    }

    /**
     * Unlike the other getters, this places the file cache under the given Context's app-specific
     * external cache dir, not under basePath.
     */
    public static String getCacheDirForContext(Context context) {
        return getCacheSubdir(context, CybezoConfiguration.fileCacheDirName);
    }

    /**
     * Temp, data and log dirs always go to the external storage root and ignore
     * CybezoConfiguration.basePath.
     */
    public static String getTempDir() {
        return resolveExternalDir(CybezoConfiguration.tempDirName);
    }

    public static String getDataCacheDir() {
        return resolveExternalDir(CybezoConfiguration.dataDirName);
    }

    public static String getFileCacheDir() {
        return resolveCacheDir(CybezoConfiguration.fileCacheDirName);
    }

    public static String getGlobalCacheDir() {
        return resolveCacheDir(CybezoConfiguration.globalCacheDirName);
    }

    public static String getConfigCacheDir() {
        return resolveCacheDir(CybezoConfiguration.configCacheDirName);
    }

    public static String getCacheDirectory() {
        return resolveCacheDir(CybezoConfiguration.downloadDirName);
    }

    public static String getPreviewCacheDir() {
        // Only the base dir is created on the way; previewcache itself is not created by this
        // getter.
        return getBaseCacheDir() + "/previewcache";
    }

    public static String getCacheSubdir(Context ctx, String name) {
        // Starting from the bare name means an unmounted card or a null external cache dir leaves
        // a relative path.
        String absPath = name;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                File cacheDir = ctx.getExternalCacheDir();
                if (cacheDir != null) {
                    absPath = cacheDir.getAbsolutePath() + File.separator
                            + name;
                }
            }
        } catch (Exception e) {
            // An exception while looking up the cache dir returns the bare name and skips creating
            // the directory.
            return name;
        }
        // Creation errors are ignored and the path is returned either way.
        try {
            if (!SystemHelper.fileExists(absPath)) {
                SystemHelper.createDirectory(new File(absPath));
            }
        } catch (Exception e) {}
        return absPath;
    }

    /**
     * With basePath "/data/x" and dir "cache" the result is "/data/x/cache", created if missing; a
     * creation failure is only printed and the path is still returned.
     */
    public static String resolveCacheDir(String dir) {
        String absPath;
        if (CybezoConfiguration.basePath != null) {
            absPath = CybezoConfiguration.basePath +"/"+ dir;
            File file = new File(absPath);
            if (!file.exists()) {
                try {
                    SystemHelper.createDirectory(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            absPath = resolveExternalDir(dir);
        }
        return absPath;
    }

    public static String getLogDir() {
        return resolveExternalDir(CybezoConfiguration.logDirName);
    }

    /**
     * With storage mounted, dir "logs" gives the external root plus "/logs"; when it is not
     * mounted the bare dir name is used as a relative path and created there.
     */
    public static String resolveExternalDir(String dir) {
        String absPath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            absPath = Environment.getExternalStorageDirectory()
                    .getPath()
                    + "/" + dir;
        } else {
            absPath = dir;
        }
        if (!SystemHelper.fileExists(absPath)) {
            try {
                SystemHelper.createDirectory(new File(absPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return absPath;
    }

    public static void clearConfigCache() {
        SystemHelper.deleteDirectory(getConfigCacheDir());
    }

    /**
     * Each getter resolves its directory, creating it if missing, before it is deleted; the
     * download dir is kept unless clearDownloadCache is true.
     */
    public static void clearCaches(boolean clearDownloadCache) {
        SystemHelper.deleteDirectory(getFileCacheDir());
        SystemHelper.deleteDirectory(getPreviewCacheDir());
        SystemHelper.deleteDirectory(getDocumentScanDir());
        SystemHelper.deleteDirectory(getGlobalCacheDir());
        SystemHelper.deleteDirectory(getConfigCacheDir());
        SystemHelper.deleteDirectory(getAudioCacheDir());
        if (clearDownloadCache) {
            SystemHelper.deleteDirectory(getCacheDirectory());
        }
    }

    /**
     * Sums five directories, leaving out the config and download dirs; an exception stops the sum
     * and returns what was added so far.
     */
    public static long getCacheSize(Context context) {
        long size = 0;
        try {
            size += SystemHelper.getDirectorySize(context, getFileCacheDir());
            size += SystemHelper.getDirectorySize(context, getGlobalCacheDir());
            size += SystemHelper.getDirectorySize(context, getPreviewCacheDir());
            size += SystemHelper.getDirectorySize(context, getAudioCacheDir());
            size += SystemHelper.getDirectorySize(context, getDocumentScanDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Total bytes of the data partition: API 18 and later use the long getters, older releases the
     * int ones, widened into longs before multiplying, so 4096-byte blocks times 262144 blocks
     * give 1073741824.
     */
    private static long getTotalDataSize(){
        StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long blockCount;
        if (Build.VERSION.SDK_INT>=18){
            blockSize = stats.getBlockSizeLong();
            blockCount = stats.getBlockCountLong();
        } else {
            blockSize = stats.getBlockSize();
            blockCount = stats.getBlockCount();
        }
        return blockCount*blockSize;
    }

    public static String getStorageRoot(Context ctx) {
        // internal storage larger than 1000 MB
        if (getTotalDataSize()> 1048576000L){
            return ctx.getFilesDir().getPath();
        } else {
            // Small internal storage: the app's external files dir comes first, and the external
            // storage root is used when that dir is null, storage is unmounted or the lookup
            // throws.
            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    File cacheDir = ctx.getExternalFilesDir(null);
                    if (cacheDir != null) {
                        return cacheDir.getPath();
                    }
                }
            } catch (Exception e) {}
            return Environment.getExternalStorageDirectory().getPath();
        }
    }

    public static String getDocumentScanDir() {
        return getBaseCacheDir() + File.separator + "document_scan";
    }


    public static boolean isPreviewable(BaseItem item) {
        // Null and non-file items are never previewable.
        if (item != null && item instanceof FileItem) {
            FileItem file = (FileItem) item;
            boolean isPreviewable;
            // A web preview container makes any category previewable; otherwise only the yiqixie
            // category counts.
            if (((FileItem) item).previewStatus != null && PreviewType.Container.web.value().equals(((FileItem) item).previewStatus.container)) {
                isPreviewable = true;
            } else
                isPreviewable = isPreviewableCategory(file.getPreview_category());
            return isPreviewable;
        }
        return false;
    }

    public static boolean isPreviewableCategory(String preview_category) {
        return PreviewType.Category.yiqixie.name().equals(preview_category);
    }

    public static boolean isImageItem(BaseItem item) {
        if (item != null && item instanceof FileItem) {
            FileItem file = (FileItem) item;
            return isImageCategory(file.getPreview_category());
        }
        return false;
    }

    public static boolean isImageCategory(String preview_category) {
        return PreviewType.Category.image.name().equals(preview_category);
    }

    public static boolean isYiqixieItem(BaseItem item) {
        if (item != null && item instanceof FileItem) {
            FileItem file = (FileItem) item;
            return isYiqixieCategory(file.getPreview_category());
        }
        return false;
    }

    public static boolean isYiqixieCategory(String preview_category) {
        return PreviewType.Category.yiqixie.name().equals(preview_category);
    }

    public static boolean isVideoItem(BaseItem item) {
        if (item != null && item instanceof FileItem) {
            FileItem file = (FileItem) item;
            return isVideoCategory(file.getPreview_category());
        }
        return false;
    }

    public static boolean isVideoCategory(String preview_category) {
        return PreviewType.Category.video.name().equals(preview_category);
    }

    public static boolean isPdfItem(BaseItem item) {
        if (item != null && item instanceof FileItem) {
            FileItem file = (FileItem) item;
            // The preview status category, when present, overrides the item's own
            // preview_category.
            return file.previewStatus != null ? isPdfCategory(file.previewStatus.category) : isPdfCategory(file.getPreview_category());
        }
        return false;
    }

    public static boolean isPdfCategory(String preview_category) {
        return PreviewType.Category.pdf.name().equals(preview_category);
    }

    public static boolean isAudioItem(BaseItem item) {
        if (item != null && item instanceof FileItem) {
            FileItem file = (FileItem) item;
            return isAudioCategory(file.getPreview_category());
        }
        return false;
    }

    public static boolean isAudioCategory(String preview_category) {
        return PreviewType.Category.audio.name().equals(preview_category);
    }

    public static boolean isPptItem(BaseItem item) {
        boolean bln = false;
        if (item instanceof FileItem) {
            // Goes by the extension of the item name, case-insensitively: "Deck.PPTX" gives true,
            // while "deck.pdf" or a name without a dot gives false.
            String extension = getFileExtension(item.name);
            if (extension != null && ("ppt".equals(extension.toLowerCase())
                    || "pptx".equals(extension.toLowerCase()))) {
                bln = true;
            }
        }

        return bln;
    }

    public static boolean touchFile(String path) {
        File file = new File(path);
        // False when the file is missing or its time could not be set.
        return file.exists() && file.setLastModified(System.currentTimeMillis());
    }

    public static String getFileExtension(String path) {
        if (path != null) {
            // Text after the last dot of the whole path, trimmed: "a.tar.gz" gives "gz", "name."
            // gives "", no dot gives null, and "dir.v1/file" gives "v1/file".
            int strLength = path.lastIndexOf(".");
            if (strLength >= 0) {
                return path.substring(strLength + 1).trim();
            }
        }

        return null;
    }

    /**
     * Returns the first temp-dir entry name, not a full path, that starts with entryName;
     * File.list has no set order, so with several matches any one of them may come back.
     */
    public static String findCacheEntryWithPrefix(String entryName) {
        if (entryName == null || entryName.equals("")) {
            return null;
        }
        File file = new File(getTempDir());
        if (file.exists() && file.isDirectory()) {
            String[] entries = file.list();
            for (String entry : entries) {
                if (entry != null && !entry.equals("")
                        && entry.startsWith(entryName)) {
                    return entry;
                }
            }
        }
        return null;
    }

    public static void decryptFile(String source, String to, String key) throws IOException {
        // Without a key the file goes to SystemHelper.copyFile instead of being decrypted.
        if (key != null) {
            // Opening this stream creates or truncates the target before decryption starts.
            FileOutputStream in = new FileOutputStream(to);

            InputStream out = ConcealUtils.openDecryptedInputStream(source, key);
            int size = 1444;
            byte[] buffer = new byte[size];
            // Reads the decrypted stream in fixed-size chunks until read returns -1, writing only
            // the bytes each read filled.
            while (out != null) {
                int temp = out.read(buffer);
                if (temp == -1) {
                    break;
                }
                in.write(buffer, 0, temp);
            }
            try {
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SystemHelper.copyFile(source, to);
        }
    }

    public static boolean isValidImageFile(String filePath) {

        if (SystemHelper.fileExists(filePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded, so no pixel memory is allocated; a file the decoder
            // cannot read leaves width and height at -1 and the check fails.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            return options.outHeight > 0 && options.outWidth > 0;
        }
        return false;
    }

    public static String toOggFileName(String fileName) {
        // "memo" becomes "memo.ogg"; an existing extension is kept, so "memo.amr" becomes
        // "memo.amr.ogg".
        return fileName + ".ogg";
    }

    /**
     * Root for the caches: internal storage when it is large, else the app's external files dir.
     */
    public static String getCacheRoot(Context context) {
        return getStorageRoot(context);
    }

    /**
     * Directory of previewed file copies.
     */
    public static String getFileDir() {
        return getFileCacheDir();
    }

    /**
     * Directory of the files kept offline (the download directory).
     */
    public static String getOfflineFileDir() {
        return getCacheDirectory();
    }

    public static String getVoiceCacheDir() {
        return getAudioCacheDir();
    }

    public static String getLogDirPath() {
        return getLogDir();
    }

    /**
     * Clears the caches; the download directory only when clearDownloadCache is true.
     */
    public static void clear(boolean clearDownloadCache) {
        clearCaches(clearDownloadCache);
    }

    public static void clearCache(boolean clearDownloadCache) {
        clearCaches(clearDownloadCache);
    }

    public static boolean exists(String path) {
        // A null path counts as not existing instead of reaching the File constructor.
        return path != null && new File(path).exists();
    }

    /**
     * Marks a cached file as just used by updating its modification time.
     */
    public static boolean markFileUsed(String path) {
        return touchFile(path);
    }

    /**
     * Cache file name for a server path: a hash of the path plus the path's extension, so
     * "a/b/voice.ogg" always maps to the same "&lt;hash&gt;.ogg".
     */
    public static String getCacheFileName(String path) {
        String extension = getFileExtension(path);
        String name = SystemHelper.toCacheFileName(path);
        // An extension that is empty or contains a slash is dropped, so "report." and
        // "dir.v1/file" both give the hash name alone.
        return extension == null || extension.isEmpty() || extension.contains("/") ? name : name + "." + extension;
    }

    /**
     * These overloads and the BaseItem ones below all forward to isImageItem and return the same
     * result for the same item.
     */
    public static boolean isImage(FileItem item) {
        return isImageItem(item);
    }

    public static boolean isImageFile(BaseItem item) {
        return isImageItem(item);
    }

    public static boolean isImageType(BaseItem item) {
        return isImageItem(item);
    }

    public static boolean isVideo(FileItem item) {
        return isVideoItem(item);
    }

    public static boolean isVideoType(BaseItem item) {
        return isVideoItem(item);
    }

    public static boolean isAudio(FileItem item) {
        return isAudioItem(item);
    }

    public static boolean isAudioType(BaseItem item) {
        return isAudioItem(item);
    }

    public static boolean isYiqixieFile(FileItem item) {
        return isYiqixieItem(item);
    }

    /**
     * A document is a file previewed as PDF.
     */
    public static boolean isDocument(FileItem item) {
        return isPdfItem(item);
    }

    public static boolean isDocumentType(BaseItem item) {
        return isPdfItem(item);
    }

    /**
     * Shown in a web view: the preview status names the web container.
     */
    public static boolean isWebPage(FileItem item) {
        return item != null && item.previewStatus != null
                && PreviewType.Container.web.value().equals(item.previewStatus.container);
    }

    /**
     * Slides (ppt, pptx) are paged horizontally; other documents scroll vertically.
     */
    public static boolean isHorizontalPdf(FileItem item) {
        return isPptItem(item);
    }

    /**
     * True when the preview of the file, in the category it is previewed as, is in the cache.
     */
    public static boolean isCached(FileItem item) {
        return item != null && BasePreviewHelper.isCached(item, BasePreviewHelper.getPreviewCategory(item));
    }
}
