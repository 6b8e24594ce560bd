/*
 * Produces a profile photo from an image file as a background task. compressPhoto decodes the
 * source bitmap, rotates it by the degree ImageUtil reads from the source, writes it to
 * photo_profile.jpg in the file cache directory and returns that path. onPostResult casts the
 * doWork result back to a String and hands it to the onPhotoSaved hook, which subclasses override.
 */
package com.cybezo.contacts.detail;

import android.graphics.Bitmap;

import com.cybezo.baseutils.ImageUtil;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.Utils;

import java.io.File;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class UserPicHandleTask extends BaseProcessable {
    private String sourcePath;
    private String targetPath;

    public UserPicHandleTask(String originPath) {
        this.sourcePath = originPath;
        // Every instance writes to this same file, so a later task overwrites an earlier one's
        // output.
        targetPath = CybezoFileCache.getFileCacheDir() + File.separator + "photo_profile.jpg";
    }

    @Override
    protected Object doWork(ProcessParam processParam) {
        return compressPhoto(processParam);
    }

    @Override
    protected void onPostResult(ProcessParam processParam, Object o) {
        onPhotoSaved(processParam, (String) o);
    }

    /**
     * Hook for subclasses. path is null when the photo could not be saved.
     */
    protected void onPhotoSaved(ProcessParam processParam, String path) {

    }

    protected String compressPhoto(ProcessParam processParam) {
        Bitmap src = null;
        Bitmap dst = null;
        try {
            SystemHelper.prepareFile(targetPath);
            int degree = ImageUtil.readPictureDegree(sourcePath);
            src = ImageUtil.decodeBitmap(sourcePath, 512, 512);
            if (src == null) {
                return null;
            }
            dst = ImageUtil.rotateBitmap(src, degree);
            if (dst == null) {
                return null;
            }
            Utils.saveBitmap(targetPath, dst);
            return targetPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both bitmaps are recycled on every exit path, after saving has finished or failed.
            ImageUtil.recycleBitmap(dst);
            ImageUtil.recycleBitmap(src);
        }
    }
}
