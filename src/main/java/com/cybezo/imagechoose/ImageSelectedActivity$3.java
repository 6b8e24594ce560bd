package com.cybezo.imagechoose;

import com.cybezo.framework.select.SelectChangedListener;

class ImageSelectedActivity$3 implements SelectChangedListener {
    final ImageSelectedActivity activity;

    ImageSelectedActivity$3(ImageSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectChanged() {
        this.activity.onContentReady();
    }
}
