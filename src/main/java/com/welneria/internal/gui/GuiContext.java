package com.welneria.internal.gui;

/**
 * The GUI side of an application: the application hands it out so that shared code can find out that it
 * runs with a user interface.
 */
public interface GuiContext {
}
