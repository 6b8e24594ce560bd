/*
 * Base row holder for the transfer lists: the constructor binds the annotated views and resolves
 * the normal and error text colors, and subclasses fill those views for each record state. A bound
 * view may be missing from a layout, so most helpers check for null before touching one, and
 * dimming works through the info layout's alpha.
 */
package com.cybezo.transfer.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.model.item.FileItem;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

/**
 * 传输列表Holder基类
 *
 */
public abstract class BaseTransportHolder extends BaseItemHolder {
    @ViewBind(R.id.btn_close)
    protected ImageView mClosebtn;

    @ViewBind(R.id.thumber)
    protected ImageView mThumb;

    @ViewBind(R.id.itemName)
    protected TextView mItemName;

    @ViewBind(R.id.iv_status_failed)
    protected ImageView mIvFailed;

    @ViewBind(R.id.tv_trans_rate)
    protected TextView mTransRate;

    @ViewBind(R.id.tv_trans_status)
    protected TextView mTextState;

    @ViewBind(R.id.progressBar)
    protected ProgressBar mProgress;

    @ViewBind(R.id.layout_info)
    protected LinearLayout mInfoLayout;

    public Context mContext;
    /**
     * Text color for ordinary state lines.
     */
    protected int mColorNormal;
    /**
     * Text color for failure messages.
     */
    protected int mColorError;

    public BaseTransportHolder(Context context, View view) {
        super(view);
        mContext = context;
        // Binding must happen before any view field is read; the two colors are resolved once per
        // holder.
        ViewBinder.bind(this, view);
        mColorNormal = ContextCompat.getColor(context, R.color.color_4);
        mColorError = ContextCompat.getColor(context, R.color.color_10);
    }

    public void setCloseListener(View.OnClickListener listener){
        if (mClosebtn!=null)
            mClosebtn.setOnClickListener(listener);
    }

    public void loadThumb(FileItem fileItem, String fileVersionId) {
        if (mThumb == null || fileItem == null)
            return;
        int iconResId = ImageLoaderHelper.getFileIconRes(FileIconUtils.getIconType(fileItem.getName()));
        // Files that support thumbnails load one by version id and item id, with the type icon
        // passed along; other files show only the type icon.
        if (FileIconUtils.isThumbSupported(mContext, fileItem)) {
            ImageLoaderHelper.getInstance(mContext).displayProfilePic(mThumb, fileVersionId, fileItem.getId(), iconResId);
        } else {
            ImageLoaderHelper.getInstance(mContext).displayImage(mThumb);
            mThumb.setImageResource(iconResId);
        }
    }

    public void setCloseVisible(boolean isVisible) {
        if(mClosebtn!=null)
        {
            mClosebtn.setVisibility(isVisible?View.VISIBLE:View.GONE);
            // Raises the button above overlapping siblings so it stays tappable.
            mClosebtn.bringToFront();
        }
    }

    /**
     * A row in an abnormal (failed) state is drawn inactive.
     */
    public void setStateNormal(boolean isNormal) {
        if (mInfoLayout != null)
            setInfoAlpha(isNormal);
    }

    /**
     * The close (cancel) control is offered only while there is something to cancel.
     */
    public void setOperationVisible(boolean isVisible) {
        setCloseVisible(isVisible);
    }

    public void setInfoAlpha(boolean isActive){

        // Active rows are fully opaque and inactive ones are drawn at 0.3 alpha. Unlike
        // setStateNormal, this does not check mInfoLayout, so direct callers need it bound.
        if (isActive)
            mInfoLayout.setAlpha(1);
        else
            mInfoLayout.setAlpha((float) 0.3);
    }
}
