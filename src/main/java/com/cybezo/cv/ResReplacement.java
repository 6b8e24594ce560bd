package com.cybezo.cv;

/**
 * Lets the host app supply its own resource for a scanner text; 0 or a negative id keeps the
 * built-in one.
 */
public interface ResReplacement {
    int getResId(ResType resType);
}
