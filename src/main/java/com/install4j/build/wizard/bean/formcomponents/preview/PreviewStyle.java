/*
 * Minimal screen style for the preview. It shows only the content component passed in through its
 * style context and fills the available space in both directions. It accepts every control-button
 * request and ignores it.
 */
package com.install4j.build.wizard.bean.formcomponents.preview;

import com.install4j.api.context.ControlButtonType;
import com.install4j.api.styles.StyleContext;
import com.install4j.runtime.beans.screens.SystemStyle;

import javax.swing.JComponent;

public class PreviewStyle extends SystemStyle {

    private JComponent contentComponent;

    @Override
    public void setStyleContext(StyleContext context) {
        this.contentComponent = context.getContentComponent();
    }

    /**
     * Returns null until setStyleContext has stored a content component.
     */
    @Override
    public JComponent createComponent() {
        return contentComponent;
    }

    @Override
    public boolean isFillHorizontal() {
        return true;
    }

    @Override
    public boolean isFillVertical() {
        return true;
    }

    /**
     * Control-button calls have no effect here, so components may change button state freely
     * without anything happening in the preview.
     */
    @Override
    public void setControlButtonEnabled(ControlButtonType controlButtonType, boolean enabled) {

    }

    @Override
    public void setControlButtonVisible(ControlButtonType controlButtonType, boolean visible) {

    }

    @Override
    public void setControlButtonText(ControlButtonType controlButtonType, String text) {

    }

    @Override
    public void focusControlButton(ControlButtonType controlButtonType) {

    }
}
