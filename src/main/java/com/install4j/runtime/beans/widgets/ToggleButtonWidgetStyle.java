package com.install4j.runtime.beans.widgets;

/**
 * Bean for the toggle button widget style, with the properties that ToggleButtonWidgetStyleBeanInfo describes.
 */
public class ToggleButtonWidgetStyle extends AbstractLabelWidgetStyle {

}
