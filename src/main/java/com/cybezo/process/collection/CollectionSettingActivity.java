/*
 * Picks one of three collection-setting fragments by the integer "mode" extra, 1 for edit, 2 for
 * initiate and 3 for launch, and places it in the root view. The same mode chooses the action bar
 * title, whose cancel control closes the screen with the exit transition. The intent's
 * "collection", "item" and "selected_list" extras are forwarded as fragment arguments, the
 * selection only to the edit and launch fragments.
 */
package com.cybezo.process.collection;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.process.collection.fragment.BaseCollectionSettingFragment;
import com.cybezo.process.collection.fragment.EditCollectionFragment;
import com.cybezo.process.collection.fragment.InitCollectionFragment;
import com.cybezo.process.collection.fragment.LaunchCollectionFragment;
import com.cybezo.ruijie.R;

import java.util.ArrayList;

public class CollectionSettingActivity extends BaseActionBarActivity {


    // 1 = edit, 2 = initiate, 3 = launch
    private int mode;


    @Override
    public String getPageTitle() {
        return CollectionSettingActivity.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
        // Mode 0, the value when the extra is missing, and any other unknown mode fall to the
        // initiate title.
        if (mode == 1) {
            builder.setTitle(getString(R.string.edit_collection));
        } else if (mode == 2) {
            builder.setTitle(getString(R.string.initiate_collection));
        } else if (mode == 3) {
            builder.setTitle(getString(R.string.lauch_collection));
        } else
            builder.setTitle(getString(R.string.initiate_collection));
        builder.setLeftText(getString(R.string.cancel))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CybezoAnimationUtils.overrideExitTransition(CollectionSettingActivity.this);
                        finish();
                    }
                });

        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void finish() {
        // Every finish, including the cancel control's, ends with the exit transition.
        super.finish();
        CybezoAnimationUtils.overrideExitTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_setting);
        // Defaults to 0 when the extra is absent; that value matches no case below, so no fragment
        // is placed.
        mode = getIntent().getIntExtra("mode", 0);
        CollectionProcess collectionProcess = (CollectionProcess) getIntent().getSerializableExtra("collection");
        BaseItem item = (BaseItem) getIntent().getSerializableExtra("item");
        ArrayList<BaseItem> selected_list = (ArrayList<BaseItem>) getIntent().getSerializableExtra("selected_list");
        FragmentManager fm = getSupportFragmentManager();

        BaseCollectionSettingFragment fragment = null;
        switch (mode) {
            case 2:
                // A fragment already registered under the class's simple name is reused with its
                // existing arguments; only a new one gets arguments built from the intent.
                fragment = (InitCollectionFragment) fm.findFragmentByTag(InitCollectionFragment.class.getSimpleName());
                if (fragment == null) {
                    fragment = new InitCollectionFragment();
                    Bundle bundle = new Bundle();
                    // The collection is stored even when null, while item is added only when
                    // present.
                    bundle.putSerializable("collection", collectionProcess);
                    if (item != null)
                        bundle.putSerializable("item", item);
                    fragment.setArguments(bundle);
                }
                break;
            case 1:
                fragment = (EditCollectionFragment) fm.findFragmentByTag(EditCollectionFragment.class.getSimpleName());
                if (fragment == null) {
                    fragment = new EditCollectionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("collection", collectionProcess);
                    // A null selection is left out, so the fragment sees no "selected_list"
                    // argument.
                    if (selected_list != null)
                        bundle.putSerializable("selected_list", selected_list);
                    if (item != null)
                        bundle.putSerializable("item", item);
                    fragment.setArguments(bundle);
                }
                break;
            case 3:
                fragment = (LaunchCollectionFragment) fm.findFragmentByTag(LaunchCollectionFragment.class.getSimpleName());
                if (fragment == null) {
                    fragment = new LaunchCollectionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("collection", collectionProcess);
                    if (selected_list != null)
                        bundle.putSerializable("selected_list", selected_list);
                    if (item != null)
                        bundle.putSerializable("item", item);
                    fragment.setArguments(bundle);
                }
                break;
        }

        // Null only for an unrecognised mode, in which case the root view stays empty.
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.root_view, fragment, fragment.getPageName());
            ft.commit();
        }
    }
}
