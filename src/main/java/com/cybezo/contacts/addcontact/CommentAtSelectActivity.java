package com.cybezo.contacts.addcontact;

import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.common.SelectedCalleagueTabLayout;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.model.item.BaseItem;
import com.cybezo.ruijie.R;

/**
 * Picks the colleagues, departments and groups to mention in a comment on a file (extra "item");
 * the lists follow who can access the file.
 */
public class CommentAtSelectActivity extends BaseColleagueSelectActivityV2 {

    @Override
    public void openSelectedTabs() {
        BaseItem item = (BaseItem) getIntent().getSerializableExtra("item");
        String typedId = item == null ? null : (item.isFolder() ? "folder_" : "file_") + item.id;
        FragmentIntent intent = new FragmentIntent(SelectedCalleagueTabLayout.class)
                .bundle(SelectedCalleagueTabLayout.createBundle(typedId, !isOnlyContact(), isAllowMultiple(), getSelectMode())).mode(1);
        getFragmentStackManager().startFragment(intent);
    }

    @Override
    public boolean setupActionBar() {
        // The title names where the mention goes: the file's name.
        BaseItem item = (BaseItem) getIntent().getSerializableExtra("item");
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .setLeftText(getString(R.string.cancel))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setTitle(getString(R.string.at_where, item == null ? "" : item.name)).build());
        return super.setupActionBar();
    }
}
