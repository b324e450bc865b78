package com.install4j.api.formcomponents;

/**
 * A layout group of form components as seen at runtime.
 */
public interface LayoutGroup {

    GroupType getGroupType();
}
