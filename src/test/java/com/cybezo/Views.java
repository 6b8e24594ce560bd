/*
 * Static helpers that the UI tests share: depth-first searches of a view tree by type, text or
 * visibility; clicks that climb to a clickable parent; a bracketed dump of the visible texts; and
 * settle, which alternates simulated looper time with real sleeps so that work on other threads
 * can finish. tickOnTabs and onTop build on these to drive a tabbed picker and to fake the
 * system's task list.
 */
package com.cybezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.robolectric.shadows.ShadowAppTask;

/** What the tests read off a screen: its texts, its first input and shown list; and letting the main looper run. */
public final class Views {

    private Views() {
    }

    /**
     * Returns the first EditText in depth-first order, whether it is shown or not, or null if
     * there is none.
     */
    public static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    public static RecyclerView findList(View v) {
        // isShown requires the view and every ancestor to be visible, so a list on a hidden tab is
        // passed over and the list on the open tab is found.
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The shown TextView whose text is exactly this. */
    public static View find(View view, String text) {
        // contentEquals compares the characters only, so styled text still matches; the match must
        // cover the whole text, not just a part of it.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Hidden groups are still descended, but nothing under them can pass isShown.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of this type. */
    public static View find(View view, Class<?> type) {
        // A group that matches the type is returned before any of its children are looked at.
        if (view.isShown() && type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or its nearest clickable parent. */
    public static void click(View view) {
        // A null view fails here with a clear assertion instead of a NullPointerException inside
        // the loop.
        org.junit.Assert.assertNotNull(view);
        View v = view;
        // Texts usually sit in a non-clickable TextView inside a clickable row, so the climb finds
        // the row. It stops at the root, whose parent is not a View.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        // A switch toggles on a click and reports no click listener.
        org.junit.Assert.assertTrue("not clickable: " + view, v.performClick() || v instanceof android.widget.CompoundButton);
    }

    /** The visible texts, each as [text]. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Unlike find, this checks only the view's own visibility, and a hidden view stops the
        // walk into its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so a screen with the labels "Send" and "" gives "[Send]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Runs the main looper for steps x 100 ms, giving background work time in between. */
    public static void settle(int steps) throws InterruptedException {
        // With steps set to 20, the looper runs 2 s of simulated time while other threads get
        // about 1 s of real time.
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** In a picker with tabs, each tab opened in turn and the row with this name ticked in its list: tab, row, tab, row, ... */
    public static void tickOnTabs(Activity picker, String... tabsAndRows) throws InterruptedException {
        View root = picker.getWindow().getDecorView();
        // Arguments are taken two at a time; an odd number of them fails with an index error on
        // the last row.
        for (int i = 0; i < tabsAndRows.length; i += 2) {
            click(find(root, tabsAndRows[i]));
            // Opening a tab loads its list, and the longer wait lets the list fill before the row
            // is searched.
            settle(20);
            // The row is searched for only in the first shown list, which is the list of the tab
            // just opened.
            click(find(findList(root), tabsAndRows[i + 1]));
            settle(10);
        }
    }

    /** The system's task list, which the app asks before it shows an error, has this screen on top. */
    public static void onTop(Activity screen) {
        // Only topActivity is filled in, and this fake task is the only one the shadow
        // ActivityManager then reports.
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = screen.getComponentName();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
    }
}
