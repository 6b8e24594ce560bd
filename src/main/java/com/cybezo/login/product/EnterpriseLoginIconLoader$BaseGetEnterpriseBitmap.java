package com.cybezo.login.product;

import com.cybezo.login.product.listener.OnEnterpriseLogoLoadListener;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.utils.SettingProvider;
import com.network.fransfer.download.Downloader;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Base background task that fetches material info and downloads both logos.
 */
class EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap extends BaseProcessable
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
            DataTypes.MaterialInfo materialinfo = NetworkManager.init(loader.context).getMaterialInfo(l, new EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap$1(this));
            // Only refreshed info is saved and downloaded, otherwise the listener is told loading
            // is finished.
            if (EnterpriseLoginIconLoader.access$2600(loader, materialinfo))
            {
                // Info is saved before the download so the version check passes next time even if
                // the download fails.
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

    protected void downloadLogos(DataTypes.MaterialInfo materialinfo)
    {
        // A null material info means nothing can be downloaded, so the listener gets a failure.
        if (materialinfo != null)
        {
            long l = loader.getEnterpriseId();
            (new Downloader.Builder()).setUrl(materialinfo.launch_url).setFile(loader.context.getCacheDir().getPath(), l + "_loginlogo.png").setDownloader(new DownloadFileTool()).setListener(new EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap$2(this, l)).submit();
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
     * Results are reported through the download listener and subclasses, not here.
     */
    @Override
    protected void onPostResult(ProcessParam param, Object obj)
    {
    }

    public EnterpriseLoginIconLoader$BaseGetEnterpriseBitmap(EnterpriseLoginIconLoader loader, int width, int height, OnEnterpriseLogoLoadListener listener)
    {
        super();
        this.loader = loader;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }
}
