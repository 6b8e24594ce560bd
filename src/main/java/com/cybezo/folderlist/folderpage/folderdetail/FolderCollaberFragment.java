package com.cybezo.folderlist.folderpage.folderdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabPageInterface;
import com.cybezo.model.item.FolderItem;
import com.cybezo.ruijie.R;

/**
 * The collaborators tab of FolderDetailFragment (argument "ItemInfo", the folder): the view
 * controller draws the list, the view model loads it and runs the invite/search/detail commands.
 */
public class FolderCollaberFragment extends BaseFragment implements TabPageInterface {

    private FolderCollaberViewController viewController;
    private FolderCollaberViewModel viewModel;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        FolderItem folderItem = (FolderItem) getArguments().getSerializable("ItemInfo");
        View rootView = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        viewController = new FolderCollaberViewController(this, rootView, folderItem, this);
        viewModel = new FolderCollaberViewModel(this, folderItem);
        viewController.setViewModel(viewModel);
        getLifecycle().addObserver(viewController);
        getLifecycle().addObserver(viewModel);
        return rootView;
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle bundle) {
        super.onLoadData(firstLoad, bundle);
        if (viewModel != null) viewModel.getCollaberList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (viewModel != null) {
            viewModel.onActivityResult(requestCode, resultCode, data);
            viewModel.getCollaberList();
        }
    }

    @Override
    public CharSequence getTabTitle() {
        return getString(R.string.collaber_title);
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        TabLayoutManager.updateVisibility(this, isVisibleToUser);
    }

    @Override
    protected String getPageName() {
        return FolderCollaberFragment.class.getSimpleName();
    }
}
