/*
 * ImageView target for animated GIFs that applies a loop count before Glide displays the drawable,
 * then starts playback. The one-argument constructor passes 0, which onResourceReady turns into -1
 * (loop forever). A count of 3 is passed through unchanged.
 */
package com.cybezo.imagecache.target;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 功能描述：封装Gif图片加载
 */

public class GifDrawableImageViewTarget extends ImageViewTarget<GifDrawable> {

    private int loopCount;

    public GifDrawableImageViewTarget(ImageView view) {
        this(view, 0);
    }

    public GifDrawableImageViewTarget(ImageView view, int loopCount) {
        super(view);
        this.loopCount = loopCount;
    }

    /**
     * Playback has to be started explicitly after the drawable is set, otherwise only the first
     * frame shows. A null resource leaves the view unchanged.
     */
    @Override
    protected void setResource(GifDrawable resource) {
        if (resource != null) {
            view.setImageDrawable(resource);
            resource.start();
        }
    }

    @Override
    public void onResourceReady(GifDrawable gifDrawable, Transition<? super GifDrawable> transition) {
        // 未设置循环次数（<=0）时无限循环（-1）
        int loopCount = this.loopCount <= 0 ? -1 : this.loopCount;
        // Set before super so the count is in place when setResource starts the animation.
        gifDrawable.setLoopCount(loopCount);
        super.onResourceReady(gifDrawable, transition);
    }
}
