/*
 * Holds the views of one adapter row and is stored as the row's tag, so a recycled row gives back
 * the same holder and its cached lookups. get hands back that holder with the new position, or
 * inflates a new row. The setters look a view up by id, check its type, and return the holder so
 * calls can be chained.
 */
package com.cybezo.imagechoose.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The views of one row of a {@link CommonAdapter}, kept in the row's tag so a recycled row finds
 * them again without a lookup.
 */
public class ImageViewHolder {
    /**
     * Views found by id are cached per holder; an id not present in the row is cached as null and
     * looked up again on each call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private ImageViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // Inflated with the parent for layout params but not attached, as the adapter returns the
        // view for the list to add.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recognise this row when it is recycled.
        convertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new row inflated from the layout.
     */
    public static ImageViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled row whose tag is not one of these holders is thrown away and a new row is
        // inflated.
        if (convertView != null && convertView.getTag() instanceof ImageViewHolder) {
            ImageViewHolder holder = (ImageViewHolder) convertView.getTag();
            // A recycled holder still carries the old row's position, so it is updated here.
            holder.position = position;
            return holder;
        }
        return new ImageViewHolder(context, parent, layoutId, position);
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ImageViewHolder setText(int viewId, String text) {
        View view = getView(viewId);
        // Ids that point to views other than TextViews are ignored silently.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * Loads a local image file into the ImageView, cropped to fill it.
     */
    public ImageViewHolder setImageUri(int viewId, String path) {
        View view = getView(viewId);
        // With a null path no load starts, so a recycled row keeps the image it showed before.
        if (view instanceof ImageView && path != null) {
            Glide.with(view.getContext()).load(new File(path)).apply(RequestOptions.centerCropTransform()).into((ImageView) view);
        }
        return this;
    }

    /**
     * Loads an image given as a file path or a URL into the ImageView.
     */
    public ImageViewHolder setImageByUrl(int viewId, String url) {
        View view = getView(viewId);
        if (view instanceof ImageView && url != null) {
            // A leading "/" marks a local file path, for example "/sdcard/a.jpg"; anything else
            // goes to Glide as a URL string.
            Object model = url.startsWith("/") ? new File(url) : url;
            Glide.with(view.getContext()).load(model).apply(RequestOptions.centerCropTransform()).into((ImageView) view);
        }
        return this;
    }
}
