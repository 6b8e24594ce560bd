/*
 * Helpers that load drawables tinted with a single color or a color state list and put them on
 * ImageViews. On API 21 and up they use the framework's image tint, and below that a tinted
 * drawable. Resource lookup failures are printed rather than thrown. Resource ids of zero or below
 * leave the image untouched or fall back to a transparent drawable.
 */
package com.cybezo.widget.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {

    public static Drawable getTintedDrawable(Resources resources, int rawDrawableResId, int bitmapTint) {
        // A state-set array holding one empty set matches every view state, so the list always
        // yields bitmapTint.
        return getTintedDrawable(resources, rawDrawableResId, new ColorStateList(new int[][]{new int[]{}}, new int[]{bitmapTint}));
    }
    public static Drawable getTintedDrawable(Resources resources, int rawDrawableResId, ColorStateList bitmapTint){
        Drawable finalDrawable = null;

        if(resources != null){
            // A fresh, empty theme is used, so theme attributes the drawable refers to are not
            // resolved from the app's theme.
            Resources.Theme theme = resources.newTheme();
            // Ids of zero or below skip loading and go straight to the transparent fallback.
            if(rawDrawableResId > 0){
                finalDrawable = VectorDrawableCompat.create(resources, rawDrawableResId, theme);
                if(bitmapTint != null && finalDrawable != null){
                    DrawableCompat.setTintList(finalDrawable, bitmapTint);
                }
            }

            if(finalDrawable == null){
                // This fallback keeps the result non-null whenever resources is given; null is
                // returned only when resources is null.
                finalDrawable = ResourcesCompat.getDrawable(resources, android.R.color.transparent, theme);
            }
        }

        return finalDrawable;
    }

    /**
     * The view must already have a parent, because getParent() is cast and used to post.
     */
    public static void postSetPadding(final View view, final int left, final int right, final int paddingStart, final int paddingEnd){
        // runs once the parent has laid out its children
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                // View.setPadding takes left, top, right and bottom, so paddingStart becomes the
                // top padding and paddingEnd the bottom one.
                view.setPadding(left, paddingStart, right, paddingEnd);
            }
        });
    }

    public static void setTintedImage(ImageView imageView, @DrawableRes int resource, @ColorInt int filter){
        if(imageView != null && resource > 0){
            imageView.setImageDrawable(getTintedDrawable(imageView.getResources(), resource, filter));
        }
    }

    public static void setImageTint(ImageView imageView, @DrawableRes int res, ColorStateList tintList){
        if(imageView != null && res > 0){
            if (Build.VERSION.SDK_INT >= 21) {
                // The tint list is set before the image, and the ImageView applies it to whatever
                // drawable it then shows.
                imageView.setImageTintList(tintList);
                imageView.setImageResource(res);
            } else {
                imageView.setImageDrawable(getTintedDrawable(imageView.getResources(), res, tintList));
            }
        }
    }

    public static void setImageTintFromColor(ImageView imageView, @DrawableRes int res, @ColorRes int colorResId){
        if(imageView != null){
            Resources resources = imageView.getResources();
            Resources.Theme theme = resources.newTheme();
            ColorStateList colorList = null;

            try{
                // A color state list is tried first. A plain color resource also loads here as a
                // one-color list, so the getColor branch runs only when this lookup fails.
                colorList = ResourcesCompat.getColorStateList(resources, colorResId, theme);
            }
            catch (Resources.NotFoundException ex){
                ex.printStackTrace();
            }

            if(colorList == null){
                try{
                    @ColorInt int color = ResourcesCompat.getColor(resources, colorResId, theme);
                    setTintedImage(imageView, res, color);
                }
                catch (Resources.NotFoundException ex){
                    ex.printStackTrace();
                }
            }
            else{
                setImageTint(imageView, res, colorList);
            }
        }

    }
}
