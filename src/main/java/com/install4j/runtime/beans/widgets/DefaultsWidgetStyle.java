package com.install4j.runtime.beans.widgets;

/**
 * Bean for the defaults widget style, with the properties that DefaultsWidgetStyleBeanInfo describes.
 */
public class DefaultsWidgetStyle extends AbstractFocusedBackgroundWidgetStyle {

}
