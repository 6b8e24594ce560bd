/*
 * Lets code that holds only the activity reach its option dialog manager by casting.
 */
package com.cybezo.widget.optiondialog;

/**
 * A host (an activity) that owns an {@link OptionDialogManager}; option dialogs are shown on it.
 */
public interface OptionDialogManagerImpl {
    OptionDialogManager getOptionDialogManager();
}
