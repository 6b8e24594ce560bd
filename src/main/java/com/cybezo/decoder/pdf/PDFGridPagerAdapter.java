/*
 * Each grid cell is built in code as a FrameLayout holding a white image and a number label.
 * Binding gives the holder the current item size, asks the shared PDFBitmapManager to render the
 * page at that position into the image, and labels it one-based. The click listener and size are
 * read when holders are created. setItemSize rebinds every row, so the new size reaches existing
 * holders on their next bind.
 */
package com.cybezo.decoder.pdf;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.decoder.R;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;

/**
 * Thumbnails of all pages of a PDF document in a grid, each with its page number; a tap reports the
 * page. Thumbnails render in the background through a PDFBitmapManager; release() frees them.
 */
public class PDFGridPagerAdapter extends RecyclerView.Adapter<PreviewItemViewHolder> {

    private final Context context;
    private final AbsPdfFile pdfFile;
    private final PDFBitmapManager bitmapManager;
    /**
     * MATCH_PARENT and WRAP_CONTENT until setItemSize gives pixel sizes.
     */
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private PreviewItemViewHolder.OnItemClickListener itemClickListener;

    public PDFGridPagerAdapter(Context context, AbsPdfFile pdfFile) {
        this.context = context;
        this.pdfFile = pdfFile;
        this.bitmapManager = new PDFBitmapManager(context, pdfFile);
    }

    /** Size of each thumbnail in pixels. */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(PreviewItemViewHolder.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null file gives an empty grid.
        return pdfFile != null ? pdfFile.getPagesCount() : 0;
    }

    @Override
    public PreviewItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(context);
        container.setId(R.id.PreviewPageLinearLayout);
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.PreviewPageImageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.WHITE);
        container.addView(imageView, new FrameLayout.LayoutParams(itemWidth, itemHeight));
        TextView number = new TextView(context);
        number.setId(R.id.PreviewPageNumber);
        container.addView(number, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The listener set at creation time is passed in; a later setOnItemClickListener does not
        // reach holders already built.
        PreviewItemViewHolder holder = new PreviewItemViewHolder(container, itemClickListener);
        holder.setImageSize(itemWidth, itemHeight);
        return holder;
    }

    @Override
    public void onBindViewHolder(PreviewItemViewHolder holder, int position) {
        holder.setImageSize(itemWidth, itemHeight);
        // The position is the zero-based page index, so the label below shows page 0 as "1".
        bitmapManager.loadBitmap(holder.imageView, position);
        if (holder.pageNumberView != null) {
            holder.pageNumberView.setText(String.valueOf(position + 1));
        }
    }

    /** Frees the rendered thumbnails; the adapter shows nothing useful afterwards. */
    public void release() {
        // Only the manager's bitmaps are cleared; the adapter keeps its file and can still be
        // bound.
        bitmapManager.clear();
    }
}
