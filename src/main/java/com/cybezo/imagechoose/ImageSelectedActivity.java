/*
 * Image picker screen that hosts an ImageSelectedFragment and returns the chosen paths to the
 * caller. A SelectManager created in onCreate holds the selection and is shared with the fragment
 * through getSelectManager. Each selection change triggers ActionBarRefreshListener, which
 * rebuilds the action bar so the confirm button is enabled only while something is selected.
 * Confirming wraps each selected String path in an UploadFileBeen and returns the list under
 * "itemSelectedImage" with RESULT_OK. Cancelling finishes with no result set.
 */
package com.cybezo.imagechoose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.ruijie.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectedActivity extends BaseActionBarActivity implements SelectManageInterface {

    SelectManager selectManager;

    /**
     * Reads the list the confirm button stores under "itemSelectedImage". Returns null when the
     * bundle is null, and the cast is unchecked.
     */
    public static ArrayList<UploadFileBeen> getSelectedImages(Bundle data) {
        if (data != null) {
            Serializable temp = data.getSerializable("itemSelectedImage");
            return (ArrayList<UploadFileBeen>) temp;
        }
        return null;
    }

    @Override
    public String getPageTitle() {
        return ImageSelectedActivity.class.getSimpleName();
    }

    /**
     * Called again on every selection change, so it must only read selectManager, which onCreate
     * sets first. The optional "confirmText" extra replaces the default done label.
     */
    @Override
    public boolean onContentReady() {
        Bundle bundle = getIntent().getExtras();
        String defaultConfirmText = getString(R.string.done);
        String confirmText =
                bundle != null && bundle.containsKey("confirmText") ?
                        bundle.getString("confirmText") : defaultConfirmText;

        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().setTitle(getString(R.string.photo))
                .setRightText(confirmText).setRightEnabled(!selectManager.getSelectedItems(false).isEmpty())
                .setRightClickListener(new ConfirmSelectionClickListener(this))
                .setBackVisible(false)
                .setLeftText(getString(R.string.cancel)).setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
        getActionLayoutManager().setParams(params);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.applyExitAnimation(this);
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        selectManager = new SelectManager<String>();
        selectManager.setSelectChangedListener(new ActionBarRefreshListener(this));
        // Multi-select defaults to true when the caller gives no EXTRA_ALLOW_MULTIPLE. The
        // fragment receives the inverse of this flag.
        boolean multiSelect = getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        FragmentManager fragMgr = getSupportFragmentManager();
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container is empty.
        if (fragMgr.findFragmentById(R.id.container) == null) {
            Fragment fragment = new ImageSelectedFragment();
            fragment.setArguments(ImageSelectedFragment.buildArguments(!multiSelect));
            fragMgr.beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    static class ConfirmSelectionClickListener implements View.OnClickListener {
        final ImageSelectedActivity activity;

        ConfirmSelectionClickListener(ImageSelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            List items = this.activity.selectManager.getSelectedItems(false);
            // An empty selection does nothing, and the screen stays open. Items that are null or
            // not a String are skipped.
            if (items != null && !items.isEmpty()) {
                ArrayList result = new ArrayList();

                for (Object selectedItem : items) {
                    if (selectedItem != null && selectedItem instanceof String) {
                        result.add(new UploadFileBeen((String) selectedItem));
                    }
                }

                Intent intent = new Intent();
                Bundle intentBundle = new Bundle();
                intentBundle.putSerializable("itemSelectedImage", result);
                intent.putExtras(intentBundle);
                // -1 is Activity.RESULT_OK.
                this.activity.setResult(-1, intent);
                this.activity.supportFinishAfterTransition();
            }

        }
    }

    /**
     * Links selection changes to a full action-bar rebuild through onContentReady.
     */
    static class ActionBarRefreshListener implements SelectChangedListener {
        final ImageSelectedActivity activity;

        ActionBarRefreshListener(ImageSelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelectChanged() {
            this.activity.onContentReady();
        }
    }
}
