package com.cybezo.widget.view;

import android.support.v7.widget.RecyclerView;

/**
 * Re-evaluates the empty page on every adapter change notification the observer receives.
 */
class PageContainer$1 extends RecyclerView.AdapterDataObserver {
   final PageContainer container;
   final RecyclerView.Adapter adapter;

   PageContainer$1(PageContainer container, RecyclerView.Adapter adapter) {
    super();
      this.container = container;
      this.adapter = adapter;
   }

   @Override
   public void onChanged() {
      super.onChanged();
      container.updateEmptyPage((PageContainer.PageContainerInterface) adapter);
   }

   @Override
   public void onItemRangeChanged(int positionStart, int itemCount) {
      super.onItemRangeChanged(positionStart, itemCount);
      container.updateEmptyPage((PageContainer.PageContainerInterface) adapter);
   }

   @Override
   public void onItemRangeInserted(int positionStart, int itemCount) {
      super.onItemRangeInserted(positionStart, itemCount);
      container.updateEmptyPage((PageContainer.PageContainerInterface) adapter);
   }

   @Override
   public void onItemRangeRemoved(int positionStart, int itemCount) {
      super.onItemRangeRemoved(positionStart, itemCount);
      container.updateEmptyPage((PageContainer.PageContainerInterface) adapter);
   }
}
