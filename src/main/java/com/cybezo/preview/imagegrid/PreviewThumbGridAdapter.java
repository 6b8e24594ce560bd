/*
 * Keeps its own copy of the list given to setItems, so later changes to the caller's list reach
 * the grid only through another setItems call. Cells are built in code, with the decoder module's
 * preview ids set on the frame, the image and the number views before they go to
 * PreviewItemViewHolder. Binding loads the thumbnail through Glide and numbers the cell from 1.
 */
package com.cybezo.preview.imagegrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the files the preview pages through, in a grid; a tap reports the position. The
 * thumbnail is the file's 256 px image representation (with the review id when the files belong
 * to a review), the file type icon until it has loaded.
 */
public class PreviewThumbGridAdapter extends RecyclerView.Adapter<PreviewItemViewHolder> {

    private final Context context;
    private final ImageSize imageSize;
    /**
     * When above 0, it is appended as review_id to every thumbnail url. 0 or less leaves the urls
     * unchanged.
     */
    private final long reviewId;
    private final PreviewItemViewHolder.OnItemClickListener clickListener;
    private final List<FileItem> items = new ArrayList<>();

    public PreviewThumbGridAdapter(Context context, ImageSize imageSize, long reviewId, PreviewItemViewHolder.OnItemClickListener clickListener) {
        this.context = context;
        this.imageSize = imageSize;
        this.reviewId = reviewId;
        this.clickListener = clickListener;
    }

    public void setItems(List<FileItem> list) {
        items.clear();
        // A null list empties the grid.
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * A position outside the copied list throws IndexOutOfBoundsException.
     */
    public FileItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PreviewItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(context);
        container.setId(com.cybezo.decoder.R.id.PreviewPageLinearLayout);
        ImageView imageView = new ImageView(context);
        imageView.setId(com.cybezo.decoder.R.id.PreviewPageImageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView);
        TextView number = new TextView(context);
        number.setId(com.cybezo.decoder.R.id.PreviewPageNumber);
        container.addView(number, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        PreviewItemViewHolder holder = new PreviewItemViewHolder(container, clickListener);
        if (imageSize != null) holder.setImageSize(imageSize.getWidth(), imageSize.getHeight());
        return holder;
    }

    @Override
    public void onBindViewHolder(PreviewItemViewHolder holder, int position) {
        FileItem item = items.get(position);
        // The icon shown while the thumbnail loads.
        int placeholder = ImageLoaderHelper.getFileIconRes(null);
        String url = ImageLoaderHelper.buildFileRepresentationUrl(item.getFile_version_key(), item.id, PreviewType.Category.image_256.name());
        if (reviewId > 0 && url != null) {
            // Adds review_id with ? or &, depending on whether the url already has a query:
            // "x?a=1" with id 7 becomes "x?a=1&review_id=7".
            url = url + (url.contains("?") ? "&" : "?") + "review_id=" + reviewId;
        }
        // Glide cancels an earlier load into the same recycled ImageView when a new one starts, so
        // a reused cell does not show the previous file.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).centerCrop()).into(holder.imageView);
        // Numbering starts at 1: position 0 shows "1".
        if (holder.pageNumberView != null) holder.pageNumberView.setText(String.valueOf(position + 1));
    }
}
