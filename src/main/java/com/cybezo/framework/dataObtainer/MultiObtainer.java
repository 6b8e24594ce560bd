/*
 * Hands a pair of load flags to registered obtainers through onResult, optionally holding an
 * entry's result until a callback is released. notifyObtainers stores the flags on every entry and
 * delivers at once to entries without a callback. Entries with a callback keep their flags until
 * removeObtainer is called with that same callback reference. Every notified obtainer also joins a
 * set, and removeObtainer calls onObtainersEmpty once that set is empty. Entries are never taken
 * out of the list, so each is notified again on every later notifyObtainers call.
 */
package com.cybezo.framework.dataObtainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class MultiObtainer {


    private final List<ObtainerInfo> obtainerInfos = new ArrayList<ObtainerInfo>();

    /**
     * Filled only by notifyObtainers; as a HashSet it counts an obtainer registered twice once, so
     * one removeObtainer call takes it out.
     */
    private final HashSet<ObtainerRegisterable> registerables = new HashSet<ObtainerRegisterable>();

    public abstract void onObtainersEmpty();

    public void addObtainer(ObtainerRegisterable task) {
        addObtainerWithCallback(task, null);
    }

    public void addObtainerWithCallback(ObtainerRegisterable task, ObtainerRegisterable callback) {
        obtainerInfos.add(new ObtainerInfo(task, callback));
    }

    static class ObtainerInfo {
        final ObtainerRegisterable obtainer;
        final ObtainerRegisterable callback;
        private Boolean secondFlag = null;
        private Boolean firstFlag = null;

        public ObtainerInfo(ObtainerRegisterable task, ObtainerRegisterable callback) {
            this.obtainer = task;
            this.callback = callback;
        }

        final void setFlags(boolean firstFlag, boolean secondFlag) {
            this.secondFlag = secondFlag;
            this.firstFlag = firstFlag;
        }

        private void clearFlags() {
            this.firstFlag = this.secondFlag = null;
        }

        public void deliverResult() {
            obtainer.onResult(firstFlag, secondFlag);
            clearFlags();
        }

        /**
         * True only for an entry that still holds undelivered flags and whose callback is the very
         * same reference; deliverResult clears the flags, so each notification reaches an entry at
         * most once.
         */
        public boolean matches(ObtainerRegisterable callback) {
            if (firstFlag == null || secondFlag == null) return false;
            return this.callback != null && this.callback == callback;
        }
    }

    public void notifyObtainers(boolean firstDataFlag, boolean secondDataFlag) {
        List<ObtainerInfo> deliverList = new ArrayList<ObtainerInfo>();
        for (final ObtainerInfo obtainerInfo : obtainerInfos) {
            registerables.add(obtainerInfo.obtainer);
            if (obtainerInfo.callback != null) {
                obtainerInfo.setFlags(firstDataFlag, secondDataFlag);
            } else {
                deliverList.add(obtainerInfo);
                obtainerInfo.setFlags(firstDataFlag, secondDataFlag);
            }
        }
        // Delivery waits until every entry has its flags and has joined the set, so an onResult
        // that calls back into this object sees the whole round.
        for (final ObtainerInfo obtainerInfo : deliverList) {
            obtainerInfo.deliverResult();
        }
    }

    public synchronized void removeObtainer(ObtainerRegisterable task) {
        registerables.remove(task);
        if (registerables.size() <= 0) {
            onObtainersEmpty();
        }
        // Example: A has no callback and B has callback C; notifyObtainers(true, false) calls
        // A.onResult(true, false) at once, and a later removeObtainer(C) calls B.onResult(true,
        // false).
        ObtainerInfo obtainerInfo = findObtainerInfo(task);
        if (obtainerInfo != null) {
            obtainerInfo.deliverResult();
        }
    }

    public ObtainerInfo findObtainerInfo(ObtainerRegisterable obtainer) {
        for (final ObtainerInfo obtainerInfo : obtainerInfos) {
            if (obtainerInfo.matches(obtainer)) {
                return obtainerInfo;

            }

        }
        return null;
    }
}
