/*
 * Hosts the file-list pages in a fragment stack in action-bar mode. It maps action names to the
 * department, folder detail, collaboration, external collaboration and personal space fragments,
 * and opens the folder main page as the first entry on a fresh start. After the first load it
 * shows a goto guide anchored on the title icon. It reloads its content each time it is shown
 * again.
 */
package com.cybezo.folderlist.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.common.UserGuide;
import com.cybezo.department.space.DepartmentSpaceFragment;
import com.cybezo.folderlist.folderpage.CollabExternalFolderFragment;
import com.cybezo.folderlist.folderpage.CollaberFolderFragment;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.framework.fragmentstack.BaseStackFragment;
import com.cybezo.framework.fragmentstack.FragmentStackManager;

/**
 * 文件列表页堆栈，实现 {@link BaseStackFragment}
 */
public class HomeFolderStackFragment extends BaseStackFragment {

    private void showUserGuide(final View anchor) {
        UserGuide.showGotoGuide(getContext(), anchor);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View content = super.createContentView(inflater, savedInstanceState);
        FragmentStackManager stackManager = getStackManager();
        // Each action key maps to the fragment class the stack manager creates for it.
        stackManager.registerFragmentClass("action_department_space", DepartmentSpaceFragment.class);
        stackManager.registerFragmentClass("action_folder_detail", FolderDetailFragment.class);
        stackManager.registerFragmentClass("action_collaboration_space", CollaberFolderFragment.class);
        stackManager.registerFragmentClass("action_external_collaboration_space", CollabExternalFolderFragment.class);
        stackManager.registerFragmentClass("action_personal_space", PersonalFolderFragment.class);
        // initialize first page
        if(savedInstanceState == null){
            FragmentRedirector.openFolderMainPage(stackManager, false);
        }
        return content;
    }

    @Override
    protected String getPageName() {
        return HomeFolderStackFragment.class.getSimpleName();
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle args) {
        super.onLoadData(firstLoad, args);

        if (firstLoad) {
            // Waits 300 ms, then skips the guide if the action layout or its title icon view is
            // still missing.
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActionLayoutManager() == null || getActionLayoutManager().getTitleIconView() == null)
                        return;
                    showUserGuide(getActionLayoutManager().getTitleIconView());
                }
            }, 300);

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment is attached and now visible, not when it is being hidden.
        if (isAdded() && !isHidden()) {
            loadContent(null,false);
        }
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }


}
