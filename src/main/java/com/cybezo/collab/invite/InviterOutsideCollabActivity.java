package com.cybezo.collab.invite;

import android.os.Bundle;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.collab.BaseCollabActivity;
import com.cybezo.collab.presenter.CollabInvitePresenter;
import com.cybezo.collab.presenter.CollabInvitePresenter.PresenterGetInterface;
import com.cybezo.framework.tab.TabInfo;
import com.cybezo.ruijie.R;

/**
 * Screen for inviting collaborators from outside the organization, with one tab for phone and one
 * for email. Sending is delegated to CollabInvitePresenter, which the tab fragments reach through
 * getPresenter().
 */
public class InviterOutsideCollabActivity extends BaseCollabActivity implements PresenterGetInterface {
    CollabInvitePresenter presenter;

    @Override
    public void setSendEnabled(boolean enabled) {
        getActionLayoutManager().setRightButtonEnabled(enabled);
    }

    @Override
    public String getPageTitle() {
        return InviterOutsideCollabActivity.class.toString();
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        actionLayoutManager.applyParams(ActionLayoutManager.Params.create()
                .setLeftText(getString(R.string.cancel))
                .setRightText(getString(R.string.send))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.sendInvite();
                    }
                }).setRightEnabled(false)
                .build());
        // The tab tags are the TAB enum names, so the fragments can be looked up by those names.
        actionLayoutManager.setupTabs(getSupportFragmentManager(), R.id.container,
                new TabInfo(getString(R.string.phone), TAB.phone.name(), OutSidePhoneFragment.class, null),
                new TabInfo(getString(R.string.email), TAB.email.name(), OutSideMailFragment.class, null));
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public CollabInvitePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The presenter is created after super.onCreate, so it receives the item and collaber set
        // up by the base class. Tabs calling getPresenter() before this point would get null.
        presenter = new CollabInvitePresenter(this, item, collaber);
    }
}
