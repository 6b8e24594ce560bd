/*
 * A LinearLayout whose four constructors all force VERTICAL orientation after the superclass has
 * applied XML attributes, so any orientation set in XML is overridden.
 */
package com.cybezo.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ActionBarLayout extends LinearLayout {

    public ActionBarLayout(Context context) {
        super(context);
        initOrientation();
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public ActionBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    public ActionBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(VERTICAL);
    }
}
