package com.cybezo.contacts.addcontact.department;

import com.cybezo.dialog.base.DialogContent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.Blankpage;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.util.List;

/**
 * Tree of departments with check boxes; nodes expand in place as their children load.
 */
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
     * cleared once the load succeeds.
     */
    Department pendingDepartment;

    final void showNotExistDialog(final Department department) {
        DialogBuilder.builder()
                .setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.setting))
                .setActionButtonClick(new DepartmentSelectTreeListFragmentV2$8(this, department))
                .setContentHolder(new DialogContent.TextTips(getContext()).setText(getString(R.string.department_not_exist)))
                .setCancelAble(false)
                .build().show(getActivity().getSupportFragmentManager(), "confirm");
        // Stops the loading indicators so the page does not stay busy behind the dialog.
        pageContiner.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Id 0 is used as the request id for the root department.
     */
    final Department createRootDepartment() {
        Department department = new Department();
        department.setId(0L);
        return department;
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle bundle) {
        View view = inflater.inflate(R.layout.departmentlist, null);
        ViewBinder.bind(this, view);
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout.setOnRefreshListener(new DepartmentSelectTreeListFragmentV2$2(this));
        adapter = new DepartmentSelectTreeListFragmentV2$3(this, activity);
        adapter.setItemClickListener(new DepartmentSelectTreeListFragmentV2$4(this));
        adapter.setNameClickListener(new DepartmentSelectTreeListFragmentV2$5(this));
        adapter.setCheckedChangeListener(new DepartmentSelectTreeListFragmentV2$6(this));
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
            // The right button shows the count only when something is selected, for example "Add"
            // with count 3, and stays disabled while nothing is selected.
            List intance = SelectManager.getSelected(this, true);
            if (!intance.isEmpty()) {
                aline.append(getString(R.string.en_bracket, String.valueOf(intance.size())));
            }
            manager.setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.select_department)).setRightText(aline.toString()).setRightClickListener(new DepartmentSelectTreeListFragmentV2$1(this)).setRightEnabled(!intance.isEmpty()).build());
        }

    }

    /**
     * Mark the node as pending before the request so the row shows it is loading while the request
     * runs.
     */
    protected void loadDepartment(Department department) {
        pendingDepartment = department;
        adapter.toggleDepartmentPosition(pendingDepartment);
        NetEngine.post().request(DepartmentApi.getDepartmentInfo(department.getId(), false)).enqueue(new DepartmentSelectTreeListFragmentV2$7(this));
    }

    public void setDepartmentSelected(Department element, boolean isChecked) {
        SelectManager.setSelected(this, element, isChecked);
    }

    @Override
    public void onLoadData(boolean isLoadFromSavedInstance, Bundle savedInstance) {
        super.onLoadData(isLoadFromSavedInstance, savedInstance);
        // Only the initial or restored load is handled; no saved state means starting from the
        // root.
        if (isLoadFromSavedInstance) {
            if (savedInstance == null) {
                loadDepartment(createRootDepartment());
                pageContiner.setIsLoading(true);
            } else {
                currentDepartment = (Department) savedInstance.getSerializable("department_info");
                // A restored state with no saved department leaves the page as it is.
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
        if (!mEmptyview.isShown()) {
            Blankpage.fillBlankPage(getActivity(), mEmptyview, activity.getString(R.string.current_list_empty), R.drawable.idon_blank_department);
            mEmptyview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A root response replaces the whole list, while a child response expands under its parent.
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

        // The list is made visible even on the empty path; the indicators always stop.
        recycleView.setVisibility(View.VISIBLE);
        pageContiner.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }

    public boolean isDepartmentChecked(Department department) {
        // Despite the name, this reports selectability, not the checked state.
        return SelectManager.isSelectable(this, department);
    }

    protected void showList() {
        mEmptyview.setVisibility(View.GONE);
        recycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host activity implements the manage view; it is dereferenced in onDestroy
        // without a null check.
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
        // Lets onLoadData restore the shown tree without a network call.
        outState.putSerializable("department_info", currentDepartment);
    }
}
