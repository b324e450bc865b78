/*
 * Stand-in for the commercial JIDE code editor class com.jidesoft.editor.action.DefaultInputHandler:
 * only the members this project calls.
 */
package com.jidesoft.editor.action;

import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.Shortcut;
import com.jidesoft.shortcut.ShortcutSchema;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Looks a pressed key up in the active schema of the shortcut schema manager and runs the action
 * registered under the name bound to it. Only single-keystroke shortcuts are handled.
 */
public class DefaultInputHandler extends InputHandler {
    private ShortcutSchemaManager shortcutSchemaManager;

    public ShortcutSchemaManager getShortcutSchemaManager() {
        return shortcutSchemaManager;
    }

    public void setShortcutSchemaManager(ShortcutSchemaManager shortcutSchemaManager) {
        this.shortcutSchemaManager = shortcutSchemaManager;
    }

    @Override
    public void install(JTextComponent component) {
        component.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.isConsumed()) {
                    // the editor's own key handling took the key
                    return;
                }
                String name = findActionName(KeyStroke.getKeyStrokeForEvent(e));
                Action action = name != null ? getAction(name) : null;
                if (action != null && action.isEnabled()) {
                    action.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, name, e.getModifiersEx()));
                    e.consume();
                }
            }
        });
    }

    /**
     * The name of the action bound to the keystroke in the active schema, or null.
     */
    public String findActionName(KeyStroke keyStroke) {
        ShortcutSchema schema = shortcutSchemaManager != null ? shortcutSchemaManager.getActiveShortcutSchema() : null;
        if (schema == null) {
            return null;
        }
        for (String key : schema.getShortcutKeys()) {
            for (Shortcut shortcut : schema.getShortcuts(key)) {
                if (shortcut instanceof KeyboardShortcut ks && ks.getKeyStrokes().length == 1
                        && ks.getKeyStrokes()[0].equals(keyStroke)) {
                    return key;
                }
            }
        }
        return null;
    }
}
