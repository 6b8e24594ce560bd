/*
 * Base for PDF preview fragments, whose default grid adapter is null and whose default
 * control-visibility change does nothing.
 */
package com.cybezo.decoder.pdf;

import android.support.v7.widget.RecyclerView;

import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;

public abstract class PDFDecodeFragment extends Previewable {

    public RecyclerView.Adapter createAdapter(PreviewItemViewHolder.OnItemClickListener listener,int width,int height) {return null;}

    public void setControlsVisible(boolean isVisible) {}
}
