package com.welneria.internal.gui.content;

/**
 * Implemented by the views that host an editor panel as their content.
 */
public interface ContentHost {
}
