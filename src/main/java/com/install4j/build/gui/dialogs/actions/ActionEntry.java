package com.install4j.build.gui.dialogs.actions;

import com.install4j.api.actions.Action;
import org.jetbrains.annotations.NotNull;

/**
 * An action to be added to an action list: the action bean class, which is instantiated with its
 * defaults when the entry is inserted.
 */
public class ActionEntry {
    private final Class<? extends Action> actionClass;

    public ActionEntry(@NotNull Class<? extends Action> actionClass) {
        this.actionClass = actionClass;
    }

    @NotNull
    public Class<? extends Action> getActionClass() {
        return actionClass;
    }
}
