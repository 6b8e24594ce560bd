/*
 * Adapts a list of items to a RecyclerView while a pluggable ViewBinder creates and binds the
 * rows. getItemViewType asks the binder whether a position is view type 1 or 0, and
 * onCreateViewHolder and onBindViewHolder forward to the same binder. With no binder set, no
 * holder is created and binding does nothing. setItems replaces the whole list, optionally sorting
 * it first, and triggers a full refresh.
 */
package com.cybezo.filepicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BindableArrayAdapter<T> extends RecyclerView.Adapter
{
  private BindableArrayAdapter.ViewBinder<T> viewBinder;
  private List<T> items;
  private final int layoutRes;
  private final LayoutInflater inflater;

  public BindableArrayAdapter(Context paramContext, int paramInt)
  {
    this.viewBinder = null;
    this.items = new ArrayList();
    this.layoutRes = paramInt;
    this.inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
  }

  @Override
  public int getItemCount()
  {
    // The list can be null because setItems stores whatever it is given, so a null list counts as
    // zero rows.
    if (this.items != null)
      return this.items.size();
    return 0;
  }

  @Override
  public int getItemViewType(int paramInt)
  {
    int i = 0;
    // Without a binder every position is view type 0; with one, the binder sees both the position
    // and the item at it.
    if ((this.viewBinder != null) && (this.viewBinder.matchesViewType(paramInt, getItem(paramInt))))
      i = 1;
    return i;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    if (this.viewBinder != null)
      return this.viewBinder.createViewHolder(paramViewGroup, paramInt);
    return null;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    if (this.viewBinder != null)
      this.viewBinder.bindViewHolder(paramViewHolder, getItem(paramInt), paramInt);
  }

  public void setViewBinder(BindableArrayAdapter.ViewBinder paramViewBinder)
  {
    this.viewBinder = paramViewBinder;
  }

  public void setItems(List<T> paramList, Comparator paramComparator)
  {
    // Sorting happens in place on the caller's list and that same list object is kept, so later
    // changes the caller makes to it reach the adapter; a null comparator keeps the given order.
    if ((paramList != null) && (paramComparator != null))
      Collections.sort(paramList, paramComparator);
    this.items = paramList;
    notifyDataSetChanged();
  }

  public void clear()
  {
    // Empties the stored list in place, which is the same object the caller passed to setItems,
    // and sends no change notification itself.
    if (this.items != null)
      this.items.clear();
  }

  public T getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  /**
   * Creates and binds the rows of a BindableArrayAdapter; matchesViewType picks view type 1 for a
   * position, any other position gets view type 0.
   */
  public interface ViewBinder<T>
  {
    boolean matchesViewType(int position, T item);

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(RecyclerView.ViewHolder holder, T item, int position);
  }
}
