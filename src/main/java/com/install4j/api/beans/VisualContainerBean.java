package com.install4j.api.beans;

/**
 * A bean that holds form components and lays them out: screens, styles and form component groups.
 */
public interface VisualContainerBean extends Bean {

    boolean isFillHorizontal();

    boolean isFillVertical();

    /**
     * Where the form is placed if it does not fill the available space.
     */
    Anchor getAnchor();
}
