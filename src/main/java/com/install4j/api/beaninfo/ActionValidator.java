package com.install4j.api.beaninfo;

import com.install4j.api.actions.Action;

import java.util.List;

/**
 * Implemented by action bean infos whose validation depends on the action list that contains the action.
 * The keys are those of the enclosing action lists (see {@link ActionListPropertyDescriptor#setActionKeys(String[])}).
 */
public interface ActionValidator {

    void validateAction(Action action, List<String> actionListKeys) throws BeanValidationException;
}
