/*
 * Shows a collaboration folder invite found by the "collab_token" extra. onCreate shows any bundle
 * restored from saved state right away, and onPostCreate has the presenter load fresh data by
 * token, which arrives through showCollabInfo. Accepting calls acceptCollab with the token;
 * onCollabAccepted rebinds the accepted state and opens the folder. Closing opens the main home
 * screen if MainActivity is not already open.
 */
package com.cybezo.collab;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.collab.presenter.CollabFolderInfoPresenter;
import com.cybezo.collab.presenter.ICollabInfoView;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppStateManager;
import com.cybezo.workbench.message.BaseMessageDetailActivity;

/**
 * 邀请信息
 */
public class CollabInfoSimpleActivity extends BaseMessageDetailActivity implements ICollabInfoView {


    CollabFolderInfoPresenter presenter;
    CollabInfoViewHolder viewHolder;
    /**
     * The invite token from the intent, used for both loading and accepting the invite.
     */
    String collabToken;
    private DataTypes.CollabFolderItemBundle folderItemBundle;

    @Override
    public String getPageTitle() {
        return CollabInfoSimpleActivity.class.toString();
    }

    @Override
    protected Message getMessage() {
        return null;
    }

    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.create().setLeftText(getString(R.string.close)).setTitle(getString(R.string.collab_invite)).build());
        return true;
    }

    @Override
    public void finish() {
        // Opens the main home first if no MainActivity is open, so closing this screen still lands
        // inside the app.
        if (!AppStateManager.isActivityOpen(MainActivity.class)) {
            //进入主页面.
            CybezoRedirector.openMainHome((Context) this);
        }
        super.finish();
        // Runs after super.finish so the exit animation applies to this activity's close.
        CybezoAnimationUtils.finishTransition(this);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so it gets the same home redirect and transition.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collab_info);
        collabToken = getIntent().getStringExtra("collab_token");
        // A bundle saved earlier is shown right away; the load in onPostCreate still refreshes it.
        if (savedInstanceState != null) {
            folderItemBundle = (DataTypes.CollabFolderItemBundle) savedInstanceState.getSerializable("folderItemBundle");
        }
        viewHolder = new CollabInfoViewHolder(this, findViewById(R.id.root_view));
        presenter = new CollabFolderInfoPresenter(this, this);
        if (folderItemBundle != null) {
            showCollabInfo(folderItemBundle);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loads in onPostCreate, after onCreate has created viewHolder and presenter, which the
        // callback needs.
        presenter.loadCollabInfo(collabToken);
    }

    @Override
    public void showCollabInfo(final DataTypes.CollabFolderItemBundle item) {
        // The field is set on the calling thread before binding is posted to the UI thread.
        this.folderItemBundle = item;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolder.bindFolderItem(item);
                viewHolder.setOperateListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //接受
                        if (item.accepted > 0) {
                            // 启动文件夹
                            presenter.openFolder(item.item);
                        } else {
                            //// 接受邀请加入协作
                            presenter.acceptCollab(collabToken);
                        }
                    }
                });
                viewHolder.showContent();
            }
        });
    }

    @Override
    public void onCollabAccepted(DataTypes.CollabFolderItemBundle item) {
        // Rebinds first so the button already reads "open folder", then opens the accepted folder.
        showCollabInfo(item);
        //跳转文件夹
        presenter.openFolder(item.item);
    }

}
