/*
 * Provides the base of a picker page listing members in sections. createContentView builds a
 * RecyclerView with a letter side bar at its end and hands the adapter to the subclass's
 * presenter. The presenter loads rows on the first data load and returns them through
 * onItemsLoaded and onSectionsLoaded. Checking and checkability are read from and written to the
 * hosting activity's SelectManager by the static SelectManager calls, so every page of one picker
 * shares one selection. The many is/set methods all route to the same two calls.
 */
package com.cybezo.contacts.addcontact.common;

import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.assort.AssortView;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.user.Contact;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.List;

/**
 * A sectioned member list of a member picker (colleagues, departments or groups): the rows come
 * from the subclass's AddMemberPresenter, the side bar jumps to a section, and picking goes through
 * the hosting activity's SelectManager.
 */
public abstract class MemberSelectListFragmentV2<T extends Serializable> extends BaseFragment implements IMemberSelectView<T> {

    /**
     * Starts the search for one kind of contact in the hosting picker.
     */
    public interface ContactSearcher {
        void search(ContactType type);
    }

    /**
     * Created with the fragment, so it exists before the presenter sets it up and before any rows
     * arrive.
     */
    protected ListDelegationAdapter<Serializable> adapter = new ListDelegationAdapter<>();
    protected RecyclerView recyclerView;
    protected AssortView sideBar;
    protected AddMemberPresenter<T> presenter;

    public abstract AddMemberPresenter<T> createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists when createContentView calls setupAdapter; a null
        // presenter disables loading and the side bar's jump.
        presenter = createPresenter();
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    public boolean isSearchBarVisible() {
        return true;
    }

    public boolean isActionBarVisible() {
        return true;
    }

    /**
     * Called with the action bar of the page when it is ready.
     */
    public void configureActionLayout(ActionLayoutManager layoutManager) {
    }

    public void setupActionLayout(ActionLayoutManager manager) {
        // Routes to the overridable hook with the page's action bar.
        configureActionLayout(manager);
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutReady(actionLayoutManager);
        setupActionLayout(actionLayoutManager);
    }

    /**
     * Called once the views exist; subclasses adjust them.
     */
    protected void initViews() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        FrameLayout root = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sideBar = new AssortView(context);
        // A strip 24dp wide is laid over the list's end edge.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        root.addView(sideBar, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        sideBar.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onTouchAssort(String letter) {
                // Maps a letter to the presenter's title row and then to its index in the adapter.
                // Scrolling with offset 0 puts that heading at the top, and an unknown letter
                // gives -1 and is ignored.
                Serializable title = presenter != null ? presenter.getTitleElement(letter) : null;
                int position = title != null ? adapter.getItems().indexOf(title) : -1;
                if (position >= 0) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                }
            }

            @Override
            public void onTouchAssortUp() {
            }
        });
        if (presenter != null) {
            presenter.setupAdapter(adapter);
        }
        initViews();
        return root;
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle bundle) {
        super.onLoadData(firstLoad, bundle);
        // Loads only on the first load; later visits keep the rows until refresh is called.
        if (firstLoad) {
            refresh();
        }
    }

    public void refresh() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onItemsLoaded(List<Serializable> items) {
        // Without a search bar the presenter's leading search row is left out.
        if (!isSearchBarVisible() && items != null && !items.isEmpty()
                && items.get(0) instanceof com.cybezo.folderlist.adapters.element.SearchElement) {
            // Removes the first row from the given list itself before handing it to the adapter.
            items.remove(0);
        }
        adapter.setItems(items);
    }

    @Override
    public void onSectionsLoaded(List<String> sectionKeys) {
        if (sideBar != null) {
            // With no sections or just one, the bar is hidden; otherwise its current visibility is
            // kept. Example: ["A"] hides it, while ["A", "B"] leaves it as it was.
            sideBar.setVisibility(sectionKeys == null || sectionKeys.size() < 2 ? View.GONE : sideBar.getVisibility());
        }
    }

    // --- picking, through the hosting activity's SelectManager ---

    /**
     * The picking state of the list, kept by the hosting activity's SelectManager.
     */
    public class SelectionHost {
        /**
         * Once set it is never cleared, so a released host reports nothing as selected and ignores
         * every change.
         */
        private boolean released;

        public boolean isSelected(Serializable item) {
            return !released && SelectManager.isSelected(MemberSelectListFragmentV2.this, item);
        }

        public void setSelected(Serializable item, boolean selected) {
            if (!released) {
                SelectManager.setSelected(MemberSelectListFragmentV2.this, item, selected);
            }
        }

        /**
         * Stops this list from changing the selection (when the list goes away).
         */
        public void release() {
            released = true;
        }
    }

    private final SelectionHost selectionHost = new SelectionHost();

    public SelectionHost getSelectionHost() {
        return selectionHost;
    }

    public boolean isItemChecked(Serializable item) {
        // The static call is given this fragment, not an item list, to reach the hosting
        // activity's selection.
        return SelectManager.isSelected(this, item);
    }

    public boolean isChecked(Serializable item) {
        return isItemChecked(item);
    }

    public boolean isItemSelected(Serializable item) {
        return isItemChecked(item);
    }

    public boolean isContactSelected(Contact contact) {
        return isItemChecked(contact);
    }

    public boolean isDepartmentChecked(Serializable department) {
        return isItemChecked(department);
    }

    public boolean isItemSelectable(Serializable item) {
        return SelectManager.isSelectable(this, item);
    }

    public boolean isSelectable(Serializable item) {
        return isItemSelectable(item);
    }

    public boolean isContactSelectable(Contact contact) {
        return isItemSelectable(contact);
    }

    public void setItemChecked(Serializable item, boolean checked) {
        // The whole list is redrawn, because a change can also affect other rows' checkability,
        // for example at the upper limit.
        SelectManager.setSelected(this, item, checked);
        adapter.notifyDataSetChanged();
    }

    public void setChecked(Serializable item, boolean checked) {
        setItemChecked(item, checked);
    }

    public void setItemSelected(Serializable item, boolean checked) {
        setItemChecked(item, checked);
    }

    public void setContactSelected(Contact contact, boolean checked) {
        setItemChecked(contact, checked);
    }

    /**
     * The picker's search, when the hosting activity offers one.
     */
    public ContactSearcher getContactSearcher() {
        // Returns a new searcher on each call; its search does nothing when the activity offers no
        // search.
        return new ContactSearcher() {
            @Override
            public void search(ContactType type) {
                if (getActivity() instanceof IColleagueSearchManageView) {
                    ((IColleagueSearchManageView) getActivity()).openSearch(type);
                }
            }
        };
    }

    public IColleagueSearchManageView getSearchManageView() {
        // Returns null when the hosting activity has no search.
        return getActivity() instanceof IColleagueSearchManageView ? (IColleagueSearchManageView) getActivity() : null;
    }
}
