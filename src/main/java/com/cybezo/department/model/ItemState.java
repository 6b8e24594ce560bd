package com.cybezo.department.model;

/**
 * Packs three booleans into bits 0, 1 and 2 of an int; setting or clearing one bit leaves the
 * others intact, e.g. setFlag2(5, true) gives 7.
 */
public class ItemState {
    public static int setFlag1(int state, boolean isFlag1) {
        if (isFlag1) {
            return state | (1 << 0);
        } else {
            return state & ~(1 << 0);
        }
    }

    public static boolean isFlag1(int state) {
        return ((state >> 0) & 1) == 1;
    }

    public static int setFlag2(int state, boolean isFlag2) {
        if (isFlag2) {
            return state | (1 << 1);
        } else {
            return state & ~(1 << 1);
        }
    }

    public static boolean isFlag2(int state) {
        return ((state >> 1) & 1) == 1;
    }


    public static int setFlag4(int state, boolean isFlag4) {
        if (isFlag4) {
            return state | (1 << 2);
        } else {
            return state & ~(1 << 2);
        }
    }

    public static boolean isFlag4(int state) {
        return ((state >> 2) & 1) == 1;
    }

    // Named views of the flags: flag 1 is "checked", flag 2 "selectable" (the row takes part in
    // selection), flag 4 "locked" (selection is full, so an unchecked row cannot be added).

    public static boolean isChecked(int state) {
        return isFlag1(state);
    }

    public static int setChecked(int state, boolean checked) {
        return setFlag1(state, checked);
    }

    public static boolean isEnabled(int state) {
        return isFlag2(state);
    }

    public static int setSelectable(int state, boolean selectable) {
        return setFlag2(state, selectable);
    }

    /** A row that is not selectable only opens on a tap. */
    public static boolean isClickOnly(int state) {
        return !isFlag2(state);
    }

    public static boolean isLocked(int state) {
        return isFlag4(state);
    }

    /** A locked row cannot be toggled; the default state 0 is not disabled. */
    public static boolean isDisabled(int state) {
        return isFlag4(state);
    }
}
