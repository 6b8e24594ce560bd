package com.cybezo.preview;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.ruijie.R;
import com.cybezo.widget.view.GridSpacingItemDecoration;

/**
 * Builds the thumbnail grid; columnCount must be set above zero before createGridView, since
 * GridLayoutManager requires at least one span.
 */
public class PreviewSourceManager$GridPreviewCreator {
    PreviewItemViewHolder.OnItemClickListener itemClickListener;
    public int columnCount;
    public ImageSize imageSize;

    public RecyclerView createGridView(Context context, RecyclerView.Adapter adapter) {
        Resources resources = context.getResources();
        RecyclerView view = new RecyclerView(context);
        // -1 is MATCH_PARENT for both width and height.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // -16777216 is opaque black, 0xFF000000.
        view.setBackgroundColor(-16777216);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, this.columnCount);
        // The spacing decoration uses the same column count so the gaps line up with the grid.
        view.addItemDecoration(new GridSpacingItemDecoration(this.columnCount, resources.getDimensionPixelOffset(R.dimen.page_preview_image_spacing), true));
        view.setLayoutManager(gridLayoutManager);
        view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    protected PreviewSourceManager$GridPreviewCreator setItemClickListener(PreviewItemViewHolder.OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
        return this;
    }
}
