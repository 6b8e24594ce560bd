/*
 * Lists the current user's main departments. On a non-animated load or a first refresh,
 * departments saved earlier are read back from local ids and the cache. A refresh then fetches
 * them from the network, stores them and saves their ids in order. After any non-empty apply, item
 * counts are loaded in a background task and written into the Department objects. The dataLoaded
 * flag decides whether a loading placeholder row appears and whether the next apply rebuilds the
 * list or only notifies a change. Swipe menu clicks go to a BookMarkPresenter created in onCreate,
 * which reports back through onBookmarkStateChanged.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cybezo.AppDataCache;
import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.coredata.DepartmentService;
import com.cybezo.department.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.folderlist.adapters.element.ItemLoadingDelegate;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class FolderMainDepartmentDataFragment extends BaseMixedListDataFragment implements IBookMarkView {
    final ArrayList<Department> departments = new ArrayList<>();
    /**
     * Maps a department id to its item count. The value is -1 for every department when the count
     * request returns null.
     */
    final HashMap<Long, Integer> itemCounts = new HashMap<>();
    BookMarkPresenter bookmarkPresenter;

    /**
     * Stays false until a cached list, a network result or a network failure has been applied.
     * onRefresh sets it back to false before each fetch.
     */
    boolean dataLoaded = false;

    @Override
    public Object getItem(int position) {
        // Position 0 is a placeholder while nothing has loaded. This matches getCount, which
        // reports 1 row in that state.
        if (departments.size() <= 0 && !dataLoaded) {
            return new ItemLoadingDelegate.LoadingElement();
        } else {
            // A position outside the list returns null instead of throwing.
            try {
                return departments.get(position);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        Context context = getContext();
        delegates.add(new ItemLoadingDelegate(context));
        delegates.add(createSpaceDelegate());
    }

    @Override
    public void onLoadData(boolean animate, Bundle state) {
        super.onLoadData(animate, state);
        // Saved departments are shown only on non-animated loads.
        if (!animate) {
            loadSavedDepartments();
        }
    }

    @Override
    public int getCount() {
        // A space-department status of -1 limits the list to the first department, so 3
        // departments give 1 row. An empty list gives 1 placeholder row before loading and 0 rows
        // after.
        int count = departments.size();
        UserInfo userInfo = AppDataCache.getCurrentUser();
        if (userInfo != null) {
            if (userInfo.getSpaceDepartmentStatus() == -1) {
                if (count > 1) {
                    count = 1;
                }
            }
        }
        return count > 0 || dataLoaded ? count : 1;
    }


    /**
     * The first apply after the flag was reset rebuilds the list through refreshList; later
     * applies only notify that the data changed.
     */
    private void updateList(boolean dataLoadedBefore, boolean animate) {
        if (!dataLoadedBefore) {
            refreshList(animate);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * The earlier flag value is captured before it is set, so updateList can tell a first load
     * from a repeat one. When netFetch is true, the ids are saved in their current order for later
     * cache loads.
     */
    private void applyDepartments(boolean netFetch, List<Department> result) {
        final boolean dataloadedBefore = dataLoaded;
        dataLoaded = true;
        departments.clear();
        if (result != null) {
            departments.addAll(result);
            if (netFetch) {
                List<Long> ids = new ArrayList<>();
                for (Department d : departments) {
                    ids.add(d.getId());
                }
                if (AppStateManager.isActivityAlive(getActivity())) {
                    SettingProvider.saveMainDepartmentIds(getActivity(), ids);
                }
            }
        }
        updateList(dataloadedBefore, true);

        // Counts are only requested when there are departments.
        if (departments.size() > 0) {
            loadItemCounts();
        }
    }

    /**
     * Copies counts from the map into the matching departments; a department with no entry keeps
     * its current count.
     */
    final synchronized void applyItemCounts() {
        for (Department department : departments) {
            Integer count = itemCounts.get(department.getId());
            if (count != null) {
                department.setDirect_item_count(count);
            }
        }
        notifyDataSetChanged();
    }

    private void loadSavedDepartments() {
        if (AppStateManager.isActivityAlive(getActivity())) {
            List<Long> ids = SettingProvider.getMainDepartmentIds(getActivity());
            if (ids != null && !ids.isEmpty()) {
                Long[] idsA = new Long[ids.size()];
                ids.toArray(idsA);
                // The cache result is reordered to match the saved ids, and any id missing from
                // the cache is dropped. For example, saved [7, 3] with a cache returning [3, 7]
                // gives [7, 3].
                List<Department> cache = DepartmentService.getInstance(getActivity()).getByIds(idsA);
                if (cache != null) {
                    List<Department> result = new ArrayList<>();
                    for (Long id : idsA) {
                        for (Department d : cache) {
                            if (id == d.getId()) {
                                result.add(d);
                            }
                        }
                    }
                    // Passed with netFetch false so that reading the cache does not write the
                    // saved ids again.
                    applyDepartments(false, result);
                }
            }
        }
    }

    private void fetchDepartments() {
        NetEngine.get().post(DepartmentApi.getUserDepartments()).execute(new NetCallBack<DataTypes.UserDepartmentsResponse>() {
            @Override
            public void onSuccess(final DataTypes.UserDepartmentsResponse response) {
                if (response != null) {
                    // The response is stored in the cache before the UI applies it, so the next
                    // loadSavedDepartments can find these departments.
                    DepartmentService.getInstance(getContext()).saveAll(response.departments);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response clears the list.
                        applyDepartments(true, response == null ? null : response.departments);
                    }
                });
            }

            @Override
            public void onFailure(NetworkException networkException) {
                handleError(networkException);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the flag as it was, which onRefresh set to false, so a failure goes
                        // through refreshList.
                        final boolean dataLoadedBefore = dataLoaded;
                        dataLoaded = true;
                        updateList(dataLoadedBefore, false);
                    }
                });
            }
        });
    }

    protected void loadItemCounts() {
        // The id list is copied here, before the background task starts.
        final List<Long> ids = new ArrayList<>();
        for (Department d : departments) {
            ids.add(d.getId());
        }

        TaskBuilder.getInstance().submit(new BaseProcessable() {
            @Override
            protected Object doWork(ProcessParam processParam) {
                return requestItemCounts(processParam);
            }

            protected void onItemCountsLoaded(ProcessParam processParam, DataTypes.SpaceItemCountResponse response) {
                // A null response sets -1 for every department, so a failed request still writes a
                // value for each row.
                itemCounts.clear();
                if (response == null) {
                    for (Department d : departments) {
                        itemCounts.put(d.getId(), -1);
                    }
                } else {
                    for (Department d : departments) {
                        long id = d.getId();
                        itemCounts.put(id, response.get(id));
                    }
                }

                applyItemCounts();
            }

            @Override
            protected void onPostResult(ProcessParam processParam, Object result) {
                onItemCountsLoaded(processParam, (DataTypes.SpaceItemCountResponse) result);
            }

            protected DataTypes.SpaceItemCountResponse requestItemCounts(ProcessParam processParam) {
                return NetworkManager.init(getActivity()).getDepartmentItemCount(ids, FolderMainDepartmentDataFragment.this);
            }
        });

    }

    protected DepartmentSpaceItemDelegate createSpaceDelegate() {
        DepartmentSpaceItemDelegate delegate = new DepartmentSpaceItemDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View v, Department department, int position) {
                // Requires this fragment to also be a FragmentStackContext, because of the cast.
                FragmentRedirector.openDepartmentSpace((FragmentStackContext) FolderMainDepartmentDataFragment.this, department);
                AnalysisManager.trackDepartmentOpened(getContext(), department);
            }
        });

        delegate.setMenuClickListener(new OnSwipeMenuClickListener<Department>() {
            @Override
            public void onSwipeMenuClick(View view, String menuTitle, Department item, int position) {
                // Depends on bookmarkPresenter, which onCreate creates.
                bookmarkPresenter.handleMenuClick(item, menuTitle);
            }
        });
        delegate.setRootAware(true);
        // The root icon is shown only when the space-department status is 1.
        delegate.setShowRootIcon(AppDataCache.getCurrentUser().getSpaceDepartmentStatus() == 1);
        return delegate;
    }

    @Override
    public void onRefresh() {
        // Saved departments are shown right away only if nothing has been loaded yet. The flag is
        // then reset so the network result goes through refreshList.
        if (!dataLoaded) {
            loadSavedDepartments();
        }
        dataLoaded = false;
        fetchDepartments();
    }

    @Override
    public void onBookmarkStateChanged(IBookMarkBean item, boolean isCurrentFolder) {
        if (item instanceof Department) {
            // Only a department that is found in the list is redrawn; other bookmark types are
            // ignored.
            int position = findItemPosition(item);
            if (position >= 0) {
                notifyItemChangedAt(position);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that swipe menu clicks have a presenter to call.
        bookmarkPresenter = new BookMarkPresenter(this, this);
    }
}
