/*
 * Combo box appearance on top of the focused background style: one background for the editable
 * state and one for the popup. Both are null until set.
 */
package com.install4j.runtime.beans.widgets;

import java.awt.Color;

/**
 * Bean for the combo box widget style, with the properties that ComboBoxWidgetStyleBeanInfo describes.
 */
public class ComboBoxWidgetStyle extends AbstractFocusedBackgroundWidgetStyle {

    /**
     * Separate from the inherited backgroundColor. This class only stores it and falls back to
     * nothing.
     */
    private Color editableBackgroundColor;
    private Color popupBackgroundColor;

    public Color getEditableBackgroundColor() {
        return editableBackgroundColor;
    }

    public void setEditableBackgroundColor(Color editableBackgroundColor) {
        this.editableBackgroundColor = editableBackgroundColor;
    }

    public Color getPopupBackgroundColor() {
        return popupBackgroundColor;
    }

    public void setPopupBackgroundColor(Color popupBackgroundColor) {
        this.popupBackgroundColor = popupBackgroundColor;
    }
}
