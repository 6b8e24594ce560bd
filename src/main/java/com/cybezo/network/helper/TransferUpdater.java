/*
 * Keeps a keyed table of transfer records and bridges transfer engine callbacks to UI listeners.
 * Engine events arrive by task id, are matched to a tracked record with getById and applied to it;
 * the record then notifies its observers, and update fans that change out to the global listeners
 * first and then to listeners registered under the record's key. The records table and lastStates
 * are guarded by this object's lock and keyedListeners by its own, and listener calls run outside
 * both locks.
 */
package com.cybezo.network.helper;

import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.TransferUpdateable;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.network.fransfer.base.StateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the transfer records of one helper (uploads, previews, offline copies) and relays their
 * state changes to listeners.
 * <ul>
 * <li>Records are kept by getKey(record), so starting a record whose key is already tracked
 * replaces the old one (e.g. one preview per FileItem).</li>
 * <li>As StateChangeListener of the Uploader/Downloader it maps the request events, by task id,
 * onto the record: progress -> update, error -> onException, complete -> onSuccess(result).</li>
 * <li>It observes each record (records are Observables): a cancelled record stops being tracked,
 * and every change reaches the listeners as onStateChange(record, previous state, data).</li>
 * </ul>
 * A running record is one that has not succeeded, failed or been cancelled.
 */
public class TransferUpdater<T extends TransferUpdateable> implements StateChangeListener, Observer {
    /**
     * Insertion-ordered, so the lists come back in start order; a restarted key is removed and put
     * again, which moves it to the end.
     */
    private final LinkedHashMap<Object, T> records = new LinkedHashMap<>();
    /**
     * The state each record had at its last notification, which gives listeners the previous
     * state.
     */
    private final HashMap<T, BaseState> lastStates = new HashMap<>();
    private final CopyOnWriteArrayList<OnTransferStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Listener lists per key, guarded by synchronizing on the map; an emptied list is dropped.
     */
    private final Map<Object, CopyOnWriteArrayList<OnTransferStateChangeListener>> keyedListeners = new HashMap<>();

    /**
     * The key a record is tracked under; by default the record itself.
     */
    protected Object getKey(T data) {
        return data;
    }

    /**
     * Tracks the record (replacing one with the same key), starts observing it and marks it
     * started.
     */
    public void start(T record) {
        if (record == null) {
            return;
        }
        synchronized (this) {
            Object key = getKey(record);
            T old = records.remove(key);
            // The replaced record is no longer observed and its last state is forgotten, so its
            // later changes reach no listener; restarting the same record keeps its last state.
            if (old != null && old != record) {
                old.deleteObserver(this);
                lastStates.remove(old);
            }
            records.put(key, record);
        }
        // Observer registration and onStart run after the lock is released.
        record.deleteObserver(this);
        record.addObserver(this);
        record.onStart();
    }

    public synchronized T getById(int taskId) {
        for (T record : records.values()) {
            // The first record in start order with this task id wins; an unknown id gives null, so
            // its engine events are ignored.
            if (record.task_id == taskId) {
                return record;
            }
        }
        return null;
    }

    public synchronized ArrayList<T> getRunningList() {
        // A fresh copy each time, which the caller may change freely.
        ArrayList<T> list = new ArrayList<>();
        for (T record : records.values()) {
            if (!record.isSucceed() && !record.isFault() && !record.isCanceled()) {
                list.add(record);
            }
        }
        return list;
    }

    public synchronized ArrayList<T> getFailedList() {
        ArrayList<T> list = new ArrayList<>();
        for (T record : records.values()) {
            if (record.isFault()) {
                list.add(record);
            }
        }
        return list;
    }

    /**
     * Stops tracking every record; listeners stay registered.
     */
    public void clear() {
        List<T> removed;
        synchronized (this) {
            // Copied under the lock, then unobserved outside it; keyed listeners are kept as well.
            removed = new ArrayList<>(records.values());
            records.clear();
            lastStates.clear();
        }
        for (T record : removed) {
            record.deleteObserver(this);
        }
    }

