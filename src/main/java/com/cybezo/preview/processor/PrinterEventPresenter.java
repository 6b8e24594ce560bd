/*
 * Handles the print menu action on a file. The locally cached preview copy is found, decrypted
 * into the temp cache with the file's version key, and printed on the UI thread. Images go through
 * PrintHelper as a bitmap scaled to fit the page. Any other file goes through PrintManager with
 * FilePrintAdapter, which streams the decrypted bytes as a document. A missing cache copy or a
 * failed decryption shows the loading-fault toast instead.
 */
package com.cybezo.preview.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.support.v4.print.PrintHelper;

import com.cybezo.conceal.ConcealUtils;
import com.cybezo.conceal.OnDecryptingStateUpdateListener;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.BasePreviewHelper;
import com.cybezo.ruijie.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * "Print": sends the previewed copy of the file on screen to the Android print service, an image
 * as a picture, anything else as a PDF document. A file not previewed yet cannot be printed.
 */
public class PrinterEventPresenter extends BaseEventPresenter implements ItemEventProcesser.ItemMenuHandler {

    public PrinterEventPresenter(BasePageInterface page) {
        super(page);
    }

    @Override
    public boolean handleMenuAction(BaseItem item, String eventId) {
        // The event id is compared with the localized "print" label. Returning true claims the
        // event; non-files and other actions return false to be handled elsewhere.
        if (item instanceof FileItem && getString(R.string.print).equals(eventId)) {
            print((FileItem) item);
            return true;
        }
        return false;
    }

    public void print(final FileItem item) {
        final Context context = page.getBaseActivity();
        // the preview's copy (a document's PDF, the picture), kept encrypted with the version key
        File file = new File(CybezoFileCache.getFileDir(), BasePreviewHelper.getCacheFileName(item, BasePreviewHelper.getPreviewCategory(item)));
        // Without a cached preview copy there is nothing to print, so the fault toast is shown and
        // decryption is never started.
        if (!file.exists()) {
            MessageToast.show(context, getString(R.string.loadingFault));
            return;
        }
        ConcealUtils.decryptToTmpCache(file.getPath(), item.getFile_version_key(), new OnDecryptingStateUpdateListener() {
            @Override
            public void onProgressUpdate(long total, long current) {
            }

            @Override
            public void onDecryptFinished(final String path) {
                // Decryption reports on its own thread, and both printing and the toast need the
                // UI thread, so each result is posted back.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        print(context, item, new File(path));
                    }
                });
            }

            @Override
            public void onDecryptFailed(Exception error) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        MessageToast.show(context, getString(R.string.loadingFault));
                    }
                });
            }
        });
    }

    private void print(Context context, FileItem item, File file) {
        if (CybezoFileCache.isImageFile(item)) {
            // decodeFile returns null for a file it cannot decode as an image; then nothing is
            // printed and no message is shown.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                PrintHelper printHelper = new PrintHelper(context);
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                printHelper.printBitmap(item.name, bitmap);
            }
        } else {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            // Printing is skipped when no print service is returned.
            if (printManager != null) {
                printManager.print(item.name, new FilePrintAdapter(file, item.name), null);
            }
        }
    }

    /** Hands an existing PDF file to the print framework as it is. */
    static class FilePrintAdapter extends PrintDocumentAdapter {
        private final File file;
        private final String name;

        FilePrintAdapter(File file, String name) {
            this.file = file;
            this.name = name;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            // A layout cancelled before it starts is reported as cancelled, so the framework does
            // not wait for a result.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            // No page count is set, so the framework has to count the pages of the written
            // document itself.
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(name)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
            // True reports the content as changed, so the framework goes on to call onWrite.
            callback.onLayoutFinished(info, true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(file);
                out = new FileOutputStream(destination.getFileDescriptor());
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks and stops at end of file or as soon as the print job is
                // cancelled.
                while ((read = in.read(buffer)) > 0 && !cancellationSignal.isCanceled()) {
                    out.write(buffer, 0, read);
                }
                // The whole file is always written, so all pages are reported whatever range was
                // requested.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                // For example, a decrypted copy that cannot be opened fails the write with the
                // IOException's message.
                callback.onWriteFailed(e.getMessage());
            } finally {
                // Both streams are closed whether the copy finished or failed, and errors on close
                // are ignored.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
