package com.cybezo.workbench.bookmark.mvvm;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;
import com.moka.mvvm.ViewBinder;
import com.moka.mvvm.ViewModel;

import java.util.List;

/**
 * Links BookmarkViewModel to BookmarkViewController: fills the controller's views, adds observers
 * and sends named commands.
 */
public final class BookmarkViewBinderImpl extends ViewBinder {

    BookmarkViewModel viewModel;
    private BookmarkViewController viewController;

    public BookmarkViewBinderImpl(BookmarkViewController viewController) {
        this.viewController = viewController;
    }


    @Override
    public void dataBind() {

        // Reads the current values but applies none of them.
        Boolean loadingState_value = viewModel.loadingState().get();


        List<BookMarkItem> bookmarkList_value = viewModel.bookmarkList().get();


        BookMarkItem bookmarkItemChange_value = viewModel.bookmarkItemChange().get();

    }


    @Override
    public void dataBindObserver() {
        // Observers are added both through the fields and through the accessors, so one source may
        // end up with two observers.
        viewModel.bookmarkList.addObserver(new BookmarkViewBinderImpl$1(this));
        viewModel.itemChangeObservable.addObserver(new BookmarkViewBinderImpl$2(this));
        viewModel.loadingState.addObserver(new BookmarkViewBinderImpl$3(this));


        viewModel.loadingState().addObserver(new BookmarkViewBinderImpl$4(this));

        viewModel.bookmarkList().addObserver(new BookmarkViewBinderImpl$5(this));


        viewModel.bookmarkItemChange().addObserver(new BookmarkViewBinderImpl$6(this));

    }

    @Override
    public void executeCommand(String commandName, Object... args) {
        // Argument order and types are fixed per command; a wrong count or type fails with an
        // index or cast exception.
        if ("refreshPage".equals(commandName)) {
            viewModel.refreshPage((Boolean) args[0], (Boolean) args[1]);
        } else if ("itemClick".equals(commandName)) {
            viewModel.itemClick((BookMarkItem) args[0], (Integer) args[1]);
        } else if ("itemMoreClick".equals(commandName)) {
            viewModel.itemMoreClick((BookMarkItem) args[0], (Integer) args[1]);
        } else if ("itemSwipeMenuClick".equals(commandName)) {
            viewModel.itemSwipeMenuClick((BookMarkItem) args[0], (String) args[1]);
        } else {
            super.executeCommand(commandName, args);
        }
    }


    @Override
    public void initView(View rootView) {
        // The layout must contain refresh_layout, list and page_content, or these fields end up
        // null.
        viewController.refreshLayout = (CustomRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        viewController.recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        viewController.pageContainer = (PageContainer) rootView.findViewById(R.id.page_content);
    }

    @Override
    public void setViewModel(ViewModel vm) {
        // Any ViewModel that is not a BookmarkViewModel fails here with a ClassCastException.
        this.viewModel = (BookmarkViewModel) vm;
    }

    @Override
    public BookmarkViewModel getViewModel() {
        return viewModel;
    }
}
