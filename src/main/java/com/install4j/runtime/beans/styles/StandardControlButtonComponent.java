/*
 * Shows one Swing button on a form, labelled with the configured text or, when that is empty, with
 * a name derived from the control button type. createCenterComponent builds the button and keeps
 * it in a field. The enable, visibility, text and focus methods act on that button and do nothing
 * before it exists. The widget style and widget style id are plain bean properties.
 */
package com.install4j.runtime.beans.styles;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.context.ControlButtonType;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.formcomponents.AbstractLabelWithIconComponent;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;
import com.install4j.runtime.beans.widgets.ButtonWidgetStyle;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Bean for the standard control button component, with the properties that StandardControlButtonComponentBeanInfo describes.
 */
public class StandardControlButtonComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    /**
     * Defaults to NEXT, so a new component with no button text shows "Next".
     */
    private ControlButtonType controlButtonType = ControlButtonType.NEXT;
    /**
     * Null or empty means the label comes from controlButtonType in createCenterComponent.
     */
    private String buttonText = "";
    private ExternalFile buttonIconFile;
    private String widgetStyleId = "";
    private ButtonWidgetStyle widgetStyle = new ButtonWidgetStyle();

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public ButtonWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(ButtonWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    public ControlButtonType getControlButtonType() {
        return controlButtonType;
    }

    public void setControlButtonType(ControlButtonType controlButtonType) {
        this.controlButtonType = controlButtonType;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public ExternalFile getButtonIconFile() {
        return buttonIconFile;
    }

    public void setButtonIconFile(ExternalFile buttonIconFile) {
        this.buttonIconFile = buttonIconFile;
    }

    /**
     * Stays null until createCenterComponent runs, and transient keeps it out of Java
     * serialization of the bean.
     */
    private transient JButton button;

    @Override
    public JComponent createCenterComponent() {
        String text = buttonText;
        if (text == null || text.isEmpty()) {
            // For a type named NEXT this gives "N" plus "ext", which is "Next". A null type gives
            // an empty label.
            text = controlButtonType == null ? "" : controlButtonType.name().charAt(0) + controlButtonType.name().substring(1).toLowerCase();
        }
        // Each call replaces the stored button, so later setter calls reach only the newest
        // button.
        button = new JButton(text, AbstractLabelWithIconComponent.createIcon(buttonIconFile));
        return button;
    }

    @Override
    public boolean isFillCenterHorizontal() {
        return false;
    }

    /**
     * Called before createCenterComponent, this and the methods below are silently ignored.
     */
    public void setButtonEnabled(boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public void setButtonVisible(boolean visible) {
        if (button != null) {
            button.setVisible(visible);
        }
    }

    /**
     * Changes the text of the created button; the configured button text stays unchanged.
     */
    public void setDisplayedText(String text) {
        if (button != null) {
            button.setText(text);
        }
    }

    public void requestButtonFocus() {
        if (button != null) {
            // This only requests focus, and Swing may decline, for example when the window cannot
            // take focus.
            button.requestFocusInWindow();
        }
    }
}
