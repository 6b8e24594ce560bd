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

}
