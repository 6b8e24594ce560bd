/*
 * Lets code holding only an ImageView find, through its current drawable, the render task for that
 * view and the manager that started it.
 */
package com.cybezo.decoder.pdf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * The placeholder an ImageView shows while its page thumbnail renders; it remembers the task
 * rendering for that view, so a recycled view can cancel a task that is no longer wanted.
 */
class AsyncDrawable extends BitmapDrawable {

    final PDFBitmapManager manager;
    /**
     * Weak so a finished or dropped task can be collected, after which getBitmapWorkerTask returns
     * null.
     */
    private final WeakReference<PDFBitmapManager.BitmapWorkerTask> taskReference;

    AsyncDrawable(PDFBitmapManager manager, Resources resources, Bitmap loadingBitmap, PDFBitmapManager.BitmapWorkerTask task) {
        super(resources, loadingBitmap);
        this.manager = manager;
        this.taskReference = new WeakReference<>(task);
    }

    PDFBitmapManager.BitmapWorkerTask getBitmapWorkerTask() {
        return taskReference.get();
    }
}
