/*
 * Reads its department in onCreate, then builds a bare FrameLayout and adds the folder list child
 * into it once. Later rebuilds reuse the child that the FragmentManager restored. The action bar
 * shows either the selection state or the department name, and the back key leaves select mode
 * before anything else happens.
 */
package com.cybezo.department.space;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.ruijie.R;

/**
 * Page of one department space in the File tab's stack (action "action_department_space",
 * argument "department"). It holds the multi-select state and shows the department's
 * sub-departments and folders in a DepartmentSpaceFolderListFragment child, which finds the
 * selection through its parent fragment.
 */
public class DepartmentSpaceFragment extends BaseFragment implements MultiSelectManageInterface<BaseItem> {

    /**
     * Finds an existing child after recreation, so only one list is ever added.
     */
    private static final String CHILD_TAG = "department_space_folder_list";

    private Department department;
    private MultiSelectPresenter<BaseItem> multiSelectPresenter;
    private ActionLayoutManager actionLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments leave department null, so the title falls back to an empty string and
        // the child also gets null.
        department = args != null ? (Department) args.getSerializable("department") : null;
        // Created in onCreate, before createContentView adds the child, so it already exists
        // whenever the child asks for it.
        multiSelectPresenter = new MultiSelectPresenter<>(this, BaseItem.class);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(inflater.getContext());
        // The child transaction targets this id, so it must be set before the add below.
        container.setId(R.id.container);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FragmentManager manager = getChildFragmentManager();
        Fragment child = manager.findFragmentByTag(CHILD_TAG);
        if (child == null) {
            DepartmentSpaceFolderListFragment listFragment = new DepartmentSpaceFolderListFragment();
            Bundle childArgs = new Bundle();
            childArgs.putSerializable("department", department);
            listFragment.setArguments(childArgs);
            // commit is asynchronous, so the child attaches only after this container has been
            // returned.
            manager.beginTransaction().add(R.id.container, listFragment, CHILD_TAG).commit();
        }
        return container;
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        this.actionLayoutManager = actionLayoutManager;
        // A null manager is still stored and replaces any earlier one.
        if (actionLayoutManager == null) return;
        // In select mode the presenter draws the bar; otherwise only the title is set.
        if (multiSelectPresenter.isSelectMode()) {
            multiSelectPresenter.bindActionBar(actionLayoutManager, false);
        } else {
            actionLayoutManager.setTitle(department != null ? department.getName() : "");
        }
    }

    @Override
    public MultiSelectPresenter<BaseItem> getMultiSelectPresenter() {
        return multiSelectPresenter;
    }

    @Override
    public boolean hasCachedRunnables() {
        // Back first leaves select mode.
        return multiSelectPresenter.handleBackPressed() || super.hasCachedRunnables();
    }

    public Department getDepartment() {
        return department;
    }

    @Override
    protected String getPageName() {
        return DepartmentSpaceFragment.class.getSimpleName();
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }
}
