/*
 * Hosts the invitation of outside collaborators by phone or e-mail, shown as two tabs above one
 * container. onCreate builds a single presenter from the inherited item and collaber.
 * onContentReady sets up the action bar with Send disabled, wires Send to presenter.sendInvite and
 * builds the tab strip. getPresenter and setSendEnabled implement PresenterGetInterface, letting
 * callers of that interface reach the presenter and toggle Send.
 */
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

public class InviterOutsideCollabActivity extends BaseCollabActivity implements PresenterGetInterface {
    /**
     * Created in onCreate and null before that.
     */
    CollabInvitePresenter presenter;

    @Override
    public void setSendEnabled(boolean enabled) {
        getActionLayoutManager().setRightEnabled(enabled);
    }

    @Override
    public String getPageTitle() {
        return InviterOutsideCollabActivity.class.toString();
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        // Send starts disabled; only setSendEnabled turns it on.
        actionLayoutManager.setParams(ActionLayoutManager.Params.create()
                .setLeftText(getString(R.string.cancel))
                .setRightText(getString(R.string.send))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.sendInvite();
                    }
                }).setRightEnabled(false)
                .build());
        // Tab tags are the TAB enum names, which setupTabs uses to find pages the fragment manager
        // already holds.
        setupTabs(getSupportFragmentManager(), R.id.container,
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
        presenter = new CollabInvitePresenter(this, item, collaber);
    }

    /**
     * Set once the strip is built, so later onContentReady calls do not add a second strip.
     */
    private boolean tabsReady;

    /**
     * A strip of tabs above the container; the tab pages are shown one at a time (the first at
     * first).
     */
    private void setupTabs(final android.support.v4.app.FragmentManager manager, final int containerId, final TabInfo... tabs) {
        if (tabsReady) {
            return;
        }
        tabsReady = true;
        // The 44dp strip is inserted into the container's parent just before the container, with
        // LinearLayout params.
        android.view.ViewGroup container = (android.view.ViewGroup) findViewById(containerId);
        android.view.ViewGroup parent = (android.view.ViewGroup) container.getParent();
        final android.widget.LinearLayout strip = new android.widget.LinearLayout(this);
        strip.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        int height = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        parent.addView(strip, parent.indexOfChild(container), new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height));
        // pages[i], tabs[i] and strip child i describe the same tab, which showTab relies on.
        final android.support.v4.app.Fragment[] pages = new android.support.v4.app.Fragment[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            // Reuses a page the manager already holds under this tag, for example after
            // recreation, instead of adding a duplicate.
            android.support.v4.app.Fragment existing = manager.findFragmentByTag(tabs[i].tag);
            pages[i] = existing != null ? existing
                    : android.support.v4.app.Fragment.instantiate(this, tabs[i].fragmentClass.getName(), tabs[i].args);
            final int index = i;
            android.widget.TextView tab = new android.widget.TextView(this);
            tab.setText(tabs[i].title);
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(manager, containerId, tabs, pages, strip, index);
                }
            });
            // Zero width with weight 1 gives each tab an equal share of the strip.
            strip.addView(tab, new android.widget.LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        showTab(manager, containerId, tabs, pages, strip, 0);
    }

    /**
     * Colours the chosen tab blue and the rest default. In one transaction it shows the chosen
     * page, or adds it under its tag the first time, and hides every other added page; pages never
     * added stay absent. Example: index 1 with only page 0 added hides page 0 and adds page 1.
     */
    private void showTab(android.support.v4.app.FragmentManager manager, int containerId, TabInfo[] tabs,
                         android.support.v4.app.Fragment[] pages, android.widget.LinearLayout strip, int index) {
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            ((android.widget.TextView) strip.getChildAt(i)).setTextColor(android.support.v4.content.ContextCompat.getColor(this,
                    i == index ? R.color.default_blue : R.color.item_title_default));
            if (i == index) {
                if (pages[i].isAdded()) {
                    transaction.show(pages[i]);
                } else {
                    transaction.add(containerId, pages[i], tabs[i].tag);
                }
            } else if (pages[i].isAdded()) {
                transaction.hide(pages[i]);
            }
        }
        // commitAllowingStateLoss does not throw when state has already been saved, though the
        // change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
