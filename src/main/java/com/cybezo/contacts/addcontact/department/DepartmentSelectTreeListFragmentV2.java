/*
 * Shows the department tree as an expandable, checkable list, and keeps the checked departments in
 * SelectManager keyed by this fragment. loadDepartment marks a department as pending and requests
 * its info. DepartmentInfoCallback then moves to the UI thread, where showDepartment either
 * replaces the whole list for the root or expands the loaded node's children. A
 * department-not-found failure shows a dialog; other failures end the loading state and go to
 * handleError. The shown department is saved in instance state and redrawn on restore without a
 * request. The action bar's add button shows the selected count and is enabled only when something
 * is selected.
 */
package com.cybezo.contacts.addcontact.department;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import com.cybezo.dialog.base.DialogContent;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.Blankpage;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppStateManager;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.util.List;

public class DepartmentSelectTreeListFragmentV2 extends BaseFragment {
    @ViewBind(id = R.id.pageContentContainer)
    protected PageContainer pageContiner;

    @ViewBind(id = R.id.refresh_layout)
    private CustomRefreshLayout refreshLayout;
    @ViewBind(id = R.id.emptypage)
    private FrameLayout mEmptyview;

    @ViewBind(id = R.id.listView)
    private RecyclerView recycleView;

    DepartmentTreeAdapter adapter;

    IColleagueSelectManageView manageView;

    private Department currentDepartment;
    /**
     * The department whose children are loading; the adapter shows it as loading, and it is
     * cleared once the load succeeds or fails for a reason other than department-not-found.
     */
    Department pendingDepartment;

