/*
 * Configures a button form component with a text, an optional icon file and a button widget style,
 * and builds the Swing button for the form's center cell. The action settings come from
 * ActionComponent.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.runtime.beans.widgets.ButtonWidgetStyle;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Bean for the button component, with the properties that ButtonComponentBeanInfo describes.
 */
public class ButtonComponent extends ActionComponent {

    private String buttonText = "";
    private ExternalFile buttonIconFile;
    private String widgetStyleId = "";
    /**
     * Like the empty style id, this default object keeps getWidgetStyle from returning null on a
     * new bean.
     */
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

    @Override
    public JComponent createCenterComponent() {
        // When the icon lookup yields null, JButton shows only the text.
        JButton button = new JButton(getButtonText(), createIcon(getButtonIconFile()));
        return button;
    }
}
