/*
 * Builds a sectioned member list for picker pages and delivers it to an IMemberSelectView. refresh
 * calls the subclass's loadMembers, and on success ShowMembersCallback hands the results to
 * showMembers. showMembers builds a flat row list: a search row, then a TitleElement followed by
 * its items for each sorted section, then an optional footer. It posts the rows and section keys
 * to the UI thread through DeliverToView. setupAdapter registers the shared title, divider and
 * footer delegates before the subclass's own delegates.
 */
package com.cybezo.contacts.addcontact.presenter;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.FooterElement;
import com.cybezo.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.sort.Sort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AddMemberPresenter<T extends Serializable> extends BaseEventPresenter {
    /**
     * May be null; DeliverToView checks it before delivering rows.
     */
    IMemberSelectView<T> view;
    /**
     * Filled by showMembers and keyed by section key. Each load overwrites entries with the same
     * key but never clears the map, so a key missing from the latest load still returns its old
     * element.
     */
    private final Map<String, TitleElement> titleElements = new HashMap<>();
    public Serializable getTitleElement(String key) {
        return titleElements.get(key);
    }

    public AddMemberPresenter(BasePageInterface page, IMemberSelectView<T> view) {
        super(page);
        this.view = view;
        // Sections are ordered by name, ascending, with SectionKeySort's special rule for "#".
        sorter = new SectionKeySort(this, Sort.Type.name, Sort.Order.asc);
    }

    protected abstract String getSearchHint();

    public abstract void registerDelegates(ListDelegationAdapter adapter);

    private Sort<String> sorter;

    /**
     * The section an item is listed under; by default the upper-cased first letter of
     * getItemText, or none (the "#" section).
     */
    protected String getSectionKey(T object) {
        String text = getItemText(object);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        char first = Character.toUpperCase(text.charAt(0));
        // For example, "bob" gives "B", while "3d" or "étude" give null and are listed under "#".
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : null;
    }

    /**
     * The display text of an item, used for its section by default.
     */
    protected String getItemText(T object) {
        // Because the default is null, every item falls into "#" unless a subclass overrides
        // getItemText or getSectionKey.
        return null;
    }


    protected abstract void loadMembers(MemberNetworkCallBack<List<T>> callBack);

    protected void showMembers(List<T> allAccounts, boolean has_more) {
        List<Serializable> list = new ArrayList<>();
        // The search row is always first, even when nothing loaded.
        list.add(new SearchElement(getSearchHint()));

        ArrayList<String> sectionKeys = new ArrayList<>();
        if (allAccounts != null && !allAccounts.isEmpty()) {
            Map<String, List<T>> groupMap = new HashMap<>();
            // Members without a section key end up under "#"
            List<T> unSectionedList = new ArrayList<>(allAccounts);
            for (T account : allAccounts) {
                String key = getSectionKey(account);
                if (!TextUtils.isEmpty(key)) {
                    List<T> messageGroup = groupMap.get(key);
                    if (messageGroup == null) {
                        messageGroup = new ArrayList<>();
                        groupMap.put(key, messageGroup);
                    }
                    // An item equal to one already in its section is listed only once there.
                    // remove deletes the first equal element from the unsectioned copy.
                    if (!messageGroup.contains(account)) {
                        messageGroup.add(account);
                        unSectionedList.remove(account);
                    }
                }
            }
            if (!unSectionedList.isEmpty()) {
                // The "#" section is created only when at least one item had no key.
                groupMap.put("#", unSectionedList);
            }
            sectionKeys.addAll(groupMap.keySet());
            Collections.sort(sectionKeys, sorter.getComparator());
            int sectionTitleTextColor = ContextCompat.getColor(getPageContext(), R.color.item_title_default);
            for (String temp : sectionKeys) {
                List<T> messageGroup = groupMap.get(temp);
                if (messageGroup != null && !messageGroup.isEmpty()) {
                    // The background colour is looked up again for each title, while the text
                    // colour is looked up once before the loop.
                    TitleElement element = new TitleElement(ContextCompat.getColor(getPageContext(), R.color.page_background_default), sectionTitleTextColor, temp);
                    element.dividerVisible = false;
                    list.add(element);
                    titleElements.put(temp, element);
                    list.addAll(messageGroup);
                }
            }
        }
        // The footer only tells the user that more results exist; nothing else changes in the
        // list.
        if (has_more) {
            list.add(new FooterElement(getString(R.string.has_more_search_for_all)));
        }
        // The rows can be built on a network thread. Only the view calls are moved to the UI
        // thread, and the list and keys are not touched after this hand-off.
        getPage().runOnUiThread(new DeliverToView(this, list, sectionKeys));
    }

    public void refresh() {
        // Raw cast, so the subclass callback's List<T> reaches showMembers unchecked.
        loadMembers((MemberNetworkCallBack) new ShowMembersCallback(this));
    }

    public void setupAdapter(ListDelegationAdapter delegationAdapter) {
        delegationAdapter.addDelegate(new TitleElementDelegate(getPageContext()));
        delegationAdapter.addDelegate(new DividerElementDelegate(getPageContext()));
        delegationAdapter.addDelegate(new FooterElementDelegate(getPageContext()));
        // Shared delegates are added first, and then the subclass's own.
        registerDelegates(delegationAdapter);
    }

    /**
     * Orders section keys by their own text.
     */
    static class SectionKeySort extends Sort<String> {
        final AddMemberPresenter presenter;

        SectionKeySort(AddMemberPresenter presenter, Sort.Type type, Sort.Order order) {
            super(type, order);
            this.presenter = presenter;
        }

        @Override
        protected String toSortKey(String element) {
            return element;
        }

        // The "#" section sorts opposite to the lettered sections
        @Override
        protected int compare(String lhs, String rhs, Sort.Order sortOrder) {
            int compare = super.compare(lhs, rhs, sortOrder);
            // Only comparisons that involve "#" are negated, so "#" moves to the opposite end from
            // where the base Sort would put it, while lettered keys keep their order. For example,
            // if super placed "#" before "A", this places it after.
            return "#".equals(lhs) || "#".equals(rhs) ? -compare : compare;
        }
    }

    static class ShowMembersCallback implements MemberNetworkCallBack<List> {
        final AddMemberPresenter presenter;

        ShowMembersCallback(AddMemberPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onError(NetworkException exception) {
            this.presenter.handleNetworkError(exception);
        }

        @Override
        public void onSuccess(List results, boolean has_more) {
            this.presenter.showMembers(results, has_more);
        }
    }

    /**
     * Hands the built rows and section letters to the view on the UI thread.
     */
    static class DeliverToView implements Runnable {
        final AddMemberPresenter presenter;
        final List<Serializable> list;
        final List<String> sectionKeys;

        DeliverToView(AddMemberPresenter presenter, List<Serializable> list, List<String> sectionKeys) {
            this.presenter = presenter;
            this.list = list;
            this.sectionKeys = sectionKeys;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            if (presenter.view != null) {
                // Items are delivered before sections, so the view has its rows when the section
                // index arrives.
                presenter.view.onItemsLoaded(list);
                presenter.view.onSectionsLoaded(sectionKeys);
            }
        }
    }

    public interface MemberNetworkCallBack<T> {
        /**
         * has_more is true when the server holds more members than were returned. showMembers then
         * adds a footer row.
         */
        void onSuccess(T result, boolean has_more);

        void onError(NetworkException exception);
    }
}
