package com.cybezo.imagechoose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.model.UploadFileBeen;

import java.util.ArrayList;
import java.util.List;

class ImageSelectedActivity$2 implements View.OnClickListener {
    final ImageSelectedActivity activity;

    ImageSelectedActivity$2(ImageSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when the selection is empty, so the activity stays open.
        List items = this.activity.selectManager.getSelectedItems(false);
        if (items != null && !items.isEmpty()) {
            ArrayList result = new ArrayList();

            for (Object selectedItem : items) {
                // Only String entries become upload items; other types are dropped.
                if (selectedItem != null && selectedItem instanceof String) {
                    result.add(new UploadFileBeen((String) selectedItem));
                }
            }

            Intent intent = new Intent();
            Bundle intentBundle = new Bundle();
            intentBundle.putSerializable("itemSelectedImage", result);
            intent.putExtras(intentBundle);
            // -1 is RESULT_OK.
            this.activity.setResult(-1, intent);
            this.activity.supportFinishAfterTransition();
        }

    }
}
