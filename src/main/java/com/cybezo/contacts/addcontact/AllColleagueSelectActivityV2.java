/*
 * A concrete colleague picker that keeps the base picker's flow and adds an action bar with a
 * cancel button and an invite title.
 */
package com.cybezo.contacts.addcontact;

import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.ruijie.R;

/**
 * Picks colleagues (and, unless "colleague_only", departments and groups); opened by
 * EditMemberPresenter.openAllColleagueSelect.
 */
public class AllColleagueSelectActivityV2 extends BaseColleagueSelectActivityV2 {

    @Override
    public boolean setupActionBar() {
        // Sets the action bar before delegating to the base, as the base setupActionBar requires.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .setLeftText(getString(R.string.cancel))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel ends with RESULT_CANCELED and no data, so the caller keeps its
                        // earlier picks.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setTitle(getString(R.string.invite_member)).build());
        return super.setupActionBar();
    }
}
