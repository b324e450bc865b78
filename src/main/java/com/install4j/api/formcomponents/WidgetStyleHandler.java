package com.install4j.api.formcomponents;

/**
 * Applies the widget styles of the active screen style to the Swing components of a form.
 */
public interface WidgetStyleHandler {
}
