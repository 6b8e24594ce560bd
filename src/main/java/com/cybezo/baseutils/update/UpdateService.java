/*
 * Downloads an app update package in a background service and reports progress and outcome through
 * one notification. onStartCommand reads the "updateResponse" extra, builds the target file name
 * from the app name and version, posts the first notification and starts updateRunnable. That
 * runnable either reuses an existing file whose MD5 matches new_md5 or starts a Downloader.
 * Download callbacks only post messages to the handler, which updates the shared
 * notificationBuilder under id 100000 and, on finish or failure, calls
 * AppStateManager.killProcess. notificationBuilder is created in onStartCommand, so it must exist
 * before any message is handled.
 */
package com.cybezo.baseutils.update;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.cybezo.model.UpdateResponse;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SystemHelper;
import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.download.Downloader;

import java.io.File;

public class UpdateService extends Service {

    /**
     * Message codes read by the handler's switch; any other code falls to the default branch,
     * which only kills the process.
     */
    final static int FINISH_DOWNLOAD = 0;
    final static int FINISH_DOWNLOAD_FAIL = 1;
    final static int DOWNLOAD_PROGRESS = 2;
    public static final String TAG = UpdateService.class.getSimpleName();
    UpdateResponse updateResponse;
    NotificationManager notificationManager = null;
    NotificationCompat.Builder notificationBuilder;
    String appName = null;
    String apkFileName = null;
    String downloadDir = null;
    /**
     * Last percent sent to the handler; it starts at 0 and is never reset, so a new progress
     * message goes out only when the percent has grown by at least 2.
     */
    int lastProgress;
    /**
     * Built on the thread that constructs the service, so its notification updates run there
     * rather than on the download callback thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // notificationManager is nulled in onDestroy, so it is looked up again if a message
            // arrives after that.
            if (notificationManager == null)
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            switch (msg.what) {
                /** 正在下载 */
                case DOWNLOAD_PROGRESS:
                    // The percent arrives boxed as an Integer in msg.obj, from onProgress.
                    int progress = (int) msg.obj;
                    notificationBuilder.setContentTitle(getString(R.string.update_going, appName)).setContentText(getString(R.string.update_download_progress, progress) + "%").setProgress(100, (Integer) msg.obj, false).setAutoCancel(false).setDefaults(NotificationCompat.DEFAULT_LIGHTS).setOngoing(true);
                    // Reusing id 100000 replaces the existing notification instead of adding a new
                    // one.
                    notificationManager.notify(100000, notificationBuilder.build());
                    break;
                /** 下载完毕 */
                case FINISH_DOWNLOAD:
                    // Tapping the finished notification opens the package installer on the
                    // downloaded file, addressed by a file URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(new File(downloadDir, apkFileName));
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // 更改提示信息
                    PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                    // Progress is forced to 100 and auto-cancel is turned on, so tapping the
                    // notification also dismisses it.
                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND).setLargeIcon(icon).setSmallIcon(getNotificationIcon()).setProgress(100, 100, false).setContentIntent(pendingIntent).setContentTitle(apkFileName).setContentText(getString(R.string.update_download_success_click_install)).setAutoCancel(true);
                    notificationManager.notify(100000, notificationBuilder.build());
                    // The process is ended right after the final notification is posted; the
                    // notification itself is held by the system.
                    AppStateManager.killProcess(getApplicationContext(), TAG);
                    break;
                /** 下载失败 */
                case FINISH_DOWNLOAD_FAIL:
                    // On failure, a tap sends a broadcast to UpdateFaultNotificationClickReceiver
                    // carrying the same updateResponse; FLAG_UPDATE_CURRENT replaces the extras of
                    // any existing PendingIntent with request code 10.
                    Intent clickIntent = new Intent(UpdateService.this, UpdateFaultNotificationClickReceiver.class);
                    clickIntent.putExtra("updateResponse", updateResponse);
                    PendingIntent conten = PendingIntent.getBroadcast(UpdateService.this, 10, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentTitle(apkFileName).setContentText(getString(R.string.update_download_failed)).setContentIntent(conten).setAutoCancel(true);
                    notificationManager.notify(100000, notificationBuilder.build());
                    AppStateManager.killProcess(getApplicationContext(), TAG);
                    break;
                default:
                    AppStateManager.killProcess(getApplicationContext(), TAG);
                    break;
            }
        }
    };

    /**
     * Chooses the small notification icon: icon_lollipop on API 21 and later, icon below that.
     */
    final int getNotificationIcon() {
        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.icon_lollipop : R.drawable.icon;
    }

    /**
     * True only when downloadDir/apkFileName exists and its MD5 equals updateResponse.new_md5; a
     * missing file or a null updateResponse gives false.
     */
    final boolean isApkDownloaded() {
        String name = String.format("%s/%s", downloadDir, apkFileName);
        File file = new File(name);
        if (file.exists()) {
            String currentMD5 = SystemHelper.getFileMD5(file);
            if (updateResponse != null && updateResponse.new_md5.equals(currentMD5)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts an asynchronous download into downloadDir/apkFileName; each listener callback reports
     * to the handler, and onDone is left empty.
     */
    @SuppressLint("WorldReadableFiles")
    public void startDownload(String url) {
        new Downloader.Builder().setUrl(url).setFile(downloadDir, apkFileName).setDownloader(new DownloadFileTool()).setListener(new StateChangeListener() {

            @Override
            public void onDone(int id) {
            }

            @Override
            public void onProgress(int id, long now, long total) {
                // The product is taken in long before dividing, so large byte counts don't
                // overflow; for example, now 512 and total 2048 give 25.
                int percent = (int) ((now * 100) / total);
                if (percent - lastProgress > 1) {
                    handler.sendMessage(handler.obtainMessage(DOWNLOAD_PROGRESS, percent));
                    lastProgress = percent;
                }
            }

            @Override
            public void onError(int id, Exception e) {
                handler.sendEmptyMessage(FINISH_DOWNLOAD_FAIL);
            }

            @Override
            public void onComplete(int id, String filePath) {
                // A finished transfer counts as success only if its MD5 matches; otherwise the
                // file is deleted so a later run won't reuse a partial package.
                if (isApkDownloaded()) {
                    handler.sendEmptyMessage(FINISH_DOWNLOAD);
                } else {
                    // apk下载不完整,删除apk
                    SystemHelper.deleteFile(downloadDir + File.separator + apkFileName);
                    handler.sendEmptyMessage(FINISH_DOWNLOAD_FAIL);
                }
            }
        }).submit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationManager = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent must carry "updateResponse"; version, file name and URL are all read
        // from it below.
        updateResponse = (UpdateResponse) intent.getSerializableExtra("updateResponse");
        CharSequence cs = getApplication().getResources().getText(R.string.app_name);
        appName = cs.toString();
        // Dots are stripped from the version, so "2.3.1" becomes "231" and the file is named "<app
        // name>-231.apk".
        String version = updateResponse.new_version.replace(".", "");
        downloadDir = getExternalFilesDir(null).getAbsolutePath();
        apkFileName = new StringBuilder(appName).append("-").append(version).append(".apk").toString();
        // With no apk_url, no notification is posted and no download is started.
        if (updateResponse.apk_url != null) {
            Intent intent1 = new Intent();
            // An empty intent serves as the content intent while the download runs.
            PendingIntent launchIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent1, 0);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            notificationBuilder.setLargeIcon(icon).setSmallIcon(getNotificationIcon()).setContentTitle(String.format(getString(R.string.update_going), appName)).setContentText(getString(R.string.update_download_progress, 0)).setProgress(100, 0, false).setDefaults(NotificationCompat.DEFAULT_SOUND).setAutoCancel(false).setContentIntent(launchIntent);
            notificationManager.notify(100000, notificationBuilder.build());
            // The MD5 check and download setup run on a new thread instead of the caller's thread.
            new Thread(new updateRunnable()).start();
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service with
        // a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Skips the download when a file with the expected MD5 already exists and goes straight to the
     * finished notification.
     */
    class updateRunnable implements Runnable {

        @Override
        public void run() {
            if (!isApkDownloaded()) {
                startDownload(updateResponse.apk_url);
            } else {
                handler.sendEmptyMessage(FINISH_DOWNLOAD);
            }
        }
    }
}
