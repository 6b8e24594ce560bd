/*
 * Finds a root view for a target, then walks the target's class chain upward from its own class.
 * It stops at Object or at the first framework class. For each field marked ViewBind, it looks up
 * the view by id under that root, optionally sets its text, and writes the view into the field by
 * reflection.
 */
package com.cybezo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cybezo.widget.annotations.ViewBind;

import java.lang.reflect.Field;

/**
 * Fills the {@link ViewBind} fields of an object (its class and superclasses) with the views
 * found under a root view.
 */
public final class ViewBinder {

    private ViewBinder() {
    }

    /**
     * Binds an activity, dialog, support fragment or view against its own content.
     */
    public static void bind(Object target) {
        // The root is the window's decor view for activities and dialogs, the fragment's own view,
        // or the target itself when it is a view; any other type has no root.
        View root = null;
        if (target instanceof Activity) {
            root = ((Activity) target).getWindow().getDecorView();
        } else if (target instanceof Dialog) {
            root = ((Dialog) target).getWindow().getDecorView();
        } else if (target instanceof Fragment) {
            root = ((Fragment) target).getView();
        } else if (target instanceof View) {
            root = (View) target;
        }
        // A fragment whose view is not yet created also has no root and ends up here.
        if (root == null) {
            throw new IllegalArgumentException("No root view to bind " + target);
        }
        bind(target, root);
    }

    public static void bind(Object target, View root) {
        // Unlike the single-argument form, null input is ignored quietly.
        if (target == null || root == null) {
            return;
        }
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            String name = cls.getName();
            // Stops at framework superclasses such as Activity, so only the app's own classes are
            // scanned for annotations.
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : cls.getDeclaredFields()) {
                ViewBind bind = field.getAnnotation(ViewBind.class);
                if (bind == null) {
                    continue;
                }
                // A nonzero id wins over value, so ViewBind(id = a) and ViewBind(a) bind the same
                // view.
                int id = bind.id() != 0 ? bind.id() : bind.value();
                View view = root.findViewById(id);
                // The text is set only when the view exists and is a TextView; other view types
                // keep their own content.
                if (view != null && bind.text() != 0 && view instanceof TextView) {
                    ((TextView) view).setText(bind.text());
                }
                try {
                    field.setAccessible(true);
                    // A view that was not found leaves the field set to null rather than failing.
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot bind field " + field, e);
                } catch (IllegalArgumentException e) {
                    // Field.set throws this when the found view's class does not match the field's
                    // declared type.
                    throw new IllegalStateException("View " + view + " does not fit field " + field, e);
                }
            }
        }
    }
}
