package com.cybezo.decoder.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.PreviewCallback;
import com.cybezo.decoder.common.PreviewParams;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF document (a local file: the downloaded document or its PDF representation) as a
 * vertical list of pages, each page rendered to the width of the screen when it comes into view.
 * Uses the platform PdfRenderer, so it needs no native PDF library. A tap toggles the toolbars.
 */
public class VerticalPDFFragment extends PDFDecodeFragment {

    private RecyclerView recyclerView;
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer renderer;
    private int pageCount = 1;
    private final LruCache<Integer, Bitmap> pageCache = new LruCache<Integer, Bitmap>(6);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setBackgroundColor(Color.DKGRAY);
        return recyclerView;
    }

    @Override
    public boolean openDocument(PreviewParams params, PreviewCallback callback) {
        super.openDocument(params, callback);
        if (recyclerView == null || params == null || params.getPath() == null) return false;
        closeDocument();
        try {
            File file = new File(params.getPath());
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fileDescriptor);
            pageCount = renderer.getPageCount();
        } catch (IOException | SecurityException e) {
            closeDocument();
            if (callback != null) callback.onPreviewFailed(e);
            return false;
        }
        recyclerView.setAdapter(new PageAdapter());
        if (callback != null) callback.onPreviewLoaded(pageCount);
        notifyPreviewStateChanged();
        return true;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    /** The page rendered to the given width, from the cache when it was rendered before. */
    Bitmap renderPage(int index, int width) {
        Bitmap cached = pageCache.get(index);
        if (cached != null && cached.getWidth() == width) return cached;
        if (renderer == null || width <= 0) return null;
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageCache.put(index, bitmap);
            return bitmap;
        } finally {
            page.close();
        }
    }

    private void closeDocument() {
        pageCache.evictAll();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException ignored) {
            }
            fileDescriptor = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeDocument();
    }

    class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 4;
            imageView.setLayoutParams(params);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyPageClick(v);
                }
            });
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int width = recyclerView.getWidth() > 0 ? recyclerView.getWidth() : getResources().getDisplayMetrics().widthPixels;
            ((ImageView) holder.itemView).setImageBitmap(renderPage(position, width));
        }

        @Override
        public int getItemCount() {
            return renderer != null ? pageCount : 0;
        }
    }
}