    /**
     * Not cancelable, so the user has to press a button. Both loading indicators are turned off
     * because nothing more will arrive for this load.
     */
    final void showNotExistDialog(final Department department) {
        DialogBuilder.builder()
                .setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.setting))
                .setActionButtonClick(new NotExistDialogClick(this, department))
                .setContentHolder(new DialogContent.TextTips(getContext()).setText(getString(R.string.department_not_exist)))
                .setCancelAble(false)
                .build().show(getActivity().getSupportFragmentManager(), "confirm");
        pageContiner.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }

    /**
     * A department that carries only id 0. It is the request for the top of the tree, used on
     * first load and on pull-to-refresh.
     */
    final Department createRootDepartment() {
        Department department = new Department();
        department.setId(0L);
        return department;
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle bundle) {
        View view = inflater.inflate(R.layout.departmentlist, null);
        // This fills the @ViewBind fields from the inflated view, so it must run before any of
        // those fields is used below.
        ViewBinder.bind(this, view);
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout.setOnRefreshListener(new RefreshFromRoot(this));
        // Three listeners are set: a row click opens a list page, a name click expands or loads
        // the department, and a checkbox change writes the selection.
        adapter = new SelectionTreeAdapter(this, activity);
        adapter.setItemClickListener(new OpenDepartmentClick(this));
        adapter.setNameClickListener(new NameClick(this));
        adapter.setCheckedChangeListener(new DepartmentCheckedChange(this));
        recycleView.setAdapter(adapter);
        return view;
    }

    @Override
    protected String getPageName() {
        return DepartmentSelectTreeListFragmentV2.class.toString();
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager manager) {
        if (manager != null) {
            String text = getString(R.string.add);
            StringBuilder aline = new StringBuilder(text);
            // The selected items drive both the label and the enabled state. For example, with 3
            // selected the right text is the add string plus en_bracket formatted with "3", and
            // the button is enabled. With none selected, the text is the plain add string and the
            // button is disabled.
            List intance = SelectManager.getSelected(this, true);
            if (!intance.isEmpty()) {
                aline.append(getString(R.string.en_bracket, String.valueOf(intance.size())));
            }
            manager.setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.select_department)).setRightText(aline.toString()).setRightClickListener(new AddClick(this)).setRightEnabled(!intance.isEmpty()).build());
        }

    }

    protected void loadDepartment(Department department) {
        // pendingDepartment must be set before toggleDepartmentPosition so that the adapter's
        // isLoading sees it when the row redraws.
        pendingDepartment = department;
        adapter.toggleDepartmentPosition(pendingDepartment);
        NetEngine.post().request(DepartmentApi.getDepartmentInfo(department.getId(), false)).enqueue(new DepartmentInfoCallback(this));
    }

    public void setDepartmentSelected(Department element, boolean isChecked) {
        SelectManager.setSelected(this, element, isChecked);
    }

    @Override
    public void onLoadData(boolean isLoadFromSavedInstance, Bundle savedInstance) {
        super.onLoadData(isLoadFromSavedInstance, savedInstance);
        if (isLoadFromSavedInstance) {
            if (savedInstance == null) {
                loadDepartment(createRootDepartment());
                pageContiner.setIsLoading(true);
            } else {
                currentDepartment = (Department) savedInstance.getSerializable("department_info");
                if (currentDepartment != null) {
                    showDepartment(currentDepartment);
                }
            }
        }
    }

    @Override
    public boolean handleError(NetworkException netExcep) {
        return super.handleError(netExcep);
    }

    public boolean isDepartmentSelected(Department department) {
        return SelectManager.isSelected(this, department);
    }

    protected void showEmptyPage() {
        // The isShown check avoids filling the blank page again while it is already visible.
        if (!mEmptyview.isShown()) {
            Blankpage.fillBlankPage(getActivity(), mEmptyview, activity.getString(R.string.current_list_empty), R.drawable.idon_blank_department);
            mEmptyview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null department shows the empty page. A root replaces the adapter's contents with its
     * children. Any other department expands its children under its own row. All three cases clear
     * both loading indicators, and the list view stays visible even in the empty case.
     */
    final void showDepartment(Department department) {
        currentDepartment = department;
        if (department == null) {
            showEmptyPage();
        } else {
            if (department.isRoot()) {
                adapter.setData(department, department.getChildren());
            } else {
                adapter.toggleChildren(department, department.getChildren());
            }
            showList();
        }

        recycleView.setVisibility(View.VISIBLE);
        pageContiner.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Returns whether SelectManager lets this department be selected. SelectionTreeAdapter uses it
     * as its isSelectable answer.
     */
    public boolean isDepartmentChecked(Department department) {
        return SelectManager.isSelectable(this, department);
    }

    protected void showList() {
        mEmptyview.setVisibility(View.GONE);
        recycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must implement IColleagueSelectManageView, or this cast throws. onDestroy and
        // AddClick rely on this field.
        manageView = (IColleagueSelectManageView) getBaseActivity();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        manageView.hideProgress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the shown department so onLoadData can redraw it after recreation.
        outState.putSerializable("department_info", currentDepartment);
    }

    static class AddClick implements View.OnClickListener {
        final DepartmentSelectTreeListFragmentV2 fragment;

        AddClick(DepartmentSelectTreeListFragmentV2 tmp) {
            fragment = tmp;
        }

        @Override
        public void onClick(View v) {
            // The add button only asks the host to show its empty state.
            fragment.manageView.showEmptyState();
        }
    }

    static class RefreshFromRoot  implements SwipeRefreshLayout.OnRefreshListener {
        final DepartmentSelectTreeListFragmentV2 fragment;

        RefreshFromRoot(DepartmentSelectTreeListFragmentV2  tmp) {
            fragment = tmp;
        }
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads from the root. Because the response is a root,
            // showDepartment replaces the whole list.
            fragment.loadDepartment(fragment.createRootDepartment());
        }
    }

    static class SelectionTreeAdapter extends DepartmentTreeAdapter {

        final DepartmentSelectTreeListFragmentV2 fragment;

        SelectionTreeAdapter(DepartmentSelectTreeListFragmentV2 tmp, BaseActivity baseActivity) {
            super(baseActivity);
            fragment = tmp;
        }

        @Override
        protected boolean isChecked(Department department) {
            return fragment.isDepartmentSelected(department);
        }

        @Override
        protected boolean isSelectable(Department department) {
            return fragment.isDepartmentChecked(department);
        }

        @Override
        protected boolean isLoading(Department department) {
            // When no load is pending, pendingDepartment is null and equals returns false for
            // every row.
            return department.equals(fragment.pendingDepartment);
        }
    }

    static class OpenDepartmentClick implements ItemClickListener<Department> {
        final DepartmentSelectTreeListFragmentV2 fragment;

        OpenDepartmentClick(DepartmentSelectTreeListFragmentV2 tmp) {
            fragment = tmp;
        }

        @Override
        public void onItemClick(View view, Department element, int position) {
            // A row tap opens a separate list page, while a tap on the name is handled by
            // NameClick.
            CybezoRedirector.openDepartmentList(fragment.activity, element, false);
        }
    }

    static class NameClick implements ItemClickListener<Department> {
        final DepartmentSelectTreeListFragmentV2 fragment;

        NameClick(DepartmentSelectTreeListFragmentV2 tmp) {
            fragment = tmp;
        }

        @Override
        public void onItemClick(View view, Department department, int position) {
            // A selectable department is toggled within the adapter with no request. Any other
            // department is fetched through loadDepartment.
            if (fragment.adapter.isSelectable(department)) {
                fragment.adapter.toggleDepartment(department);
            } else {
                fragment.loadDepartment(department);
            }
        }
    }

    static class DepartmentCheckedChange implements ItemCheckedChangeListener<Department> {
        final DepartmentSelectTreeListFragmentV2 fragment;

        DepartmentCheckedChange(DepartmentSelectTreeListFragmentV2 tmp) {
            fragment = tmp;
        }

        @Override
        public void onItemCheckedChange(View view, Department element, int position, boolean isChecked) {
            // Writes the change through to SelectManager. The action bar's count is rebuilt only
            // in onActionLayoutReady.
            fragment.setDepartmentSelected(element, isChecked);
        }
    }

    static class DepartmentInfoCallback implements NetCallBack<DataTypes.DepartmentInfoBundle> {
        final DepartmentSelectTreeListFragmentV2 fragment;

        DepartmentInfoCallback(DepartmentSelectTreeListFragmentV2 outer) {
            fragment = outer;
        }

        @Override
        public void onSuccess(DataTypes.DepartmentInfoBundle departmentInfoBundle) {
            // If the bundle is null or the activity is gone, nothing runs, so pendingDepartment
            // stays set.
            if (departmentInfoBundle != null && AppStateManager.isActivityAlive(fragment.getActivity())) {
                // View changes are posted through runOnUiThread.
                fragment.runOnUiThread(new ShowLoadedDepartment(this, departmentInfoBundle));
            }
        }

        @Override
        public void onFailure(NetworkException e) {
            // Only department-not-found gets the dialog; all other failures, including null, end the
            // loading state and go to the generic handler.
            if (e != null && e.getExceptionType() == NetworkException.NetExcep.department_not_found) {
                if (AppStateManager.isActivityAlive(fragment.getActivity())) {
                    fragment.runOnUiThread(new ShowNotFoundDialog(this));
                }
            } else {
                if (AppStateManager.isActivityAlive(fragment.getActivity())) {
                    fragment.runOnUiThread(new StopLoading(this));
                }
                // handleError runs even when the activity is gone and when e is null.
                fragment.handleError(e);
            }
        }

        static class ShowLoadedDepartment implements Runnable {
            final DepartmentInfoCallback outer;
            final DataTypes.DepartmentInfoBundle info;

            ShowLoadedDepartment(DepartmentInfoCallback onSuccess, DataTypes.DepartmentInfoBundle departmentInfoBundle) {
                outer = onSuccess;
                info = departmentInfoBundle;
            }

            @Override
            public void run() {
                // The pending marker is cleared after the department is shown, and then the row is
                // redrawn so it no longer shows loading.
                outer.fragment.showDepartment(info.department);
                outer.fragment.pendingDepartment = null;
                outer.fragment.adapter.toggleDepartmentPosition(info.department);
            }
        }

        static class ShowNotFoundDialog implements Runnable {
            final DepartmentInfoCallback outer;

            ShowNotFoundDialog(DepartmentInfoCallback outer) {
                this.outer = outer;
            }

            @Override
            public void run() {
                // Passes the pending department so the dialog's OK button acts on it. The pending
                // marker is left set.
                outer.fragment.showNotExistDialog(outer.fragment.pendingDepartment);
            }
        }

        /**
         * UI-thread step after any other failure: the pending row and the page stop loading.
         */
        static class StopLoading implements Runnable {
            final DepartmentInfoCallback outer;

            StopLoading(DepartmentInfoCallback outer) {
                this.outer = outer;
            }

            @Override
            public void run() {
                // The department is read before the field is cleared so that its row can be
                // redrawn with isLoading false.
                Department department = outer.fragment.pendingDepartment;
                outer.fragment.pendingDepartment = null;
                outer.fragment.adapter.toggleDepartmentPosition(department);
                outer.fragment.pageContiner.setIsLoading(false);
                outer.fragment.refreshLayout.setRefreshing(false);
            }
        }
    }

    static class NotExistDialogClick implements DialogInterface.OnClickListener {
        final Department department;

        final DepartmentSelectTreeListFragmentV2 fragment;

        NotExistDialogClick(DepartmentSelectTreeListFragmentV2 outer, Department department) {
            this.fragment = outer;
            this.department = department;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // -1 is DialogInterface.BUTTON_POSITIVE, the OK button labelled with the setting
            // string. Only that button toggles the department in the adapter, and every button
            // dismisses the dialog.
            if (which == -1) {
                fragment.adapter.toggleDepartment(department);
            }
            dialog.dismiss();
        }
    }
}
