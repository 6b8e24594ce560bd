/*
 * Hosts the bookmark list page as an action-bar fragment. createContentView inflates the layout,
 * builds the view controller and view model, and links them. It then registers both as lifecycle
 * observers so they follow the fragment from then on. The action bar gets a title and a scan icon.
 * Tapping the icon starts a scan through the presenter made in onCreate, and the result listener
 * drops what it receives. Activity results, and the page becoming visible again, are forwarded to
 * the view model; the second of these becomes a page refresh.
 */
package com.cybezo.workbench.bookmark.mvvm;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionButtonContainers;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.framework.BaseFragment;
import com.cybezo.ruijie.R;
import com.cybezo.scan.ScanEventPresenter;
import android.graphics.Bitmap;
import com.cybezo.scan.ScanEventPresenter.OnScanResultListener;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;

public class BookmarkListFragmentNew extends BaseFragment {
    private BookmarkViewController viewController;
    private BookmarkViewModel viewModel;

    public BookmarkListFragmentNew() {
    }


    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's own layout_ attributes from the XML
        // are not applied here.
        View rootView = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);

        viewController = new BookmarkViewController(this, rootView);
        //数据持有者
        viewModel = new BookmarkViewModel(this);
        //将数据持有者ViewModel和BookmarkViewController绑定起来
        viewController.setViewModel(viewModel);
        // Added after setViewModel, so the controller already holds the view model when its
        // lifecycle callbacks arrive.
        getLifecycle().addObserver(viewController);
        getLifecycle().addObserver(viewModel);
        return rootView;
    }

    @Override
    protected String getPageName() {
        return BookmarkListFragmentNew.class.getSimpleName();
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayout) {
        super.onActionLayoutReady(actionLayout);
        if (actionLayout != null) {
            actionLayout.setParams(ActionLayoutManager.Params.builder().setBackVisible(false).setTitle(getString(R.string.quick_access))
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_qrcode, ActionButtonContainers.of(Action.select), Action.scan, "扫一扫")).setOnActionIconClickListener(new ScanActionIconClick(this)).build());
        }
    }

    /**
     * Set in onCreate and read by ScanActionIconClick through the fragment reference when the icon
     * is tapped.
     */
    ScanEventPresenter scanPresenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // viewModel stays null until createContentView has run, so any result that arrives before
        // then is dropped.
        if (viewModel != null)
            viewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanPresenter = new ScanEventPresenter(this, new ScanResultIgnorer(this));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment is attached, shown, has its view model, and is at least
        // STARTED. A show that happens while the fragment is stopped triggers no refresh.
        if (isAdded() && !isHidden() && viewModel != null &&
                getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            viewModel.refreshPage(true, false);
    }

    /**
     * Holds the fragment in an explicit field instead of capturing it implicitly. onScanResult
     * ignores both the text and the bitmap.
     */
    static class ScanResultIgnorer implements OnScanResultListener {
        final BookmarkListFragmentNew fragment;

        ScanResultIgnorer(BookmarkListFragmentNew fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScanResult(String result, Bitmap bitmap) {
        }
    }

    static class ScanActionIconClick implements OnActionIconClickListener {
        final BookmarkListFragmentNew fragment;


        ScanActionIconClick(BookmarkListFragmentNew fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onActionIconClick(View view, ActionIconBeen icon) {
            // Only the scan action responds. The scan is started first, and the analytics event is
            // recorded after it, using the fragment's context.
            if (icon.action.equals(Action.scan)) {
                fragment.scanPresenter.startScan();
                AnalysisManager.trackEvent(fragment.getContext(), EventType.Shortcut_qr_code_scan);
            }
        }
    }

}
