/*
 * Hit-testing helpers for view trees: a depth-first walk collects every visible view whose window
 * rectangle holds a point. Two more helpers convert touch points into a view's own coordinates or
 * test them against a child's position in its parent.
 */
package com.cybezo.utils;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Hit tests on view trees.
 */
public class WidgetUtils {

    private WidgetUtils() {
    }

    /**
     * Every shown view under the root (the root included) whose window area holds the point,
     * given in the root's window coordinates; parents come before their children.
     */
    public static ArrayList<View> findViewsAt(ViewGroup root, float x, float y) {
        ArrayList<View> result = new ArrayList<>();
        if (root == null) {
            return result;
        }
        collectViewsAt(root, x, y, result);
        return result;
    }

    public static ArrayList<View> findViewsUnder(ViewGroup root, float x, float y) {
        return findViewsAt(root, x, y);
    }

    private static void collectViewsAt(View view, float windowX, float windowY, ArrayList<View> result) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Bounds are half-open: a point on the left or top edge hits, while x equal to left plus
        // width misses.
        if (windowX < location[0] || windowY < location[1]
                || windowX >= location[0] + view.getWidth() || windowY >= location[1] + view.getHeight()) {
            return;
        }
        // Added before recursing, so the list is in pre-order: each parent first, then its
        // children by index.
        result.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViewsAt(group.getChildAt(i), windowX, windowY, result);
            }
        }
    }

    /** The event's point in the view's own coordinates. */
    public static PointF getLocalPoint(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Raw coordinates are screen-based, so subtracting the view's screen position gives local
        // ones, e.g. raw x 300 with the view at 100 gives 200.
        return new PointF(event.getRawX() - location[0], event.getRawY() - location[1]);
    }

    /** True when the point, in the coordinates of the child's parent, lies on the child. */
    public static boolean isPointInView(View child, float x, float y) {
        if (child == null) {
            return false;
        }
        // Translation is added to the layout position so a moved view is tested where it is drawn;
        // scale and rotation are not taken into account.
        float left = child.getLeft() + child.getTranslationX();
        float top = child.getTop() + child.getTranslationY();
        return x >= left && x < left + child.getWidth() && y >= top && y < top + child.getHeight();
    }
}
