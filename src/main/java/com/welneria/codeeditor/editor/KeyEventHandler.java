package com.welneria.codeeditor.editor;

import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;

/**
 * Sees the key events of an editor before its regular key handling.
 */
public interface KeyEventHandler {

    /**
     * @return whether the event was handled, so that the regular handling is skipped
     */
    boolean handleKeyEvent(KeyEvent event) throws BadLocationException;
}
