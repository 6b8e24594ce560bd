package com.cybezo.login.product;

import android.content.Context;
import android.graphics.Bitmap;

import com.cybezo.baseutils.AssetUtils;
import com.cybezo.baseutils.ImageUtil;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.login.product.listener.OnEnterpriseLogoLoadListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Enterprise;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import lanronia.execute.TaskBuilder;

/**
 * Singleton that resolves and caches enterprise logos, falling back to bundled assets.
 */
public class EnterpriseLoginIconLoader
{

    private static EnterpriseLoginIconLoader instance;
    Context context;
    String loginLogoPath;
    String aboutLogoPath;
    int logoWidth;
    int logoHeight;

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
        // Context and paths are rebuilt on every call, so the paths follow the current enterprise.
        instance.context = context.getApplicationContext();
        Enterprise enterprise = SettingProvider.getEnterprise(context);
        long l;
        if (enterprise == null)
        {
            // With no enterprise the id is 0, which gives file names such as "0_loginlogo.png".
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

    static boolean access$2600(EnterpriseLoginIconLoader loader, DataTypes.MaterialInfo materialinfo)
    {
        return loader.shouldRefresh(materialinfo);
    }

    /**
     * Refresh when no logo is cached, or when the server gives a material version that differs
     * from the saved one or none is saved.
     */
    private boolean shouldRefresh(DataTypes.MaterialInfo materialinfo)
    {
        DataTypes.MaterialInfo savedInfo = SettingProvider.getMaterialInfo(context);
        return !isLogoCached() || materialinfo != null && (savedInfo == null || savedInfo.material_version == null
                || !savedInfo.material_version.equals(materialinfo.material_version));
    }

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
     * Stale when there is no saved info or at least one day has passed; 0x5265c00 is 86,400,000
     * ms, so 36 hours gives 1.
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

    private boolean isLogoCached()
    {
        // True only when both the about logo and the login logo exist in the
        // file cache.
        return aboutLogoPath != null && SystemHelper.isFileExists(aboutLogoPath) && loginLogoPath != null && CybezoFileCache.exists(loginLogoPath);
    }

    public Bitmap getLoginLogo()
    {
        Bitmap bitmap = null;
        // A missing or undecodable cached logo falls back to the bundled asset at the default
        // size.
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
            // A download runs only for a real enterprise, with id greater than 0.
            if (enterpriseId > 0L && (isStale() || !isLogoCached()))
            {
                TaskBuilder.getInstance().execute(new EnterpriseLoginIconLoader$1(this, width, height, listener));
                // onLoadStarted fires only after the task has been queued.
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
            // The cached file is decoded at the default logo size, not at the requested width and
            // height.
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
                TaskBuilder.getInstance().execute(new EnterpriseLoginIconLoader$2(this, width, height, listener));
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

}
