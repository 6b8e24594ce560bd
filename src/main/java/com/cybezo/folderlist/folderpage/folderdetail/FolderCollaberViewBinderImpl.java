/*
 * Connects a FolderCollaberViewModel to a FolderCollaberViewController. initView finds the refresh
 * layout, list and page container in the inflated layout and stores them on the controller.
 * executeCommand maps four command id strings to view-model methods and hands any other id to the
 * base class. dataBind reads the two observable values, and dataBindObserver registers observers
 * whose bodies return null. setViewModel has to be called before dataBind, dataBindObserver or
 * executeCommand, since each of them reads the field.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;
import com.moka.mvvm.ViewBinder;
import com.moka.mvvm.ViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FolderCollaberViewBinderImpl extends ViewBinder {

    private FolderCollaberViewController viewController;

    private FolderCollaberViewModel viewModel;

    public FolderCollaberViewBinderImpl(FolderCollaberViewController viewController) {
        this.viewController = viewController;
    }

    @Override
    public FolderCollaberViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void setViewModel(ViewModel viewModel) {
        // The cast throws ClassCastException if a ViewModel of another type is passed.
        this.viewModel = (FolderCollaberViewModel) viewModel;
    }

    @Override
    public void initView(View layout) {
        // Uses the same three view ids that ItemFeedListFragment binds through annotations.
        this.viewController.refreshLayout = (CustomRefreshLayout) layout.findViewById(R.id.refresh_layout);
        this.viewController.recyclerView = (RecyclerView) layout.findViewById(R.id.list);
        this.viewController.pageContainer = (PageContainer) layout.findViewById(R.id.page_content);
    }

    @Override
    public void dataBind() {
        FolderCollaberViewModel vm = this.viewModel;
        CollaberListResponse collaberListResponse = vm.collaberListResponse().get();
        Boolean loadingState = vm.loadingState().get();
    }

    @Override
    public void dataBindObserver() {
        FolderCollaberViewModel vm = this.viewModel;
        vm.collaberListResponse().addObserver(new Function1<CollaberListResponse, Unit>(){

            @Override
            public Unit invoke(CollaberListResponse value) {
                return null;
            }
        });
        vm.loadingState().addObserver(new Function1<Boolean, Unit>(){

            @Override
            public Unit invoke(Boolean value) {
                return null;
            }
        });
    }

    @Override
    public void executeCommand(String commandId, Object... args) {
        FolderCollaberViewModel vm = this.viewModel;
        if ("getCollaberList".equals(commandId)) {
            vm.getCollaberList();
            return;}
        if ("gotoCollaberSearch".equals(commandId)) {
            vm.gotoCollaberSearch();
            return;}
        if ("gotoInviteCollaber".equals(commandId)) {
            // args[0] must be a Boolean; a call with no arguments throws
            // ArrayIndexOutOfBoundsException.
            vm.gotoInviteCollaber((Boolean) args[0]);
            return;}
        if ("gotoCollaberDetail".equals(commandId)) {
            // args[0] must be the Collaber whose detail is opened.
            vm.gotoCollaberDetail((Collaber) args[0]);
            return;}
        // Ids not matched above fall through to the base ViewBinder.
        super.executeCommand(commandId, args);
    }
}
