/*
 * Picker for a user icon that hosts an ImageSelectedFragment, always built with argument true, and
 * shares its SelectManager through getSelectManager. Selection changes rebuild the action bar so
 * the OK button is enabled only while items are selected. Submitting returns the selected String
 * paths as an ArrayList<String> under "SelectedImages" with RESULT_OK. If no path is collected, it
 * shows a toast and keeps the screen open.
 */
package com.cybezo.imagechoose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.ruijie.R;

import java.io.Serializable;
import java.util.ArrayList;

public class UserIconSelectActivity extends BaseActionBarActivity implements SelectManageInterface {

    private SelectManager selectManager;

    @Override
    public String getPageTitle() {
        return UserIconSelectActivity.class.getSimpleName();
    }

    /**
     * Rebuilt on each selection change through ActionBarRefreshListener. It dereferences
     * selectManager, so it relies on onCreate having created it.
     */
    @Override
    public boolean onContentReady() {
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.photo)).setRightText(getString(R.string.ok))
                .setRightEnabled(!selectManager.getSelectedItems(false).isEmpty())
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitSelection();
                    }
                })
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
        // The listener must be attached here so the fragment's selection changes refresh the OK
        // button.
        selectManager = new SelectManager<String>();
        selectManager.setSelectChangedListener(new ActionBarRefreshListener(this));
        FragmentManager fragMgr = getSupportFragmentManager();
        if (fragMgr.findFragmentById(R.id.container) == null) {
            Fragment fragment = new ImageSelectedFragment();
            fragment.setArguments(ImageSelectedFragment.buildArguments(true));
            fragMgr.beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Casts the selection to ArrayList, so it depends on getSelectedItems returning that type.
     * Null or non-String entries are dropped.
     */
    final void submitSelection() {
        ArrayList<String> selectedImages = new ArrayList<>();
        ArrayList<Serializable> userSelected = (ArrayList<Serializable>) selectManager.getSelectedItems(false);
        for (Serializable path : userSelected) {
            if (path != null && path instanceof String) {
                selectedImages.add((String) path);
            }
        }
        // If every entry was filtered out, the result stays empty, so it warns instead of
        // returning an empty list.
        if (selectedImages.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("SelectedImages", selectedImages);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.not_select_picture), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards each selection change to onContentReady so the OK button's enabled state tracks the
     * selection.
     */
    static class ActionBarRefreshListener implements SelectChangedListener {
        final UserIconSelectActivity activity;

        ActionBarRefreshListener(UserIconSelectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelectChanged() {
            this.activity.onContentReady();
        }
    }
}
