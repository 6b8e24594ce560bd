/*
 * Grid adapter that shows image paths with a check-box overlay and toggles selection on tap. The
 * selection hooks (isSelected, setItemSelected, canSelectMore, resetSelection) are no-ops here and
 * are meant to be overridden. With these defaults, nothing ever reports as selected. convert binds
 * each recycled cell, and ItemClickListener updates both the selection hooks and the cell's
 * visuals directly. This means a tap is shown without a rebind. The cell height comes from the
 * ImageSize given at construction.
 */
package com.cybezo.imagechoose.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.imagecache.ImageSize;
import com.cybezo.imagechoose.utils.CommonAdapter;
import com.cybezo.imagechoose.utils.ImageViewHolder;
import com.cybezo.ruijie.R;

import java.util.List;

public class ImagePageAdapter extends CommonAdapter<String> {

    private ImageSize imageSize;

    /**
     * When true, a tap on an unselected item first clears the existing selection and the last
     * clicked cell's visuals.
     */
    boolean multiSelect = false;

    private String currentUri;

    /**
     * Holder of the most recently selected cell, used to clear its visuals when the next item is
     * selected.
     */
    ImageViewHolder lastClickedHolder;

    public ImagePageAdapter(Context context, int layoutId, boolean multiSelect,
                            ImageSize imageSize) {
        // Starts with no data. setImagePaths supplies the list later.
        super(context, null, layoutId);
        this.multiSelect = multiSelect;
        this.imageSize = imageSize;
    }


    /**
     * Returning false makes taps on unselected items do nothing visible.
     */
    public boolean canSelectMore() {
        return true;
    }


    /**
     * Forces each cell to the parent's width and the configured height. Cells whose image view has
     * no layout params keep their own size.
     */
    @Override
    protected ImageViewHolder getViewHolder(int i, View convertView, ViewGroup parent) {
        ImageViewHolder holder = super.getViewHolder(i, convertView, parent);
        ImageView imageView = (ImageView) holder.getView(R.id.id_item_image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = imageSize.getHeight();
            imageView.setLayoutParams(params);
        }
        return holder;
    }

    // 选择状态相关方法由子类重写
    public void resetSelection() {
    }

    @Override
    public void convert(ImageViewHolder helper, final String item) {
        ImageView imageView = (ImageView) helper.getView(R.id.id_item_image);
        // Cells are recycled, so the previous image and dim filter are cleared before the new URI
        // loads and the selection state is reapplied.
        imageView.setImageResource(R.color.transparent);

        helper.setImageUri(R.id.id_item_image, item);

        final ImageView selectedImageView = (ImageView) helper.getView(R.id.id_item_select);
        imageView.setColorFilter(null);

        imageView.setOnClickListener(new ItemClickListener(this, helper, item));

        // A selected item gets the checked icon and a translucent black filter over the image.
        if (isSelected(item)) {
            selectedImageView.setImageResource(R.drawable.vector_check_box_selected);
            imageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            selectedImageView.setImageResource(R.drawable.vector_check_box_unchecked);
        }
    }

    /**
     * The default does not record anything.
     */
    public void setItemSelected(String imagePath, boolean isChecked) {
    }

    /**
     * The default returns false, so every item renders unchecked.
     */
    public boolean isSelected(String imagePath) {
        return false;
    }

    /**
     * Shows these images, newest first as listed; call notifyDataSetChanged after.
     */
    public void setImagePaths(List<String> imagePaths) {
        // Replaces the data reference without refreshing.
        this.data = imagePaths;
    }

    public void setCurrentUri(String currentUri) {
        this.currentUri = currentUri;
    }

    static class ItemClickListener implements View.OnClickListener {
        private ImageViewHolder holder;
        private String uri;
        final ImagePageAdapter adapter;

        public ItemClickListener(ImagePageAdapter adapter, ImageViewHolder holder, String uri) {
            this.adapter = adapter;
            this.holder = holder;
            this.uri = uri;
        }

        private void deselectItem(ImageView imageView, ImageView selectImage) {
            this.adapter.setItemSelected(this.uri, false);
            selectImage.setImageResource(R.drawable.vector_check_box_unchecked);
            imageView.setColorFilter(null);
        }

        private void selectItem(ImageView imageView, ImageView selectImage) {
            if (this.adapter.canSelectMore()) {
                this.adapter.setItemSelected(this.uri, true);
                selectImage.setImageResource(R.drawable.vector_check_box_selected);
                imageView.setColorFilter(Color.parseColor("#77000000"));
            }

        }

        /**
         * A tap on a selected item deselects it. Otherwise it optionally clears the previous
         * selection, then selects this item.
         */
        @Override
        public void onClick(View view) {
            ImageView imageView = (ImageView) this.holder.getView(R.id.id_item_image);
            ImageView selectImage = (ImageView) this.holder.getView(R.id.id_item_select);
            if (this.adapter.isSelected(this.uri)) {
                this.deselectItem(imageView, selectImage);
            } else {
                // For example, tapping A then B with this flag set calls resetSelection, unchecks
                // and undims A's cell, then checks B's cell.
                if (this.adapter.multiSelect) {
                    this.adapter.resetSelection();
                    if (this.adapter.lastClickedHolder != null) {
                        ImageView lastImageView = (ImageView) this.adapter.lastClickedHolder.getView(R.id.id_item_image);
                        ImageView lastSelectView = (ImageView) this.adapter.lastClickedHolder.getView(R.id.id_item_select);
                        if (lastImageView != null && lastSelectView != null) {
                            this.deselectItem(lastImageView, lastSelectView);
                        }
                    }
                }

                // This does nothing if canSelectMore refuses, but the holder is still recorded as
                // last clicked.
                this.selectItem(imageView, selectImage);
                this.adapter.lastClickedHolder = this.holder;
            }

        }
    }

}
