/*
 * Connects the bookmark view model to its view controller. initView finds the refresh layout, list
 * and page container in the root view and writes them into the controller's fields. setViewModel
 * stores the view model that every other method reads. executeCommand maps named commands, with
 * their arguments given by position, onto view model calls. dataBindObserver registers six
 * observers: three on view model fields and three on the values its accessor methods return.
 * dataBind reads the current values of the three accessors.
 */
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
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BookmarkViewBinderImpl extends ViewBinder {

    /**
     * Package-private so the observer classes can reach it. It is set only by setViewModel, which
     * must run before dataBind, dataBindObserver or executeCommand, since each of these
     * dereferences it.
     */
    BookmarkViewModel viewModel;
    private BookmarkViewController viewController;

    public BookmarkViewBinderImpl(BookmarkViewController viewController) {
        this.viewController = viewController;
    }


    @Override
    public void dataBind() {

        Boolean loadingState_value = viewModel.loadingState().get();


        List<BookMarkItem> bookmarkList_value = viewModel.bookmarkList().get();


        BookMarkItem bookmarkItemChange_value = viewModel.bookmarkItemChange().get();

    }


    @Override
    public void dataBindObserver() {
        // Each observer gets this binder rather than the view model, so it reads binder.viewModel
        // when it is notified.
        viewModel.bookmarkList.addObserver(new BookmarkListObserver(this));
        viewModel.itemChangeObservable.addObserver(new ItemChangeObserver(this));
        viewModel.loadingState.addObserver(new LoadingStateObserver(this));


        viewModel.loadingState().addObserver(new LoadingStateAccessorObserver(this));

        viewModel.bookmarkList().addObserver(new BookmarkListAccessorObserver(this));


        viewModel.bookmarkItemChange().addObserver(new ItemChangeAccessorObserver(this));

    }

    @Override
    public void executeCommand(String commandName, Object... args) {
        // Arguments are cast by position with no check of count or type. For example,
        // executeCommand("itemClick", item, 3) becomes viewModel.itemClick(item, 3). A wrong type
        // throws ClassCastException, and fewer than two arguments throws
        // ArrayIndexOutOfBoundsException.
        if ("refreshPage".equals(commandName)) {
            viewModel.refreshPage((Boolean) args[0], (Boolean) args[1]);
        } else if ("itemClick".equals(commandName)) {
            viewModel.itemClick((BookMarkItem) args[0], (Integer) args[1]);
        } else if ("itemMoreClick".equals(commandName)) {
            viewModel.itemMoreClick((BookMarkItem) args[0], (Integer) args[1]);
        } else if ("itemSwipeMenuClick".equals(commandName)) {
            viewModel.itemSwipeMenuClick((BookMarkItem) args[0], (String) args[1]);
        } else {
            // Command names not matched above are passed to the base ViewBinder.
            super.executeCommand(commandName, args);
        }
    }


    @Override
    public void initView(View rootView) {
        // findViewById returns null for an id missing from the layout, and the controller field
        // then stays null, since a cast of null succeeds.
        viewController.refreshLayout = (CustomRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        viewController.recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        viewController.pageContainer = (PageContainer) rootView.findViewById(R.id.page_content);
    }

    @Override
    public void setViewModel(ViewModel vm) {
        // Any ViewModel that is not a BookmarkViewModel throws ClassCastException here.
        this.viewModel = (BookmarkViewModel) vm;
    }

    @Override
    public BookmarkViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Registered on the bookmarkList field. invoke forwards the new list to onBookmarkListChanged,
     * whose null return takes the place of Unit.
     */
    static class BookmarkListObserver implements Function1<List<BookMarkItem>, Unit> {
        final BookmarkViewBinderImpl binder;

        BookmarkListObserver(BookmarkViewBinderImpl binder) {
            this.binder = binder;
        }

        public Unit onBookmarkListChanged(List<BookMarkItem> list) {
            binder.viewModel.bookmarkList();
            return null;
        }

        @Override
        public Unit invoke(List<BookMarkItem> list) {
            return onBookmarkListChanged(list);
        }
    }

    /**
     * Registered on itemChangeObservable. invoke hands the changed item to onItemChanged, which
     * calls the bookmarkItemChange accessor.
     */
    static class ItemChangeObserver implements Function1<BookMarkItem, Unit> {
        final BookmarkViewBinderImpl binder;


        ItemChangeObserver(BookmarkViewBinderImpl binder) {
            this.binder = binder;
        }

        public Unit onItemChanged(BookMarkItem item) {
            binder.viewModel.bookmarkItemChange();
            return null;
        }

        @Override
        public Unit invoke(BookMarkItem item) {
            return onItemChanged(item);
        }
    }

    /**
     * Registered on the loadingState field. invoke passes the flag to onLoadingChanged, which
     * calls the loadingState accessor.
     */
    static class LoadingStateObserver implements Function1<Boolean, Unit> {
        final BookmarkViewBinderImpl binder;


        LoadingStateObserver(BookmarkViewBinderImpl binder) {
            this.binder = binder;
        }

        public Unit onLoadingChanged(Boolean loading) {
            binder.viewModel.loadingState();
            return null;
        }

        @Override
        public Unit invoke(Boolean loading) {
            return onLoadingChanged(loading);
        }
    }

    /**
     * Registered on the value returned by loadingState(). invoke forwards the flag to
     * onLoadingStateNotified, which returns null.
     */
    static class LoadingStateAccessorObserver
            implements Function1<Boolean, Unit> {
        final BookmarkViewBinderImpl binder;


        LoadingStateAccessorObserver(BookmarkViewBinderImpl binder) {
            this.binder = binder;
        }

        public Unit onLoadingStateNotified(Boolean loading) {
            return null;
        }

        @Override
        public Unit invoke(Boolean loading) {
            return onLoadingStateNotified(loading);
        }
    }

    /**
     * Registered on the value returned by bookmarkList(). invoke forwards the list to
     * onBookmarkListNotified, which returns null.
     */
    static class BookmarkListAccessorObserver implements Function1<List<BookMarkItem>, Unit> {
        final BookmarkViewBinderImpl binder;

        BookmarkListAccessorObserver(BookmarkViewBinderImpl binder) {
            this.binder = binder;
        }


        public Unit onBookmarkListNotified(List<BookMarkItem> list) {
            return null;
        }

        @Override
        public Unit invoke(List<BookMarkItem> list) {
            return onBookmarkListNotified(list);
        }
    }

    /**
     * Registered on the value returned by bookmarkItemChange(). invoke forwards the item to
     * onItemChangeNotified, which returns null.
     */
    static class ItemChangeAccessorObserver implements Function1<BookMarkItem, Unit> {
        final BookmarkViewBinderImpl binder;


        ItemChangeAccessorObserver(BookmarkViewBinderImpl binder) {
            this.binder = binder;
        }

        public Unit onItemChangeNotified(BookMarkItem item) {
            return null;
        }

        @Override
        public Unit invoke(BookMarkItem item) {
            return onItemChangeNotified(item);
        }
    }
}
