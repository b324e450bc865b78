package com.install4j.runtime.beans.formcomponents;

/**
 * Initial selection of the update alert option.
 */
public enum UpdateAlertSelection {
    SELECTED,
    NOT_SELECTED
}
