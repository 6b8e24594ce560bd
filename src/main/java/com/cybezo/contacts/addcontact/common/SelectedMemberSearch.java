/*
 * Holds a fixed list of members passed in the arguments and filters it in memory as the user
 * types. newInstance copies the list into the arguments, and the outer fragment hands those same
 * arguments to its single Page, which reads the list and the checkable flag in onCreate. Each
 * search runs fetchResult over the whole list. The row delegates read and write tick state through
 * SelectManager, so a tick here is the same selection the rest of the activity sees.
 */
package com.cybezo.contacts.addcontact.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.department.Department;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.search.BaseSearchTableFragment;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches among given members (the picked ones) by name, e-mail or phone; the results can be
 * ticked in the hosting activity's SelectManager.
 */
public class SelectedMemberSearch extends BaseSearchTableFragment {

    private static final String KEY_USERS = "users";
    private static final String KEY_HINT = "hint";
    private static final String KEY_REMOVABLE = "removable";
    private static final String KEY_CHECKABLE = "checkable";

    public static SelectedMemberSearch newInstance(List<User> users, String hint, boolean removable, boolean checkable) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because a Bundle stores it as Serializable; null becomes an
        // empty list.
        bundle.putSerializable(KEY_USERS, users != null ? new ArrayList<>(users) : new ArrayList<User>());
        bundle.putString(KEY_HINT, hint);
        bundle.putBoolean(KEY_REMOVABLE, removable);
        bundle.putBoolean(KEY_CHECKABLE, checkable);
        SelectedMemberSearch fragment = new SelectedMemberSearch();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getTitle() {
        // Without arguments the title is empty; the hint doubles as the search page title.
        return getArguments() != null ? getArguments().getString(KEY_HINT) : "";
    }

    @Override
    protected void addSearchPage() {
        // The page gets this fragment's own arguments, which is how the users and the checkable
        // flag reach Page.
        addPage(getTitle(), "selected_member_search", Page.class, getArguments(), true);
    }

    /**
     * The results.
     */
    public static class Page extends SearchBaseFragment {
        /**
         * Stays an empty list when no users are passed, so every search returns nothing instead of
         * failing.
         */
        private List<User> users = new ArrayList<>();
        private boolean checkable;

        @Override
        @SuppressWarnings("unchecked")
        public void onCreate(Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args != null) {
                if (args.getSerializable(KEY_USERS) != null) {
                    users = (List<User>) args.getSerializable(KEY_USERS);
                }
                // Defaults to false; the value is passed as both flags of each row delegate.
                checkable = args.getBoolean(KEY_CHECKABLE);
            }
            super.onCreate(savedInstanceState);
        }

        @Override
        public void search(String keyword) {
            getSearchCore().startSearch(keyword);
        }

        @Override
        protected boolean supportsLoadMore() {
            // The results are one complete in-memory list, so there is never a next page.
            return false;
        }

        /**
         * Writes the tick to SelectManager and redraws every row, since each row's check state is
         * read back through isChecked.
         */
        private void toggle(User user, boolean checked) {
            SelectManager.setSelected(this, user, checked);
            getAdapter().notifyDataSetChanged();
        }

        @Override
        protected void setupDelegates(BaseSearchableAdapter adapter) {
            Context context = getContext();
            // Contacts, departments and groups each have a delegate; all three send ticks through
            // toggle and read them from SelectManager, so the stored selection is the only source
            // of a row's tick.
            adapter.addDelegate(new ContactItemDelegate(context, checkable, checkable) {
                @Override
                public void onItemChecked(View view, Contact model, int position, boolean checked) {
                    toggle(model, checked);
                }

                @Override
                protected boolean isChecked(Contact model) {
                    return SelectManager.isSelected(Page.this, model);
                }
            });
            adapter.addDelegate(new DepartmentItemDelegate(context, checkable, checkable) {
                @Override
                public void onItemChecked(View view, Department model, int position, boolean checked) {
                    toggle(model, checked);
                }

                @Override
                protected boolean isChecked(Department model) {
                    return SelectManager.isSelected(Page.this, model);
                }
            });
            adapter.addDelegate(new GroupItemDelegate(context, checkable, checkable) {
                @Override
                public void onItemCheckedChange(View view, Group model, int position, boolean checked) {
                    toggle(model, checked);
                }

                @Override
                protected boolean isChecked(Group model) {
                    return SelectManager.isSelected(Page.this, model);
                }
            });
        }

        private static boolean matches(String text, String keyword) {
            // keyword must already be lower-cased; null fields never match.
            return text != null && text.toLowerCase(Locale.getDefault()).contains(keyword);
        }

        @Override
        protected BaseSearchCore createSearchCore() {
            return new BaseSearchCore() {
                @Override
                protected ISearchResult fetchResult(String keyword, int page) {
                    // Both sides use the default locale: "Li" becomes "li" and matches a name such
                    // as "Alice" anywhere in the text, as does a matching e-mail or phone.
                    String key = keyword.toLowerCase(Locale.getDefault());
                    List<User> result = new ArrayList<>();
                    // The page number is ignored: the whole list is scanned each time and matches
                    // keep their input order.
                    for (User user : users) {
                        if (matches(user.getName(), key) || matches(user.getEmail(), key) || matches(user.getPhone(), key)) {
                            result.add(user);
                        }
                    }
                    return new SimpleSearchResult<>(keyword, result);
                }

                @Override
                protected void doSearch(String keyword, int page, int pageSize) {
                    // No request is made here; it only sets the empty view from the adapter's
                    // current row count and ends the loading state.
                    setEmptyVisible(getResultAdapter().getDataCount() == 0);
                    setLoading(false);
                }

                @Override
                protected void setLoadingState(boolean clear, boolean loadMore) {
                }
            };
        }
    }
}
