package com.install4j.ide.gui.beans.editors;

/**
 * Decorates the labels of the choices of a property, for example with the value a choice stands
 * for.
 */
public interface ChoiceLabelProvider {
    /**
     * The label shown for a choice.
     *
     * @param value the choice
     * @param label the plain label of the choice
     */
    String decorateLabel(Object value, String label);

    /**
     * Whether the decorated labels use the styled-label markup, such as "{text:f:gray}".
     */
    default boolean isMarkupEnabled() {
        return false;
    }
}
