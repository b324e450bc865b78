package com.install4j.runtime.beans.formcomponents;

/**
 * Initial selection of the customization option in the streamlined installation chooser.
 */
public enum CustomizationSelection {
    NOT_SELECTED,
    SELECTED
}
