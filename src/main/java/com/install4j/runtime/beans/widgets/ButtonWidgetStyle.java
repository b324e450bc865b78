/*
 * Button appearance: a button type plus hover and pressed colors, on top of the focused,
 * background and label settings of its superclasses. StandardControlButtonComponent holds one of
 * these, and WidgetStyleCollection holds another as its button entry.
 */
package com.install4j.runtime.beans.widgets;

import java.awt.Color;

/**
 * Bean for the button widget style, with the properties that ButtonWidgetStyleBeanInfo describes.
 */
public class ButtonWidgetStyle extends AbstractFocusedBackgroundWidgetStyle {

    /**
     * Starts at DEFAULT, though the setter accepts null without a check.
     */
    private ButtonWidgetStyle.ButtonType buttonType = ButtonType.DEFAULT;
    /**
     * The hover and pressed colors start null, like the inherited colors.
     */
    private Color hoverBackgroundColor;
    private Color hoverForegroundColor;
    /**
     * Each state has a pair of colors, one for the background and one for the foreground.
     */
    private Color pressedBackgroundColor;
    private Color pressedForegroundColor;

    public ButtonWidgetStyle.ButtonType getButtonType() {
        return buttonType;
    }

    public void setButtonType(ButtonWidgetStyle.ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public Color getHoverBackgroundColor() {
        return hoverBackgroundColor;
    }

    public void setHoverBackgroundColor(Color hoverBackgroundColor) {
        this.hoverBackgroundColor = hoverBackgroundColor;
    }

    public Color getHoverForegroundColor() {
        return hoverForegroundColor;
    }

    public void setHoverForegroundColor(Color hoverForegroundColor) {
        this.hoverForegroundColor = hoverForegroundColor;
    }

    public Color getPressedBackgroundColor() {
        return pressedBackgroundColor;
    }

    public void setPressedBackgroundColor(Color pressedBackgroundColor) {
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    public Color getPressedForegroundColor() {
        return pressedForegroundColor;
    }

    public void setPressedForegroundColor(Color pressedForegroundColor) {
        this.pressedForegroundColor = pressedForegroundColor;
    }

    /**
     * The look of a button.
     */
    public enum ButtonType {
        DEFAULT,
        PRIMARY,
        BORDERLESS
    }
}
