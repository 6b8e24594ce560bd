package com.cybezo.imagechoose.imageloader;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.imagechoose.utils.ImageViewHolder;
import com.cybezo.ruijie.R;

class ImagePageAdapter$ItemClickListener implements View.OnClickListener {
    private ImageViewHolder holder;
    private String uri;
    final ImagePageAdapter adapter;

    public ImagePageAdapter$ItemClickListener(ImagePageAdapter adapter, ImageViewHolder holder, String uri) {
        this.adapter = adapter;
        this.holder = holder;
        this.uri = uri;
    }

    /**
     * Updates the adapter first, then the check box and tint.
     */
    private void deselectItem(ImageView imageView, ImageView selectImage) {
        this.adapter.setItemSelected(this.uri, false);
        selectImage.setImageResource(R.drawable.vector_check_box_unchecked);
        imageView.setColorFilter(null);
    }

    private void selectItem(ImageView imageView, ImageView selectImage) {
        // The click is ignored when the adapter refuses more selections.
        if (this.adapter.canSelectMore()) {
            this.adapter.setItemSelected(this.uri, true);
            selectImage.setImageResource(R.drawable.vector_check_box_selected);
            imageView.setColorFilter(Color.parseColor("#77000000"));
        }

    }

    @Override
    public void onClick(View view) {
        ImageView imageView = (ImageView) this.holder.getView(R.id.id_item_image);
        ImageView selectImage = (ImageView) this.holder.getView(R.id.id_item_select);
        // Clicking a selected item deselects it and leaves lastClickedHolder unchanged.
        if (this.adapter.isSelected(this.uri)) {
            this.deselectItem(imageView, selectImage);
        } else {
            // When multiSelect is true, the earlier choice is cleared first, so only one item
            // stays selected.
            if (this.adapter.multiSelect) {
                this.adapter.resetSelection();
                // The last holder may now be showing another item after recycling; deselectItem
                // still uses this listener's uri.
                if (this.adapter.lastClickedHolder != null) {
                    ImageView lastImageView = (ImageView) this.adapter.lastClickedHolder.getView(R.id.id_item_image);
                    ImageView lastSelectView = (ImageView) this.adapter.lastClickedHolder.getView(R.id.id_item_select);
                    if (lastImageView != null && lastSelectView != null) {
                        this.deselectItem(lastImageView, lastSelectView);
                    }
                }
            }

            this.selectItem(imageView, selectImage);
            // Recorded so the next selection can clear this tile's visuals.
            this.adapter.lastClickedHolder = this.holder;
        }

    }
}
