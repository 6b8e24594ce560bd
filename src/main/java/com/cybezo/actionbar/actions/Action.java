/*
 * Fixed set of action bar actions, each bound at declaration to the string resource that labels
 * its button.
 */
package com.cybezo.actionbar.actions;

import com.cybezo.ruijie.R;

/**
 * The actions an action bar icon can stand for, each with the word that its button shows.
 */
public enum Action {
    add(R.string.add), mark(R.string.quick_access), mark_read(R.string.mark_as_read), more(R.string.more), scan(R.string.scan),
    select(R.string.multiple_select), preview_open(R.string.action_thumbnails), preview_close(R.string.close), delete(R.string.delete),
    comment(R.string.comment), clear(R.string.clear_all), view(R.string.open), collection(R.string.menu_collection_message), collab(R.string.collaber_title);

    /**
     * A string resource id from R, not the text itself, so it must be resolved through a Context
     * before display.
     */
    public final int word;

    Action(int word) {
        this.word = word;
    }
}
