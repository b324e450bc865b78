package com.install4j.api.beaninfo;

import com.install4j.api.actions.Action;

/**
 * Customizes an action that the IDE creates on behalf of a screen, see
 * {@link ScreenBeanInfo#setAssociatedAction(String, String, boolean, String, ActionInitializer)}.
 */
@FunctionalInterface
public interface ActionInitializer {

    void initializeAction(Action action);
}
