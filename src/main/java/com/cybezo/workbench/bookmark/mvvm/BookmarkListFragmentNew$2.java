package com.cybezo.workbench.bookmark.mvvm;

import android.view.View;

import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;

/**
 * Action bar icon handler; only the scan action is handled, any other icon is ignored.
 */
class BookmarkListFragmentNew$2 implements OnActionIconClickListener {
    final BookmarkListFragmentNew fragment;


    BookmarkListFragmentNew$2(BookmarkListFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionIconClick(View view, ActionIconBeen icon) {
        if (icon.action.equals(Action.scan)) {
            // scanPresenter is created in the fragment's onCreate, so this relies on that having
            // already run.
            fragment.scanPresenter.startScan();
            AnalysisManager.trackEvent(fragment.getContext(), EventType.Shortcut_qr_code_scan);
        }
    }
}
