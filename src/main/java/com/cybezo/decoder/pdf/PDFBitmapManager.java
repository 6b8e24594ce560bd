/*
 * Renders page thumbnails of a PDF off the UI thread and caches them by page index. loadBitmap
 * reuses a cached, unrecycled bitmap. Otherwise it cancels any task already bound to the ImageView
 * for a different page, sets an AsyncDrawable that carries the new task, and runs the task. The
 * task renders into an RGB_565 bitmap sized from a dimension resource and stores the result in the
 * shared cache. The bitmap is set on the view only if that view still carries the same task, and
 * the loaded listeners are then told. clear recycles every cached bitmap.
 */
package com.cybezo.decoder.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.thumb.OnPreviewBitmapLoadedListener;

import java.util.ArrayList;
import android.graphics.Point;
import android.os.AsyncTask;
import com.cybezo.decoder.R;
import com.shockwave.pdfium.util.Size;

public class PDFBitmapManager
{
    AbsPdfFile pdfFile;
    Context context;
    /**
     * Placeholder bitmap passed to each AsyncDrawable; it starts null.
     */
    private Bitmap loadingBitmap;

    public PDFBitmapManager(Context context, AbsPdfFile pdfFile)
    {
        this.pdfFile = pdfFile;
        this.context = context;
        loadingBitmap = null;
    }

    private ArrayList<OnPreviewBitmapLoadedListener> loadedListeners = new ArrayList<>();

    /**
     * Keyed by page index; written by worker tasks and read by loadBitmap.
     */
    SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    /**
     * Finds the task bound to an ImageView through its current drawable; returns null for a null
     * view or a drawable that is not an AsyncDrawable.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView)
    {
        if (imageView != null)
        {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable)
            {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    public Bitmap getBitmap(int pageIndex)
    {
        return bitmapCache.get(pageIndex);
    }

    public void clear()
    {
        // Each entry is looked up by its key and recycled if still live, then the map is emptied.
        for (int i = 0; i < bitmapCache.size(); i++)
        {
            int key = bitmapCache.keyAt(i);
            Bitmap bitmap = bitmapCache.get(key);
            if (bitmap != null && bitmap.isRecycled() == false)
            {
                bitmap.recycle();
            }
        }
        bitmapCache.clear();

        if (loadingBitmap != null && loadingBitmap.isRecycled() == false)
        {
            loadingBitmap.recycle();
        }
        loadingBitmap = null;
    }

    public void notifyBitmapLoaded(int pageIndex, ImageView imageView, Bitmap bitmap)
    {
        for (int i = 0; i < loadedListeners.size(); i++)
        {
            loadedListeners.get(i).onBitmapLoaded(pageIndex, imageView, bitmap);
        }
    }

    public void loadBitmap(ImageView imageView, int pageIndex)
    {
        Bitmap cache = getBitmap(pageIndex);
        // A recycled bitmap counts as a cache miss, so the page is rendered again.
        if (cache != null && cache.isRecycled() == false)
        {
            imageView.setImageBitmap(cache);
        }
        else if (cancelPotentialWork(imageView, pageIndex))
        {
            final BitmapWorkerTask task = new BitmapWorkerTask(this, pageIndex, imageView);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(this, context.getResources(), loadingBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute();
        }
    }

    /**
     * Returns false when the view is already loading this page, so no duplicate task starts; a
     * task for another page is cancelled and true is returned.
     */
    public boolean cancelPotentialWork(ImageView imageView, int pageIndex)
    {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null)
        {
            if (bitmapWorkerTask.pageIndex != pageIndex)
            {
                bitmapWorkerTask.cancel(true);
            }
            else
            {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was cancelled
        return true;
    }

    static class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap>
    {
        private Point size;
        int pageIndex;
        private ImageView imageView;
        final PDFBitmapManager manager;

        public BitmapWorkerTask(PDFBitmapManager manager,int pageIndex, ImageView imageView)
        {
            super();
            this.manager = manager;
            this.pageIndex = pageIndex;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Integer... params)
        {
            Bitmap bitmap = null;
            if (manager.pdfFile == null)
            {
                return null;
            }
            try
            {
                // A page 600 wide and 800 high with a 200 px target gives ratio 1.333, so the
                // bitmap is 150 by 200: the height is fixed to the target and the width follows
                // the aspect ratio.
                if (size == null)
                {
                    size = new Point();
                    int targetSize = manager.context.getResources().getDimensionPixelSize(R.dimen.decoder_page_preview_size);
                    Size pageSize = manager.pdfFile.getPageSize(pageIndex);
                    float ratio = (float) pageSize.getHeight() / pageSize.getWidth();
                    if (ratio == 0)
                    {
                        ratio = (float) pageSize.getWidth() / pageSize.getHeight();
                        size.x = targetSize;
                        size.y = (int) (targetSize / ratio);
                    }
                    else
                    {
                        size.x = (int) (targetSize / ratio);
                        size.y = targetSize;
                    }
                }
                // The page is opened before rendering into the new bitmap.
                bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.RGB_565);
                manager.pdfFile.openPage(pageIndex);
                manager.pdfFile.renderPage(bitmap, pageIndex, false);
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
            manager.bitmapCache.put(pageIndex, bitmap);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            // A cancelled task recycles its result, so only null reaches the checks below.
            if (isCancelled())
            {
                if (bitmap != null && bitmap.isRecycled() == false)
                {
                    bitmap.recycle();
                }
                bitmap = null;
            }
            // The identity check keeps a reused ImageView that now belongs to another page from
            // being overwritten by a stale result.
            if (this == PDFBitmapManager.getBitmapWorkerTask(imageView))
            {
                if (imageView != null)
                {
                    imageView.setImageBitmap(bitmap);
                    manager.notifyBitmapLoaded(pageIndex, imageView, bitmap);
                }
            }
            //释放资源
            imageView = null;
            size = null;
            pageIndex = 0;
        }
    }


}
