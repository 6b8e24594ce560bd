package com.cybezo.baseutils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bridemex.ServiceConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.cybezo.imagecache.ImageCacheManager;
import com.cybezo.imagecache.listener.ImageLoadingListener;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;

import java.io.File;

/**
 * Thumbnails, file representations and avatars through Glide. Server images are requested with
 * the session's Auth-Token; the cache key is the URL, which holds the file version key, so a new
 * version gives a new image.
 */
public class ImageLoaderHelper {

    private static final String IMAGE_CACHE_DIR = "image_cache";
    private static final long IMAGE_CACHE_SIZE = 200L * 1024 * 1024;

    /** Category of the small list thumbnails. */
    private static final String THUMBNAIL_KIND = "image_128";

    private static ImageLoaderHelper instance;

    private final Context context;

    private ImageLoaderHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ImageLoaderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderHelper(context);
        }
        return instance;
    }

    /** Drops the helper and Glide's memory cache (after a logout or an avatar change). */
    public static synchronized void clearInstance() {
        if (instance != null) {
            try {
                Glide.get(instance.context).clearMemory();
            } catch (Exception ignored) {
            }
        }
        instance = null;
    }

    /**
     * Sets up the image cache before Glide first starts: its disk cache in the app's cache
     * directory (IMAGE_CACHE_SIZE bytes at most) and the session headers of image downloads; then
     * starts Glide so the first list does not pay for it.
     */
    public void initImageCache(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (ImageCacheManager.getInstance().getConfig() == null) {
            File dir = new File(appContext.getCacheDir(), IMAGE_CACHE_DIR);
            ImageCacheManager.getInstance().setConfig(new ImageCacheManager.Config(dir.getAbsolutePath(), IMAGE_CACHE_SIZE));
            NetUtils.refreshHeaders();
        }
        Glide.get(appContext);
    }

    // ---------------------------------------------------------------- icons and URLs

    /**
     * The drawable for an icon type from FileIconUtils (getIconType/getFileType/getFileIcon):
     * the folder kinds have their own icons, "no_permission" the locked one, everything else the
     * generic file icon.
     */
    public static int getFileIconRes(String iconType) {
        if (iconType == null) {
            return R.drawable.vector_type_file_default;
        }
        switch (iconType) {
            case "folder":
            case "folder_personal":
                return R.drawable.vector_type_folder_personal;
            case "folder_collab":
            case "folder_collab_inside":
                return R.drawable.vector_type_folder_collab_inside;
            case "folder_collab_external":
                return R.drawable.vector_type_folder_collab_external;
            case "no_permission":
                return R.drawable.vector_type_file_no_permission;
            default:
                return R.drawable.vector_type_file_default;
        }
    }

    /** An icon drawable given as such (FileIconUtils.getFileIcon); 0 gives the generic file icon. */
    public static int getFileIconRes(int iconRes) {
        return iconRes != 0 ? iconRes : R.drawable.vector_type_file_default;
    }

    /** Download URL of a file version's representation of the given kind (a PreviewType category name). */
    public static String buildFileRepresentationUrl(String fileVersionKey, long fileId, String kind) {
        Uri.Builder builder = Uri.parse(ServiceConfig.getVersionedApiUrl(1) + "/file/representation_download/" + fileId).buildUpon();
        builder.appendQueryParameter("file_id", String.valueOf(fileId));
        if (kind != null) {
            builder.appendQueryParameter("kind", kind);
        }
        if (fileVersionKey != null) {
            builder.appendQueryParameter("file_version_key", fileVersionKey);
        }
        return builder.build().toString();
    }

    /** URL of a user's avatar; the picture key makes a changed avatar a new URL. */
    public static String buildProfilePicUrl(String profilePicKey, long userId) {
        Uri.Builder builder = Uri.parse(ServiceConfig.getVersionedApiUrl(1) + "/user/pic_download/" + userId).buildUpon();
        builder.appendQueryParameter("user_id", String.valueOf(userId));
        if (profilePicKey != null) {
            builder.appendQueryParameter("profile_pic_key", profilePicKey);
        }
        return builder.build().toString();
    }

    private static GlideUrl toGlideUrl(String url) {
        LazyHeaders.Builder headers = new LazyHeaders.Builder();
        String token = NetworkManager.getAuthToken();
        if (!TextUtils.isEmpty(token)) {
            headers.addHeader("Auth-Token", token);
        }
        if (!TextUtils.isEmpty(SettingProvider.deviceInfo)) {
            headers.addHeader("User-Agent", SettingProvider.deviceInfo);
        }
        return new GlideUrl(url, headers.build());
    }

    private static boolean isUsable(ImageView view) {
        if (view == null) {
            return false;
        }
        Context context = view.getContext();
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private static RequestManager with(ImageView view) {
        return Glide.with(view);
    }

    private static RequestOptions options(int placeholderRes) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes).error(placeholderRes).fallback(placeholderRes);
        }
        return options;
    }

    private void displayUrl(ImageView view, String url, int placeholderRes, boolean centerCrop) {
        if (!isUsable(view)) {
            return;
        }
        RequestOptions options = options(placeholderRes);
        if (centerCrop) {
            options = options.centerCrop();
        }
        with(view).load(toGlideUrl(url)).apply(options).into(view);
    }

    // ---------------------------------------------------------------- display

    /** Cancels any load on the view, so a recycled row shows what the caller sets next. */
    public void displayImage(ImageView view) {
        if (!isUsable(view)) {
            return;
        }
        with(view).clear(view);
    }

    /** A local file (path) or a URL, center-cropped, with a placeholder. */
    public void displayUrlCenterCrop(ImageView view, String pathOrUrl, int placeholderRes) {
        if (!isUsable(view)) {
            return;
        }
        if (TextUtils.isEmpty(pathOrUrl)) {
            with(view).clear(view);
            view.setImageResource(placeholderRes);
            return;
        }
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            displayUrl(view, pathOrUrl, placeholderRes, true);
            return;
        }
        File file = new File(pathOrUrl);
        with(view).load(file)
                .apply(options(placeholderRes).centerCrop().signature(new ObjectKey(file.lastModified())))
                .into(view);
    }

    /** The small thumbnail of a file version. */
    public void displayProfilePic(ImageView view, String fileVersionKey, long fileId, int placeholderRes) {
        displayUrl(view, buildFileRepresentationUrl(fileVersionKey, fileId, THUMBNAIL_KIND), placeholderRes, true);
    }

    /** The thumbnail of a file version in the given category (a PreviewType.Category constant). */
    public void displayFileThumbnail(ImageView view, String fileVersionKey, Long fileId, Enum<?> category, int placeholderRes) {
        String kind = category != null ? category.name() : THUMBNAIL_KIND;
        displayUrl(view, buildFileRepresentationUrl(fileVersionKey, fileId != null ? fileId : 0L, kind), placeholderRes, true);
    }

    /** The representation of an older version of a file. */
    public void displayFileRepresentation(ImageView view, String fileVersionKey, long fileId, long versionId, int placeholderRes) {
        String url = Uri.parse(buildFileRepresentationUrl(fileVersionKey, fileId, THUMBNAIL_KIND)).buildUpon()
                .appendQueryParameter("file_version_id", String.valueOf(versionId)).build().toString();
        displayUrl(view, url, placeholderRes, true);
    }

    /** The representation of a file reached through a review (sourceId is the review id; 0 for none). */
    public void displayFileRepresentationByCategory(ImageView view, String fileVersionKey, long fileId, long sourceId, Enum<?> category, int placeholderRes) {
        String kind = category != null ? category.name() : THUMBNAIL_KIND;
        Uri.Builder builder = Uri.parse(buildFileRepresentationUrl(fileVersionKey, fileId, kind)).buildUpon();
        if (sourceId > 0) {
            builder.appendQueryParameter("from_review_id", String.valueOf(sourceId));
        }
        displayUrl(view, builder.build().toString(), placeholderRes, true);
    }

    /**
     * A user's avatar, drawn in a circle over the placeholder; the listener gets the URL from
     * buildProfilePicUrl and the loaded bitmap.
     */
    public void displayProfilePicWithListener(final ImageView view, String profilePicKey, long userId, int placeholderRes,
                                              final ImageLoadingListener<Bitmap> listener) {
        if (!isUsable(view)) {
            return;
        }
        final String url = buildProfilePicUrl(profilePicKey, userId);
        if (listener != null) {
            listener.loadingStarted(url, view);
        }
        with(view).asBitmap().load(toGlideUrl(url)).apply(options(placeholderRes).circleCrop())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.loadingFailed(url, view, e);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.loadingComplete(url, view, resource);
                        }
                        return false;
                    }
                }).into(view);
    }

    /** Loads a user's avatar as a bitmap of the given size (no view), e.g. to save a contact. */
    public void loadProfilePicSized(String profilePicKey, long userId, int width, int height, final ImageLoadingListener<Bitmap> listener) {
        final String url = buildProfilePicUrl(profilePicKey, userId);
        if (listener != null) {
            listener.loadingStarted(url, null);
        }
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(toGlideUrl(url))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop());
        request.into(new SimpleTarget<Bitmap>(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.loadingComplete(url, null, resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.loadingFailed(url, null, new Exception("load failed: " + url));
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                if (listener != null) {
                    listener.loadingCancelled(url, null);
                }
            }
        });
    }
}
