package com.cybezo.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.cybezo.framework.BaseActivity;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Prepares files shared in from other apps for upload: each shared stream (content Uri) is turned
 * into a local file while the sharing app's read grant is still valid, on a worker thread. The
 * callback gets file Uris, which the upload flow reads later as paths.
 */
public class PreExternalUploadPresenter {

    private static final String TAG = "PreExternalUpload";

    public interface PreExternalUploadCallback {
        void onFailed();

        /** Called before each stream is copied. */
        void onProgress(Uri uri);

        void onCancel();

        void onComplete(ArrayList<Uri> uri);
    }

    private final BaseActivity activity;
    private volatile boolean canceled;
    private Thread worker;

    public PreExternalUploadPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /** The streams of a VIEW / SEND / SEND_MULTIPLE intent (EXTRA_STREAM, else the data Uri). */
    static ArrayList<Uri> getStreams(Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (intent == null) {
            return uris;
        }
        String action = intent.getAction();
        if (!Intent.ACTION_VIEW.equals(action) && !Intent.ACTION_SEND.equals(action) && !Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            return uris;
        }
        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                for (Parcelable item : list) {
                    if (item instanceof Uri) {
                        uris.add((Uri) item);
                    }
                }
            }
        } else {
            Object stream = intent.getExtras() != null ? intent.getExtras().get(Intent.EXTRA_STREAM) : null;
            if (stream instanceof Uri) {
                uris.add((Uri) stream);
            } else if (stream instanceof ArrayList) {
                for (Object item : (ArrayList<?>) stream) {
                    if (item instanceof Uri) {
                        uris.add((Uri) item);
                    }
                }
            }
        }
        if (uris.isEmpty() && intent.getData() != null && !"http".equals(intent.getData().getScheme())
                && !"https".equals(intent.getData().getScheme())) {
            uris.add(intent.getData());
        }
        return uris;
    }

    /**
     * Starts preparing the intent's streams; false (and nothing started) when the intent shares
     * no stream.
     */
    public boolean startUpload(Intent intent, final PreExternalUploadCallback callback) {
        final ArrayList<Uri> streams = getStreams(intent);
        if (streams.isEmpty()) {
            return false;
        }
        canceled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Uri> files = new ArrayList<>();
                for (Uri uri : streams) {
                    if (canceled) {
                        callback.onCancel();
                        return;
                    }
                    callback.onProgress(uri);
                    String path = null;
                    try {
                        path = SystemHelper.getPathFromUri(activity, uri);
                    } catch (Exception e) {
                        AppDebug.logException(TAG, "cannot read " + uri, e);
                    }
                    if (path == null || !new File(path).canRead() || SystemHelper.isPrivateAppFile(activity, path)) {
                        if (!canceled) {
                            callback.onFailed();
                        }
                        return;
                    }
                    files.add(Uri.fromFile(new File(path)));
                }
                if (canceled) {
                    callback.onCancel();
                } else {
                    callback.onComplete(files);
                }
            }
        }, "PreExternalUpload");
        worker.start();
        return true;
    }

    public void cancel() {
        canceled = true;
        if (worker != null) {
            worker.interrupt();
        }
    }
}
