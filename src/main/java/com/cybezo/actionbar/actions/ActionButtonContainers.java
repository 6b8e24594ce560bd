/*
 * Immutable group of actions built only through of, and asked through contains whether a given
 * action belongs to the group.
 */
package com.cybezo.actionbar.actions;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The actions an action bar icon is grouped with: while the bar shows an icon of one of these
 * actions (for example the select icon of a select mode), the grouped icon is hidden.
 */
public final class ActionButtonContainers {
    private final Set<Action> actions;

    private ActionButtonContainers(Set<Action> actions) {
        // Only the EnumSet made in of reaches here and nothing else keeps it, so the wrapped set
        // never changes after construction.
        this.actions = Collections.unmodifiableSet(actions);
    }

    public static ActionButtonContainers of(Action... actions) {
        // EnumSet keeps the actions in declaration order and drops duplicates, so of(add, add)
        // holds one entry.
        Set<Action> set = EnumSet.noneOf(Action.class);
        // A null array gives an empty set, and contains then answers false for every action.
        if (actions != null) {
            Collections.addAll(set, actions);
        }
        return new ActionButtonContainers(set);
    }

    public boolean contains(Action action) {
        return actions.contains(action);
    }

    public Set<Action> getActions() {
        return actions;
    }
}
