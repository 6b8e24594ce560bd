/*
 * Base presenter whose default onActivityResult reports every result as unhandled.
 */
package com.cybezo.framework.mvp;

import android.content.Intent;

public abstract class Presenter {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
