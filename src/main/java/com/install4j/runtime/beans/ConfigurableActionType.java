package com.install4j.runtime.beans;

/**
 * Kind of the configurable action of an action form component.
 */
public enum ConfigurableActionType {
    SCRIPT,
    ACTION_LIST
}
