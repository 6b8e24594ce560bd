/*
 * Lists the external collaborators in the mixed list; more than three collapse into the first
 * three plus an expand row. onRefresh fetches the list through NetworkManager in a TaskBuilder
 * task, stores it with SettingProvider and swaps it into coactors on the UI thread. Each row has a
 * swipe menu whose add or remove bookmark label and colour follow the current user's bookmark ids.
 * Taps on that menu go to BookMarkPresenter, whose state changes rebind the list.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListAdapterDelegate;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.common.swipedelegate.IMenuHolder;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * 外部协作者，实现 {@link BaseMixedListDataFragment}
 */
public class HomeExternalFragment extends BaseMixedListDataFragment implements IBookMarkView {

    private LayoutInflater inflater;
    /**
     * Only changed on the UI thread in onRefresh; getCount and getItem read it directly.
     */
    final List<DataTypes.ExternalCoactor> coactors = new ArrayList<>();
    /**
     * Toggled by the expand row; it only matters when there are more than three coactors.
     */
    boolean expanded = false;

    @Override
    public Object getItem(int position) {
        // The number of coactor rows shown; any later position is the expand row. For example, 5
        // coactors collapsed give 3, so position 3 returns ExpandElement(false, 5).
        int count = coactors.size() <= 3 ? coactors.size() : (expanded ? coactors.size() : 3);
        if (position < count) {
            return coactors.get(position);
        } else {
            return new ExpandElement(expanded, coactors.size());
        }


    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> pDelegates) {
        pDelegates.add(new ExpandElementDelegate(getContext()) {
            @Override
            public void onItemClick(View pView, ExpandElement pLongClickedEvent, int pClickCount) {
                // Switches between three rows and all rows and rebinds; getCount changes with it.
                expanded = !expanded;
                notifyDataSetChanged();
            }
        });
        pDelegates.add(createItemDelegate());
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle args) {
        super.onLoadData(firstLoad, args);
        // Fetches only on later loads; the first load does not call onRefresh here.
        if (!firstLoad)
            onRefresh();
    }

    @Override
    public int getCount() {
        // Up to 3 coactors give one row each and no expand row. Above 3 there are 4 rows when
        // collapsed or size + 1 when expanded, so 5 coactors give 4 or 6.
        if (coactors.size() <= 3) {
            return coactors.size();
        } else {
            return expanded ? coactors.size() + 1 : 4;
        }
    }

    protected ExternalCoactorItemDelegate createItemDelegate() {
        ExternalCoactorItemDelegate delegate = new ExternalCoactorItemDelegate(getContext());
        delegate.setSwipeMenuAdapter(new ExternalCoactorItemDelegate.ExternalCoactorSwipeMenuAdapter(getContext()) {
            @Override
            protected void onShowMenuUser(IMenuHolder holder, int position, int menuPosition, DataTypes.ExternalCoactor pE) {
                // The row counts as bookmarked when there is a current user and either the
                // coactor's user id is in the bookmarked user ids or its enterprise id is in the
                // bookmarked enterprise ids. A null list or no current user counts as not
                // bookmarked.
                UserInfo info = SettingProvider.getCurrentUser(getContext());
                boolean bookmarked = info != null
                        && ((pE.user != null && info.getBookmarkUserIds() != null && info.getBookmarkUserIds().contains(pE.user.getId()))
                        || (pE.enterprise != null && info.getBookmarkEnterprisesIds() != null && info.getBookmarkEnterprisesIds().contains(pE.enterprise.getId())));
                holder.changeTitle(getString(bookmarked ? R.string.bookmark_remove : R.string.bookmark_add), menuPosition);
                holder.changeBackground(menuPosition, ContextCompat.getColor(getContext(), bookmarked ? R.color.colorAccent_manual : R.color.primary));
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<DataTypes.ExternalCoactor>() {
            @Override
            public void onSwipeMenuClick(View itemView, String title, DataTypes.ExternalCoactor pE, int position) {
                // A coactor with both a user and an enterprise is handled as the user; with
                // neither, the click does nothing.
                if (pE.user != null)
                    bookMarkPresenter.handleMenuClick(pE.user, title);
                else if (pE.enterprise != null) {
                    bookMarkPresenter.handleMenuClick(pE.enterprise, title);
                }
            }
        });
        return delegate;
    }

    @Override
    public void onRefresh() {
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object doWork(ProcessParam pProcessParam) {
                return fetchCoactors(pProcessParam);
            }

            @Override
            protected void onPostResult(ProcessParam pProcessParam, Object pO) {
                final DataTypes.CollabEnterpriseBundle data = (DataTypes.CollabEnterpriseBundle) pO;
                // On failure or a null result the old coactors stay, and refreshList(false) is
                // reported.
                if (data != null && data.success) {
                    final List<DataTypes.ExternalCoactor> list = data.getList();
                    // The new list is saved before it is shown.
                    SettingProvider.saveExternalCoactors(getContext(), list);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The swap and refreshList(true) are posted to the UI thread together,
                            // so the adapter never sees a half-filled list.
                            coactors.clear();
                            coactors.addAll(list);
                            refreshList(true);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshList(false);
                        }
                    });
                }

            }

            protected DataTypes.CollabEnterpriseBundle fetchCoactors(ProcessParam param) {
                return NetworkManager.init(getContext())
                        .getExternalEnterprises(HomeExternalFragment.this);
            }
        });

    }

    /**
     * Created in onCreate; the swipe click listener uses it only when a menu item is tapped.
     */
    BookMarkPresenter bookMarkPresenter;

    @Override
    public void onBookmarkStateChanged(IBookMarkBean pBean, boolean pState) {
        // Rebinds the rows so the swipe menu labels and colours are worked out again from the
        // updated bookmark ids.
        notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getActivity());
        bookMarkPresenter = new BookMarkPresenter(this, this);
    }
}
