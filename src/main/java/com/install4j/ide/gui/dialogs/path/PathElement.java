package com.install4j.ide.gui.dialogs.path;

/**
 * One step of a path that leads to an element of the project, such as a search result: for
 * example an application, a screen in it and a property of the screen.
 */
public interface PathElement {
}
