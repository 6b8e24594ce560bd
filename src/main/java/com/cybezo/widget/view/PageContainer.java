/*
 * Stacks optional loading, error and empty state pages, all full size, above or below the
 * container's own content children. The pages come from PageContent attributes or from the
 * setters. rebuildChildren adds the empty and error pages behind the content when content_front is
 * set and after it otherwise, hides both, and adds the loading page last so it sits on top. Each
 * setter removes every state page and then rebuilds, so this order holds. setIsLoading, setIsError
 * and setIsEmpty only change the visibility of pages that exist. bindAdapter lets data changes
 * from a PageContainerInterface adapter show or hide the empty page.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.widget.R;

import java.util.ArrayList;
import java.util.List;

public class PageContainer extends FrameLayout {
   public interface PageContainerInterface {
      /**
       * Reports whether the adapter has nothing to show; updateEmptyPage uses it to decide if the
       * empty page appears.
       */
      boolean isEmpty2();
   }

   private View loadingPage;
   private View errorPage;
   private View emptyPage;
   /**
    * When true, the empty and error pages go behind the content children instead of above them.
    */
   private boolean contentInFront;

   public PageContainer(Context context) {
      this(context, null);
   }

   public PageContainer(Context context, AttributeSet attrs) {
      this(context, attrs, -1);
   }

   public PageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      if (attrs != null) {
         TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.PageContent);
         if (array != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (array.hasValue(R.styleable.PageContent_content_front))
               this.contentInFront = array.getBoolean(R.styleable.PageContent_content_front, false);
            if (array.hasValue(R.styleable.PageContent_content_loading)) {
               int resid = array.getResourceId(R.styleable.PageContent_content_loading, -1);
               if (resid != -1) {
                  // Inflated with no parent; rebuildChildren gives it MATCH_PARENT layout params
                  // when adding it.
                  this.loadingPage = inflater.inflate(resid, null);
               }
            }
            if (array.hasValue(R.styleable.PageContent_content_blankpage)) {
               int resId = array.getResourceId(R.styleable.PageContent_content_blankpage, -1);
               if (resId != -1) {
                  this.emptyPage = inflater.inflate(resId, null);
               }
            }
            if (array.hasValue(R.styleable.PageContent_content_errorpage)) {
               int resId = array.getResourceId(R.styleable.PageContent_content_errorpage, -1);
               if (resId != -1) {
                  this.errorPage = inflater.inflate(resId, null);
               }

            }
            array.recycle();
         }
      }
      // No XML children are attached yet, so only the state pages are added here.
      rebuildChildren();

   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      // Re-adds the pages now that the XML children are attached so they keep their stacking order.
      removeStatePages();
      rebuildChildren();
   }

   void updateEmptyPage(PageContainerInterface pci) {
      if (emptyPage != null) {
         // && binds tighter than ||, so the empty page hides when a loading page exists and is
         // visible, or when the adapter is not empty. It shows only when neither is true.
         if (loadingPage != null && loadingPage.getVisibility() == VISIBLE || !pci.isEmpty2()) {
            emptyPage.setVisibility(GONE);
         } else {
            emptyPage.setVisibility(VISIBLE);
         }
      }
   }

   private void removeStatePages() {
      if (emptyPage != null) {
         removeView(emptyPage);
      }
      if (errorPage != null) {
         removeView(errorPage);
      }
      if (loadingPage != null) {
         removeView(loadingPage);
      }
   }

   void rebuildChildren() {
      List<View> views = new ArrayList<>();
      for (int i = 0; i < getChildCount(); i++) {
         View childAt = getChildAt(i);
         if (childAt != null && childAt != loadingPage && childAt != errorPage && childAt != emptyPage)
            views.add(childAt);
      }
      // Inserting each page at index 0 puts the error page in front of the empty page, with both
      // behind the content. The else branch appends them after the content, with error above
      // empty.
      if (contentInFront) {
         if (emptyPage != null) {
            addView(emptyPage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
         }
         if (errorPage != null) {
            addView(errorPage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
         }
      } else {
         if (emptyPage != null) {
            addView(emptyPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
         }
         if (errorPage != null) {
            addView(errorPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
         }
      }
      // New pages start hidden; the loading page's visibility is not changed here.
      setIsError(false);
      setIsEmpty(false);
      // Added last so it is drawn above the content and both other pages.
      if (loadingPage != null) {
         addView(loadingPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      }
   }

   public void bindAdapter(RecyclerView.Adapter adapter) {
      // Adapters that do not implement PageContainerInterface are ignored, and no empty-page
      // tracking happens for them.
      if (adapter instanceof PageContainerInterface) {
         RecyclerView.AdapterDataObserver adapterDataObserver = new EmptyPageAdapterObserver(this, adapter);
         adapter.registerAdapterDataObserver(adapterDataObserver);
      }
   }

   /**
    * Clears the loading and error pages first, so at most the empty page is left showing.
    */
   public void showEmptyState(boolean show) {
      setIsLoading(false);
      setIsError(false);
      setIsEmpty(show);
   }

   public View getErrorPage(){
      return  errorPage;
   }

   public View getLoadingPage() {
      return loadingPage;
   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // Raises a shown loading page again after each layout, keeping it above children that were
      // added after it.
      if (this.loadingPage != null && this.loadingPage.isShown()) {
         loadingPage.bringToFront();
      }
   }

   public void setEmptyPage(int layoutId) {
      // Inflated with this container as parent only for its layout params; rebuildChildren
      // attaches it with MATCH_PARENT params.
      setEmptyPage(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
   }

   public void setEmptyPage(View emptyPage) {
      removeStatePages();
      this.emptyPage = emptyPage;
      rebuildChildren();
      setIsEmpty(false);
      invalidate();
   }

   public void setErrorPage(View errorPage) {
      removeStatePages();
      this.errorPage = errorPage;
      rebuildChildren();
      setIsError(false);
      invalidate();
   }

   public void setIsEmpty(boolean isEmpty) {
      // Each of the three setIs methods is a no-op apart from logging when its page is null.
      Log.d("PageContentContainer", "=========================>>>>>>>>> setIsEmpty " + isEmpty);
      if (emptyPage != null) {
         emptyPage.setVisibility(isEmpty ? VISIBLE : GONE);
      }
   }

   public void setIsError(boolean isError) {
      Log.d("PageContentContainer", "=========================>>>>>>>>> setIsError " + isError);
      if (errorPage != null) {
         errorPage.setVisibility(isError ? VISIBLE : GONE);
      }
   }

   public void setIsLoading(boolean isLoading) {
      Log.d("PageContentContainer", "=========================>>>>>>>>> setIsLoading " + isLoading);
      if (loadingPage != null) {
         loadingPage.setVisibility(isLoading ? VISIBLE : GONE);
         // Raised even when being hidden, so it keeps its top position for the next time it is
         // shown.
         loadingPage.bringToFront();
      }
   }

   public void setLoadingPage(View loadingPage) {
      removeStatePages();
      this.loadingPage = loadingPage;
      rebuildChildren();
      invalidate();
   }

   /**
    * Calls updateEmptyPage on each of the four overridden change events; bindAdapter builds it
    * only for PageContainerInterface adapters, so the cast holds.
    */
   static class EmptyPageAdapterObserver extends RecyclerView.AdapterDataObserver {
      final PageContainer container;
      final RecyclerView.Adapter adapter;

      EmptyPageAdapterObserver(PageContainer container, RecyclerView.Adapter adapter) {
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
}
