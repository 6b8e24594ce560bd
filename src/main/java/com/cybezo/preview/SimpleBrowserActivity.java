/*
 * Sets up the preview browser for a single file opened from a review or from a specific file
 * version, both read from launch extras. onCreate reads those extras and turns the version or
 * review record into the current item before the base activity is created. These values then
 * decide which adapter, preview request and title the base class gets.
 */
package com.cybezo.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.preview.imagegrid.PreviewThumbGridAdapter;
import com.cybezo.preview.page.BasePreviewFragment;
import com.cybezo.preview.page.PreviewPageFragment;
import com.cybezo.widget.view.DrawableBackgroundSpan;

public class SimpleBrowserActivity extends PreviewBrowserActivity {
    long reviewId;
    DataTypes.FileVersion fileVersion;
    private ReviewFileItem reviewItem;

    @Override
    protected RecyclerView.Adapter createAdapter(Context context, FileItem item, ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener onItemClickListener) {
        // A positive review id switches the thumbnail grid to a review-aware adapter fed from the
        // source manager's list; otherwise the base adapter is used.
        if (reviewId > 0L) {
            PreviewThumbGridAdapter previewThumbGridAdapter = new PreviewThumbGridAdapter(context, imageSize, reviewId, onItemClickListener);
            previewThumbGridAdapter.setItems(sourceManager.getItems());
            return previewThumbGridAdapter;
        }
        return super.createAdapter(context, item, imageSize, onItemClickListener);
    }

    @Override
    protected void setTitle(String title, int startOff, int endOff) {
        ActionLayoutManager layoutManager = getActionLayoutManager();
        // For version 3 and title "a.png" the text becomes "V3 a.png" with the background span
        // over "V3" (chars 0 to 2); startOff and endOff are used only by the fallback branch.
        if (fileVersion != null) {
            String prefix = "V" + fileVersion.version;
            SpannableString spannableString = new SpannableString(prefix + " " + title);
            DrawableBackgroundSpan span = new DrawableBackgroundSpan.Config(getContext()).setHorizontalPadding(15).setVerticalPadding(2).build();
            // INCLUSIVE_EXCLUSIVE makes text inserted at the start join the span, while text added
            // at the end stays outside it.
            spannableString.setSpan(span, 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            layoutManager.setTitle(prefix + " " + title);
            layoutManager.getTitleView().setText(spannableString);
        } else if (reviewItem != null && !reviewItem.isYiqixie()) {
            String prefix = "V" + reviewItem.version;
            SpannableString spannableString = new SpannableString(prefix + " " + title);
            DrawableBackgroundSpan span = new DrawableBackgroundSpan.Config(getContext()).setHorizontalPadding(15).setVerticalPadding(2).build();
            spannableString.setSpan(span, 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            layoutManager.setTitle(prefix + " " + title);
            layoutManager.getTitleView().setText(spannableString);
        } else {
            super.setTitle(title, startOff, endOff);
        }
    }

    @Override
    protected void loadItem(boolean fromLoad, BaseItem item) {
        // Always passes false for fromLoad, whatever the caller gave.
        super.loadItem(false, item);
    }

    @Override
    public LoadPreviewRequest createPreviewRequest(FileItem item) {
        // Precedence is review id first, then file version, then the base request.
        return reviewId > 0 ? LoadPreviewRequest.getPreviewInstance(item, reviewId) :
                fileVersion != null ? LoadPreviewRequest.getPreviewInstance(fileVersion, item) : super.createPreviewRequest(item);
    }

    @Override
    protected BasePreviewFragment createPageFragment(int index) {
        return new PreviewPageFragment();
    }

    @Override
    protected boolean isSimpleMode() {
        return true;
    }

    @Override
    public void onItemSelected(FileItem fileItem) {
        hideThumbGrid();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing review_id reads as -1, and with no extras at all it stays 0; both fail the
            // > 0 checks.
            reviewId = bundle.getLong("review_id", -1);
            fileVersion = (DataTypes.FileVersion) bundle.getSerializable("FileOriginVersion");
            reviewItem = (ReviewFileItem) bundle.getSerializable("review_item");
        }
        if (fileVersion != null) {
            FileItem item = fileVersion.convertItem();
            setCurrentItem(item);
        }
        // When both a version and a review item arrive, this runs last, so the review item becomes
        // the current item.
        if (reviewItem != null) {
            FileItem item = reviewItem.convertToReviewFileItem();
            setCurrentItem(item);
        }
        // Runs after the current item is set, so the base creation already has it.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void checkFinish() {
        // Review and version views skip the base finish check; a review item alone, without a
        // review id, still goes through it.
        if (reviewId > 0 || fileVersion != null) {
            return;
        } else {
            super.checkFinish();
        }
    }
}
