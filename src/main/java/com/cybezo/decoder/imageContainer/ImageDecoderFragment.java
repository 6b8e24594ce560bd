package com.cybezo.decoder.imageContainer;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.PreviewCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;

import java.io.File;
import java.util.Map;

/**
 * Shows an image file, fitted to the page. A tap toggles the preview's toolbars; a long press
 * offers the image (for saving it) through the touch listener.
 */
public class ImageDecoderFragment extends Previewable {

    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyPageClick(v);
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PreviewParams params = getPreviewParams();
                if (touchPageListener == null || params == null) return false;
                touchPageListener.onImageTouch(v, getLogTag(), params.getUri());
                return true;
            }
        });
        return imageView;
    }

    @Override
    public boolean openDocument(PreviewParams params, PreviewCallback callback) {
        super.openDocument(params, callback);
        if (imageView == null || params == null || params.getUri() == null) return false;
        Uri uri = params.getUri();
        Object model;
        if (params.isLocal()) {
            model = uri.getPath() != null ? new File(uri.getPath()) : uri;
        } else if (!params.getHeaders().isEmpty()) {
            LazyHeaders.Builder headers = new LazyHeaders.Builder();
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                if (header.getValue() != null) headers.addHeader(header.getKey(), header.getValue());
            }
            model = new GlideUrl(uri.toString(), headers.build());
        } else {
            model = uri.toString();
        }
        Glide.with(this).load(model).into(imageView);
        if (callback != null) callback.onPreviewLoaded(1);
        notifyPreviewStateChanged();
        return true;
    }
}
