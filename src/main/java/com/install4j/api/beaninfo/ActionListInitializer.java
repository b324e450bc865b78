package com.install4j.api.beaninfo;

import com.install4j.api.actions.Action;

import java.util.List;

/**
 * Implemented by action bean infos that set up an action newly added to an action list. The keys are those
 * of the enclosing action lists.
 */
public interface ActionListInitializer {

    void initializeAction(Action action, List<String> actionListKeys);
}
