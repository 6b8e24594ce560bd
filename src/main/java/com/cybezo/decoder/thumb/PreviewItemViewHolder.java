/*
 * Keeps the image, page-number and container views of one thumbnail item for a RecyclerView. It
 * reports taps on the image to an OnItemClickListener, together with the holder's adapter
 * position.
 */
package com.cybezo.decoder.thumb;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.decoder.R;

/**
 * Holds the views of one preview item
 */
public class PreviewItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	public ImageView imageView = null;
	public TextView pageNumberView = null;
	public FrameLayout layoutContainer = null;

	private OnItemClickListener itemClickListener;

	public PreviewItemViewHolder(View view, OnItemClickListener clickListener) {
		super(view);
		imageView = (ImageView) view.findViewById(R.id.PreviewPageImageView);
		pageNumberView = (TextView) view.findViewById(R.id.PreviewPageNumber);
		layoutContainer = (FrameLayout) view.findViewById(R.id.PreviewPageLinearLayout);
		// Only the image is clickable; taps elsewhere on the item are not reported.
		imageView.setOnClickListener(this);
		this.itemClickListener = clickListener;
	}

	public void setImageSize(int width, int height) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
		// Reuses the existing params when present, otherwise creates FrameLayout ones.
		// setLayoutParams runs in both cases so the new size takes effect.
		if (params != null) {
			params.width = width;
			params.height = height;
		} else {
			params = new FrameLayout.LayoutParams(width, height);
		}
		imageView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			// getAdapterPosition can return RecyclerView.NO_POSITION while the item is being
			// removed or has not yet been laid out.
			itemClickListener.onItemClick(this, getAdapterPosition());
		}
	}

	/**
	 * A tap on a thumbnail: the holder and its adapter position.
	 */
	public interface OnItemClickListener {
		void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
	}
}
