/*
 * Keeps usage events in memory: after start, each event raises a per-type count when it has an
 * EventType and a per-name count, and appends a timestamped Record to a list that holds at most
 * the newest 200. All state is static and guarded by the class lock, because record, start, init
 * and the readers synchronize on AnalysisManager. The trackEvent variants and the menu,
 * department, upload and error helpers all pass through record, while getEventCount and getRecords
 * read the results back.
 */
package com.cybezo.analysis;

import android.content.Context;

import com.cybezo.utils.AppDebug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage analytics. The analytics service of the original build is an outside host, so here the
 * events are only kept on the device (counts plus a bounded list of the latest records) and
 * logged in debug builds; nothing is sent anywhere.
 */
public class AnalysisManager {

    private static final String TAG = "AnalysisManager";
    /**
     * Only the record list is capped; both count maps gain an entry for every new name and are
     * never trimmed.
     */
    private static final int MAX_RECORDS = 200;

    /** One recorded event. */
    public static class Record {
        public final String name;
        public final String detail;
        public final long time;

        Record(String name, String detail) {
            this.name = name;
            this.detail = detail;
            this.time = System.currentTimeMillis();
        }
    }

    /**
     * init only sets this flag and does not use the Context.
     */
    private static boolean initialized;
    private static boolean started;
    private static final Map<EventType, Integer> eventCounts = new EnumMap<>(EventType.class);
    private static final Map<String, Integer> namedCounts = new LinkedHashMap<>();
    private static final List<Record> records = new ArrayList<>();

    private AnalysisManager() {
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    /** Starts recording; events before start are dropped. */
    public static synchronized void start(Context context) {
        if (!initialized) {
            // Calling start without init runs init first, so either call order ends in the same
            // state.
            init(context);
        }
        started = true;
    }

    private static synchronized void record(EventType type, String name, String detail) {
        if (!started) {
            return;
        }
        // Only trackEvent passes a type; the string helpers pass null, so their events are counted
        // by name alone.
        if (type != null) {
            Integer count = eventCounts.get(type);
            eventCounts.put(type, count == null ? 1 : count + 1);
        }
        // For a typed event the name is type.name(), so the same event is counted in both maps.
        Integer count = namedCounts.get(name);
        namedCounts.put(name, count == null ? 1 : count + 1);
        records.add(new Record(name, detail));
        // The record is added before trimming, so the list settles at exactly MAX_RECORDS: the
        // 201st add removes index 0, the oldest record, and remove(0) shifts every remaining
        // element.
        if (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
        AppDebug.logDebug(TAG, "event " + name + (detail != null ? " (" + detail + ")" : ""));
    }

    public static void trackEvent(Context context, EventType type) {
        if (type != null) {
            // A null type is ignored completely and is not counted under any name.
            record(type, type.name(), null);
        }
    }

    public static void onEvent(Context context, EventType type) {
        // onEvent, logEvent and sendEvent all behave exactly like trackEvent.
        trackEvent(context, type);
    }

    public static void logEvent(Context context, EventType type) {
        trackEvent(context, type);
    }

    public static void sendEvent(Context context, EventType type) {
        trackEvent(context, type);
    }

    /** A menu item picked in a folder's detail page, by its text. */
    public static void trackMenuEvent(Context context, String menuText) {
        // menuText is concatenated as is, so a null text is recorded under the name Menu_null.
        record(null, "Menu_" + menuText, null);
    }

    /** A menu item picked in a folder list, by its text. */
    public static void trackMenuClick(Context context, String menuText) {
        record(null, "MenuClick_" + menuText, null);
    }

    /** A department space opened from the home page. */
    public static void trackDepartmentOpened(Context context, Object department) {
        record(null, "Open_Department", department != null ? String.valueOf(department) : null);
    }

    /** Files queued for upload; only their number is kept. */
    public static void recordUpload(Context context, List<?> files) {
        // The detail is the count as text: a list of three files gives "3", and a null list gives
        // "0".
        record(null, "Upload_files", String.valueOf(files != null ? files.size() : 0));
    }

    /** An unexpected state worth reporting: logged, counted, never sent. */
    public static void reportError(Throwable error) {
        AppDebug.logException(TAG, "reported error", error);
        // The error is logged even before start but only recorded after it; a null error gives a
        // null detail.
        record(null, "Error", error != null ? error.getClass().getName() + ": " + error.getMessage() : null);
    }

    public static synchronized int getEventCount(EventType type) {
        // A type never recorded reports 0, not null.
        Integer count = eventCounts.get(type);
        return count == null ? 0 : count;
    }

    public static synchronized List<Record> getRecords() {
        // The copy is taken under the lock, so callers can iterate it while new events arrive; the
        // Record objects are shared but have only final fields.
        return Collections.unmodifiableList(new ArrayList<>(records));
    }
}
