/*
 * Acts on a choice from the sort menu: the multiple-select entry enters select mode, and any
 * check-type entry becomes the folder loader's sorter, after which the loaders rerun and a click
 * event is logged.
 */
package com.cybezo.department.space;

import android.view.View;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.ruijie.R;

class SortMenuClickListener implements MenuItemClickListener {
    final SortClickListener owner;

    SortMenuClickListener(SortClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(MenuItemBean menuItem, View itemView, int index) {
        // Checked first by label; entries that are neither multiple-select nor check-type are
        // ignored.
        if (owner.fragment.getString(R.string.multiple_select).equals(menuItem.text)) {
            if (owner.fragment.multiSelectManager != null)
                owner.fragment.multiSelectManager.getMultiSelectPresenter().enterSelectMode();
        } else if (menuItem.type.equals(MenuItemBean.MenuType.check)) {
            // folderObtainer is set in initObtainers, so this needs the content view to have been
            // created.
            owner.fragment.folderObtainer.setSorter(owner.fragment.eventProcessor.createSort(menuItem));
            owner.fragment.multiObtainer.notifyObtainers(true, false);
            AnalysisManager.trackEvent(owner.fragment.getContext(), EventType.Click_DepartmentList_Filter);
        }
    }
}
