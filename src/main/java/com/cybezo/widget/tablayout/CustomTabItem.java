/*
 * A view that only carries tab data: its constructor reads text, icon and layout resource id from
 * XML attributes into final package-visible fields.
 */
package com.cybezo.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cybezo.widget.R;

/**
 * 类TabItem
 *
 */
public class CustomTabItem extends View {
    final CharSequence text;
    final Drawable icon;
    final int layoutResId;

    public CustomTabItem(final Context context) {
        this(context, null);
    }

    public CustomTabItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTabItem);
        text = a.getText(R.styleable.CustomTabItem_android_text);
        icon = a.getDrawable(R.styleable.CustomTabItem_android_icon);
        // 0 is returned when no layout attribute is given.
        layoutResId = a.getResourceId(R.styleable.CustomTabItem_android_layout, 0);
        // Recycling must come after every read, since the TypedArray cannot be used afterwards.
        a.recycle();
    }

}
