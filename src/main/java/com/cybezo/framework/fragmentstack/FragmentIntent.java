/*
 * Describes a page for a FragmentStackManager to open: either a target class or an action name,
 * optional arguments, the launch mode and the enter and exit animations. The setters return the
 * same object so calls can be chained before the intent is handed over.
 */
package com.cybezo.framework.fragmentstack;

import android.os.Bundle;

import com.cybezo.ruijie.R;

/**
 * What a FragmentStackManager should open: a fragment class, or an action registered with
 * registerFragmentClass, plus its arguments, the launch mode and the slide animations.
 * Mode 0 always pushes a new page; mode 1 brings an equal page (same class and stack key) of the
 * stack back to the top instead.
 */
public class FragmentIntent {

    public static final int MODE_STANDARD = 0;
    public static final int MODE_SINGLE = 1;

    private Class<?> targetClass;
    private String action;
    private Bundle bundle;
    /**
     * Defaults to a plain push; pass MODE_SINGLE to mode() to reuse an equal page already on the
     * stack.
     */
    private int mode = MODE_STANDARD;
    /**
     * Both animations default to a slide from the right; 0 in either field means no animation.
     */
    private int enterAnim = R.anim.slide_right_in;
    private int exitAnim = R.anim.slide_left_out;

    /**
     * Only targetClass is set here, so getAction returns null for an intent built from a class.
     */
    public FragmentIntent(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * Only action is set here, so getTargetClass returns null for an intent built from an action
     * name.
     */
    public FragmentIntent(String action) {
        this.action = action;
    }

    public FragmentIntent bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public FragmentIntent mode(int mode) {
        this.mode = mode;
        return this;
    }

    /** The page appears (or comes back) without the slide animation. */
    public FragmentIntent noAnimation() {
        // Both values are cleared together, so the page can't keep one slide animation while
        // losing the other.
        this.enterAnim = 0;
        this.exitAnim = 0;
        return this;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public String getAction() {
        return action;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getMode() {
        return mode;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }
}
