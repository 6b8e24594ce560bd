/*
 * Marks a fragment or activity that owns a fragment stack manager.
 */
package com.cybezo.framework.fragmentstack;

public interface FragmentStackManageInterface {
    FragmentStackManager getStackManager();
}
