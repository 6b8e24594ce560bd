package com.cybezo.decoder.pdf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cybezo.decoder.R;
import com.shockwave.pdfium.util.Size;

/**
 * Renders one page thumbnail into a bitmap and stores it in the manager cache, even when rendering
 * fails, in which case it stores null.
 */
class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap>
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
            if (size == null)
            {
                size = new Point();
                int targetSize = manager.context.getResources().getDimensionPixelSize(R.dimen.decoder_page_preview_size);
                Size pageSize = manager.pdfFile.getPageSize(pageIndex);
                // The thumbnail fits targetSize on one side. A zero ratio from a zero height
                // switches to sizing by width.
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
        if (isCancelled())
        {
            if (bitmap != null && bitmap.isRecycled() == false)
            {
                bitmap.recycle();
            }
            bitmap = null;
        }
        // The bitmap is applied only if this task is still the one bound to the view. A cancelled
        // task delivers null after recycling its bitmap.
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
