package com.cybezo.imagechoose;

import com.cybezo.framework.select.SelectChangedListener;

class UserIconSelectActivity$3 implements SelectChangedListener {
    final UserIconSelectActivity activity;

    UserIconSelectActivity$3(UserIconSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectChanged() {
        this.activity.onContentReady();
    }
}