    private synchronized void remove(T record) {
        for (Iterator<T> it = records.values().iterator(); it.hasNext(); ) {
            // Compared by identity, so the record leaves the table under whatever key it was
            // stored.
            if (it.next() == record) {
                it.remove();
            }
        }
        lastStates.remove(record);
        record.deleteObserver(this);
    }

    //---------------- listeners ----------------

    public void addListener(OnTransferStateChangeListener listener) {
        if (listener != null) {
            // A listener already present is not added again, so it is called once per change.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(OnTransferStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void addStateChangeListener(OnTransferStateChangeListener listener) {
        addListener(listener);
    }

    public void removeStateChangeListener(OnTransferStateChangeListener listener) {
        removeListener(listener);
    }

    /**
     * A listener for the records whose key (getKey) equals key only.
     */
    public void addListener(Object key, OnTransferStateChangeListener listener) {
        if (key == null || listener == null) {
            return;
        }
        synchronized (keyedListeners) {
            // Keys are matched with equals, the same way the records table is keyed.
            CopyOnWriteArrayList<OnTransferStateChangeListener> list = keyedListeners.get(key);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                keyedListeners.put(key, list);
            }
            list.addIfAbsent(listener);
        }
    }

    public void removeListener(Object key, OnTransferStateChangeListener listener) {
        if (key == null) {
            return;
        }
        synchronized (keyedListeners) {
            CopyOnWriteArrayList<OnTransferStateChangeListener> list = keyedListeners.get(key);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    keyedListeners.remove(key);
                }
            }
        }
    }

    public void addStateChangeListener(Object key, OnTransferStateChangeListener listener) {
        addListener(key, listener);
    }

    public void removeStateChangeListener(Object key, OnTransferStateChangeListener listener) {
        removeListener(key, listener);
    }

    /**
     * A record changed (it called notifyObservers).
     */
    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable observable, Object data) {
        T record = (T) observable;
        BaseState previous;
        synchronized (this) {
            // previous is null the first time a record reports after it starts being tracked.
            previous = lastStates.put(record, record.state);
        }
        // A cancelled record is untracked before listeners run, so they already see it missing
        // from getRunningList and getById.
        if (record.isCanceled()) {
            remove(record);
        }
        for (OnTransferStateChangeListener listener : listeners) {
            listener.onStateChange(record, previous, data);
        }
        List<OnTransferStateChangeListener> keyed = null;
        Object key = getKey(record);
        synchronized (keyedListeners) {
            if (key != null && keyedListeners.containsKey(key)) {
                // The keyed list is copied under the map lock and called outside it, so a listener
                // may add or remove listeners while being called.
                keyed = new ArrayList<>(keyedListeners.get(key));
            }
        }
        if (keyed != null) {
            for (OnTransferStateChangeListener listener : keyed) {
                listener.onStateChange(record, previous, data);
            }
        }
    }

    //---------------- StateChangeListener (uploader / downloader events) ----------------

    @Override
    public void onProgress(int id, long current, long total) {
        T record = getById(id);
        // Events for a cancelled record are ignored, so a late progress or result is not applied
        // to it.
        if (record != null && !record.isCanceled()) {
            // update takes total before current, the reverse of this event's order.
            record.update(total, current);
        }
    }

    @Override
    public void onError(int id, Exception e) {
        T record = getById(id);
        if (record != null && !record.isCanceled()) {
            record.onException(e);
        }
    }

    /**
     * result is the upload's response body (the new FileItem JSON) or the downloaded file's path.
     */
    @Override
    public void onComplete(int id, String result) {
        T record = getById(id);
        if (record != null && !record.isCanceled()) {
            record.onSuccess(result);
        }
    }

    /**
     * The request left its queue; its outcome was already reported through the other events.
     */
    @Override
    public void onDone(int id) {
    }
}
