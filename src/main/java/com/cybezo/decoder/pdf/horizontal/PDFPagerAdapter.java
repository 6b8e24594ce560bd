/*
 * Base pager adapter. Subclasses supply the page count, create and destroy a view for each
 * position, and match views to items, while each ViewGroup overload forwards to a deprecated View
 * overload. It keeps one privately set DataSetObserver and a DataSetObservable, and notifies both
 * on notifyDataSetChanged. onPageSwitched and onPageReset are hooks that do nothing by default.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PDFPagerAdapter {

    private final DataSetObservable observable = new DataSetObservable();
    private DataSetObserver observer;

    public abstract int getCount();

    public float getPageWidth(int position) {
        return 1.f;
    }

    @Deprecated
    public Object instantiateItem(View container, int position) {
        // The ViewGroup overload calls this one, so a subclass must override one of the pair or
        // every instantiation throws.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    @Deprecated
    public void startUpdate(View container) {
    }

    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    @Deprecated
    public void destroyItem(View container, int position, Object object) {
        // Same rule as instantiateItem: override either destroyItem overload, or removal throws.
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    public void onPageSwitched(int currentPosition, int previousPosition) {

    }

    public void onPageReset(int position) {

    }

    @Deprecated
    public void finishUpdate(View container) {
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    public abstract boolean isViewFromObject(View view, Object object);

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Deprecated
    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    public int getItemPosition(Object object) {
        return -1;
    }

    public void notifyDataSetChanged() {
        // The single observer is read under the adapter's lock because setObserver can swap it
        // from another thread; the observable is notified outside the lock.
        synchronized (this) {
            if (observer != null) {
                observer.onChanged();
            }
        }
        observable.notifyChanged();
    }


    /**
     * Replaces any earlier observer; passing null stops the direct notifications, while the
     * observable is still notified.
     */
    void setObserver(DataSetObserver observer) {
        synchronized (this) {
            this.observer = observer;
        }
    }

}
