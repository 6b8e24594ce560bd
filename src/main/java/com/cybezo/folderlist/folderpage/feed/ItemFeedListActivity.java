/*
 * Hosts an ItemFeedListFragment for the single item passed in the intent under "ItemInfo". It logs
 * a folder or file analytics event on entry. The action bar depends on the "fromWorkbench" extra.
 * From the workbench the title is the item name, and files get a view icon that opens a preview.
 * Otherwise the bar shows the generic feeds title with a close text, and finish plays the exit
 * animation.
 */
package com.cybezo.folderlist.folderpage.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.ruijie.R;

public class ItemFeedListActivity extends BaseActionBarActivity {
    /**
     * Read from the intent in onCreate and used right away by isFolder(), so the extra must be
     * present.
     */
    BaseItem item;
    private boolean fromWorkbench;

    @Override
    public String getPageTitle() {
        return ItemFeedListActivity.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
        // Reads item and fromWorkbench, which onCreate fills from the intent.
        if (!fromWorkbench) {
            builder.setTitle(getString(R.string.feeds)).setLeftText(getString(R.string.close));
        } else {
            builder.setTitle(item.name);
        }
        if (fromWorkbench) {
            // The view icon appears only for files opened from the workbench. Folders get no
            // action icon.
            if (item instanceof FileItem) {
                builder.addActionIcon(new ActionIconBeen(R.drawable.vector_view, Action.view, "view")).setOnActionIconClickListener(new OnActionIconClickListener() {
                    @Override
                    public void onActionIconClick(View actionview, ActionIconBeen bean) {
                        CybezoRedirector.openPreviewWithReplayPermission(ItemFeedListActivity.this, item.id);
                    }
                });
            }
        }
        actionLayoutManager.setParams(builder.build());
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation runs after super.finish, and only when the screen was not opened from
        // the workbench.
        if (!fromWorkbench) {
            CybezoAnimationUtils.applyExitAnimation(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        AnalysisManager.trackEvent(this, item.isFolder() ? EventType.Enter_Info_Folder_follow : EventType.Enter_Info_File_follow);
        boolean fromPreview = getIntent().getBooleanExtra("fromPreview", false);
        fromWorkbench = getIntent().getBooleanExtra("fromWorkbench", false);
        // On recreation the fragment manager restores the existing fragment. Adding it only on a
        // fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            ItemFeedListFragment fragment = new ItemFeedListFragment();
            // fromPreview is only forwarded to the fragment here. The activity itself does not use
            // it.
            fragment.setArguments(ItemFeedListFragment.newArguments(item, fromPreview));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
