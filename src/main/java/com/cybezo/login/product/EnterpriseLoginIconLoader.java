/*
 * Supplies the current enterprise's login and about logos, using files in the app cache dir named
 * "<enterpriseId>_loginlogo.png" and "<enterpriseId>_aboutlogo.png". When a cached file is missing
 * it falls back to bundled assets of the same name. A single shared instance is kept, and each
 * getInstance call rewrites its context and both paths for the enterprise saved at that moment.
 * loadLoginLogo and loadAboutLogo first hand the listener a local bitmap right away. If the saved
 * material info is stale or a file is missing, they start a background task that fetches new
 * material info, compares its version, saves it and downloads both logos. The listener hears
 * onLoadStarted, onLogoUpdated, onLoadFailed or onLoadFinished along the way.
 */
package com.cybezo.login.product;

import android.content.Context;
import android.graphics.Bitmap;

import com.cybezo.baseutils.AssetUtils;
import com.cybezo.baseutils.ImageUtil;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.login.product.listener.OnEnterpriseLogoLoadListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Enterprise;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.network.fransfer.base.SimpleStateChangeListener;
import com.network.fransfer.download.Downloader;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class EnterpriseLoginIconLoader
{

    private static EnterpriseLoginIconLoader instance;
    Context context;
    String loginLogoPath;
    String aboutLogoPath;
    int logoWidth;
    int logoHeight;

    /**
     * logoWidth and logoHeight are 160 by 64 dp converted to pixels with the first context passed
     * in; getInstance fills in the paths right after.
     */
    private EnterpriseLoginIconLoader(Context context)
    {
        loginLogoPath = null;
        aboutLogoPath = null;
        this.context = context;
        logoWidth = SystemHelper.dipToPx(this.context, 160F);
        logoHeight = SystemHelper.dipToPx(this.context, 64F);
    }

    public static EnterpriseLoginIconLoader getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new EnterpriseLoginIconLoader(context);
        }
        // The application context replaces whatever context built the instance, so the shared
        // loader does not keep that one.
        instance.context = context.getApplicationContext();
        Enterprise enterprise = SettingProvider.getEnterprise(context);
        long l;
        // With no saved enterprise the id is 0, giving "<cache dir>/0_loginlogo.png". With id 42
        // it is "<cache dir>/42_loginlogo.png".
        if (enterprise == null)
        {
            l = 0L;
        } else
        {
            l = enterprise.id;
        }
        instance.loginLogoPath = String.format("%s/%s_%s", new Object[] {
            context.getCacheDir().getPath(), Long.valueOf(l), "loginlogo.png"
        });
        instance.aboutLogoPath = String.format("%s/%s_%s", new Object[] {
            context.getCacheDir().getPath(), Long.valueOf(l), "aboutlogo.png"
        });
        return instance;
    }

    /**
     * True when the logos are not both cached, or when the server info is non-null and the saved
     * info is missing, has no version or has a different one. For example, saved "3" and server
     * "4" is true, while a null server reply with both files cached is false.
     */
    private boolean shouldRefresh(DataTypes.MaterialInfo materialinfo)
    {
        DataTypes.MaterialInfo savedInfo = SettingProvider.getMaterialInfo(context);
        return !isLogoCached() || materialinfo != null && (savedInfo == null || savedInfo.material_version == null
                || !savedInfo.material_version.equals(materialinfo.material_version));
    }

    /**
     * Read fresh from SettingProvider on each call, 0 when no enterprise is saved.
     */
    final long getEnterpriseId()
    {
        Enterprise enterprise = SettingProvider.getEnterprise(context);
        if (enterprise == null)
        {
            return 0L;
        } else
        {
            return enterprise.id;
        }
    }

    /**
     * Also stale when no material info has been saved yet. Integer division means a partly elapsed
     * period does not count.
     */
    private boolean isStale()
    {
        DataTypes.MaterialInfo materialinfo = SettingProvider.getMaterialInfo(context);
        // stale once at least one day (in ms) has passed since the last update
        if (materialinfo == null || (SystemHelper.currentTimeMillis() - materialinfo.latestUpdate) / 0x5265c00L >= 1L)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * The about logo is checked with SystemHelper.isFileExists and the login logo with
     * CybezoFileCache.exists.
     */
    private boolean isLogoCached()
    {
        // True only when both the about logo and the login logo exist in the
        // file cache.
        return aboutLogoPath != null && SystemHelper.isFileExists(aboutLogoPath) && loginLogoPath != null && CybezoFileCache.exists(loginLogoPath);
    }

    /**
     * Decodes at the default 160×64 dp size; the asset is used both when there is no cached file
     * and when decoding it returns null.
     */
    public Bitmap getLoginLogo()
    {
        Bitmap bitmap = null;
        if (loginLogoPath != null && CybezoFileCache.exists(loginLogoPath))
        {
            bitmap = ImageUtil.decodeFile(context, loginLogoPath, logoWidth, logoHeight);
        }
        if (bitmap == null)
        {
            bitmap = ImageUtil.decodeAsset(context, AssetUtils.getAsset(context, "loginlogo.png"), logoWidth, logoHeight);
        }
        return bitmap;
    }

    /**
     * For example, enterprise 0 with no cached file skips the download and reports onLoadFinished,
     * so the listener keeps only the asset bitmap. A positive id with a stale record starts
     * GetLoginLogoBitmap and reports onLoadStarted.
     */
    public void loadLoginLogo(int width, int height, OnEnterpriseLogoLoadListener listener)
    {
        Bitmap bitmap;
        if (loginLogoPath != null && CybezoFileCache.exists(loginLogoPath))
        {
            bitmap = ImageUtil.decodeFile(context, loginLogoPath, width, height);
        } else
        {
            bitmap = ImageUtil.decodeAsset(context, AssetUtils.getAsset(context, "loginlogo.png"), width, height);
        }
        if (listener != null && bitmap != null)
        {
            listener.onLocalLogoLoaded(bitmap);
        }
        long enterpriseId = getEnterpriseId();
        if (isStale() || loginLogoPath == null || !CybezoFileCache.exists(loginLogoPath))
        {
            if (enterpriseId > 0L && (isStale() || !isLogoCached()))
            {
                TaskBuilder.getInstance().execute(new GetLoginLogoBitmap(this, width, height, listener));
                if (listener != null)
                {
                    listener.onLoadStarted();
                    return;
                }
            } else
            if (listener != null)
            {
                listener.onLoadFinished();
                return;
            }
        } else
        if (listener != null)
        {
            listener.onLoadFinished();
            return;
        }
    }

    public void loadAboutLogo(int width, int height, OnEnterpriseLogoLoadListener listener)
    {
        Bitmap bitmap;
        if (aboutLogoPath != null && CybezoFileCache.exists(aboutLogoPath))
        {
            // The cached about logo is decoded at the loader's default size, while the asset
            // fallback uses the caller's width and height.
            bitmap = ImageUtil.decodeFile(context, aboutLogoPath, logoWidth, logoHeight);
        } else
        {
            bitmap = ImageUtil.decodeAsset(context, AssetUtils.getAsset(context, "aboutlogo.png"), width, height);
        }
        if (listener != null && bitmap != null)
        {
            listener.onLocalLogoLoaded(bitmap);
        }
        long enterpriseId = getEnterpriseId();
        if (isStale() || aboutLogoPath == null || !CybezoFileCache.exists(aboutLogoPath))
        {
            if (enterpriseId > 0L && (isStale() || !isLogoCached()))
            {
                TaskBuilder.getInstance().execute(new GetAboutLogoBitmap(this, width, height, listener));
                if (listener != null)
                {
                    listener.onLoadStarted();
                    return;
                }
            } else
            if (listener != null)
            {
                listener.onLoadFinished();
                return;
            }
        } else
        if (listener != null)
        {
            listener.onLoadFinished();
            return;
        }
    }

    static class GetLoginLogoBitmap extends BaseGetEnterpriseBitmap
    {

        /**
         * Holds the same loader as the base class's loader field.
         */
        final EnterpriseLoginIconLoader loader2;

        @Override
        protected void onPostResult(ProcessParam param, Object obj)
        {
            if (listener != null)
            {
                if (SystemHelper.isFileExists(loader2.loginLogoPath))
                {
                    listener.onLogoUpdated(ImageUtil.decodeFile(loader2.context, loader2.loginLogoPath, width, height));
                    return;
                } else
                {
                    listener.onLoadFailed();
                    return;
                }
            } else
            {
                return;
            }
        }

        GetLoginLogoBitmap(EnterpriseLoginIconLoader loader, int width, int height, OnEnterpriseLogoLoadListener listener)
        {
            super(loader, width, height, listener);
            loader2 = loader;
        }
    }

    static class GetAboutLogoBitmap extends BaseGetEnterpriseBitmap
    {

        final EnterpriseLoginIconLoader loader3;

        @Override
        protected void onPostResult(ProcessParam param, Object obj)
        {
            if (listener != null)
            {
                if (SystemHelper.isFileExists(loader3.aboutLogoPath))
                {
                    // The about logo is decoded at the loader's default size, not the task's width
                    // and height.
                    listener.onLogoUpdated(ImageUtil.decodeFile(loader3.context, loader3.aboutLogoPath, loader3.logoWidth, loader3.logoHeight));
                    return;
                } else
                {
                    listener.onLoadFailed();
                    return;
                }
            } else
            {
                return;
            }
        }

        GetAboutLogoBitmap(EnterpriseLoginIconLoader loader, int width, int height, OnEnterpriseLogoLoadListener listener)
        {
            super(loader, width, height, listener);
            loader3 = loader;
        }
    }

    /**
     * Fetches material info for the current enterprise and, when shouldRefresh says so, saves it
     * and starts both downloads; otherwise it reports onLoadFinished. doWork always returns true.
     */
    static class BaseGetEnterpriseBitmap extends BaseProcessable
    {

        protected int width;
        protected int height;
        protected OnEnterpriseLogoLoadListener listener;
        final EnterpriseLoginIconLoader loader;

        @Override
        protected Object doWork(ProcessParam param)
        {
            if (loader.context != null)
            {
                long l = loader.getEnterpriseId();
                // Request errors go to MaterialInfoErrorHandler, which reports onLoadFailed; the
                // returned info may then be null.
                DataTypes.MaterialInfo materialinfo = NetworkManager.init(loader.context).getMaterialInfo(l, new MaterialInfoErrorHandler(this));
                if (loader.shouldRefresh(materialinfo))
                {
                    // The new info is saved before the downloads start, so the next shouldRefresh
                    // compares against this version.
                    SettingProvider.saveMaterialInfo(loader.context, materialinfo);
                    downloadLogos(materialinfo);
                } else
                if (listener != null)
                {
                    listener.onLoadFinished();
                    return Boolean.valueOf(true);
                }
            }
            return Boolean.valueOf(true);
        }

        /**
         * Only the login-logo download has a listener, so only it produces onLogoUpdated; the
         * about logo is written to disk silently. Null info reports onLoadFailed.
         */
        protected void downloadLogos(DataTypes.MaterialInfo materialinfo)
        {
            if (materialinfo != null)
            {
                // The file names are built from the id read here; they match the paths set in
                // getInstance while the enterprise stays the same.
                long l = loader.getEnterpriseId();
                (new Downloader.Builder()).setUrl(materialinfo.launch_url).setFile(loader.context.getCacheDir().getPath(), l + "_loginlogo.png").setDownloader(new DownloadFileTool()).setListener(new LoginLogoDownloadListener(this, l)).submit();
                (new Downloader.Builder()).setUrl(materialinfo.material_url).setFile(loader.context.getCacheDir().getPath(), l + "_aboutlogo.png").setDownloader(new DownloadFileTool()).submit();
                return;
            }
            if (listener != null)
            {
                listener.onLoadFailed();
                return;
            } else
            {
                return;
            }
        }

        /**
         * Left empty so each subclass supplies its own reporting.
         */
        @Override
        protected void onPostResult(ProcessParam param, Object obj)
        {
        }

        public BaseGetEnterpriseBitmap(EnterpriseLoginIconLoader loader, int width, int height, OnEnterpriseLogoLoadListener listener)
        {
            super();
            this.loader = loader;
            this.width = width;
            this.height = height;
            this.listener = listener;
        }

        /**
         * Failure of the material-info request: the logo cannot be refreshed, which the task's listener
         * learns as a failed load.
         */
        static class MaterialInfoErrorHandler implements ExceptionHandleCallBack
        {

            final BaseGetEnterpriseBitmap task;

            MaterialInfoErrorHandler(BaseGetEnterpriseBitmap bitmapTask)
            {
                super();
                task = bitmapTask;
            }

            @Override
            public boolean handleException(NetworkException exception)
            {
                if (task.listener != null)
                {
                    task.listener.onLoadFailed();
                }
                return true;
            }
        }

        static class LoginLogoDownloadListener extends SimpleStateChangeListener
        {

            final BaseGetEnterpriseBitmap task;
            final long enterpriseId;

            /**
             * Decodes the downloaded "<cache dir>/<enterpriseId>_loginlogo.png" and passes the
             * bitmap to the listener.
             */
            @Override
            public void onComplete(int i, String s)
            {
                Bitmap bitmap = ImageUtil.loadBitmap(String.format(String.format("%s/%s", new Object[] {
                    task.loader.context.getCacheDir().getPath(), enterpriseId + "_loginlogo.png"
                }), new Object[] {
                    Integer.valueOf(task.width), Integer.valueOf(task.height)
                }));
                // The listener is optional and is only called when set.
                if (task.listener != null)
                    task.listener.onLogoUpdated(bitmap);
            }

            @Override
            public void onDone(int i)
            {
                if (task.listener != null)
                    task.listener.onLoadFailed();
            }

            @Override
            public void onError(int i, Exception exception)
            {
                if (task.listener != null)
                    task.listener.onLoadFailed();
            }

            /**
             * The enterprise id is fixed when the download is submitted, so onComplete reads the
             * file written for that enterprise.
             */
            LoginLogoDownloadListener(BaseGetEnterpriseBitmap bitmapTask, long id)
            {
                super();
                task = bitmapTask;
                enterpriseId = id;
            }
        }
    }

}
