/*
 * Supplies a single divider row to the mixed list, configured through arguments that onCreate
 * reads from the Bundle built by newArguments.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListAdapterDelegate;

import android.os.Bundle;

import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.framework.BaseMixedListDataFragment;

import java.util.List;

/**
 * 分隔条，实现 {@link BaseMixedListDataFragment}
 */
public class HomeDividerFragment extends BaseMixedListDataFragment {

    private DividerElement element;

    boolean dividerLineHidden = false;

    /**
     * These keys must match the ones read back in onCreate.
     */
    public static Bundle newArguments(boolean isDividerLineHide, DividerElement element) {
        Bundle args = new Bundle();
        args.putBoolean("isDividerLineHide", isDividerLineHide);
        args.putSerializable("element", element);
        return args;
    }

    @Override
    public Object getItem(int position) {
        // A supplied element is returned as is. Otherwise a new DividerElement is built on each
        // call, with the line shown unless the isDividerLineHide argument was true.
        return element == null ? new DividerElement(!dividerLineHidden) : element;
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> pDelegates) {
        pDelegates.add(new DividerElementDelegate(getContext()));
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the line stays visible and element stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dividerLineHidden = bundle.getBoolean("isDividerLineHide", false);
            element = (DividerElement) bundle.getSerializable("element");
        }
    }
}
