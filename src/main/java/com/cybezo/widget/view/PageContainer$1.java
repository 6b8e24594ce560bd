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
      container.updateEmptyPage((PageContainer$PageContainerInterface) adapter);
   }

   @Override
   public void a(int positionStart, int itemCount) {
      super.a(positionStart, itemCount);
      container.updateEmptyPage((PageContainer$PageContainerInterface) adapter);
   }

   @Override
   public void b(int positionStart, int itemCount) {
      super.b(positionStart, itemCount);
      container.updateEmptyPage((PageContainer$PageContainerInterface) adapter);
   }

   @Override
   public void c(int positionStart, int itemCount) {
      super.c(positionStart, itemCount);
      container.updateEmptyPage((PageContainer$PageContainerInterface) adapter);
   }
}
