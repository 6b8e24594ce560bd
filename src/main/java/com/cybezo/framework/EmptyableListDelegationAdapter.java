/*
 * Delegation adapter that reports itself empty to a page container when its item list has no
 * entries.
 */
package com.cybezo.framework;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.widget.view.PageContainer;

public class EmptyableListDelegationAdapter<T> extends ListDelegationAdapter<T> implements PageContainer.PageContainerInterface {
    @Override
    public boolean isEmpty2() {
        return getItems().isEmpty();
    }
}
