package com.welneria.codeeditor.action;

import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.codeeditor.keymap.Keymap;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.Shortcut;
import com.jidesoft.shortcut.ShortcutSchema;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the actions that work on one code editor. The action name is the localized name under
 * which the action is listed in the keymap; its accelerator is the first keystroke bound to that
 * name in the active keymap.
 */
public abstract class EditorAction<T extends CodeEditorPanel> extends AbstractAction {
    /**
     * Action key of the short text shown under a toolbar button. A '#' marks a line break.
     */
    public static final String TOOLBAR_TEXT = "toolBarText";

    private final T editor;

    protected EditorAction(T editor) {
        this.editor = editor;
    }

    public T getEditor() {
        return editor;
    }

    /**
     * The name of the action in the keymap and menus.
     */
    @NotNull
    @Nls
    protected abstract String getActionName();

    /**
     * Sets the name and accelerator. Subclasses whose name depends on their own fields call this
     * at the end of their constructor; for the others both are resolved on use.
     */
    protected void init() {
        putValue(Action.NAME, getActionName());
        KeyboardShortcut shortcut = findShortcut(getActionName());
        if (shortcut != null && shortcut.getKeyStrokes().length > 0) {
            putValue(Action.ACCELERATOR_KEY, shortcut.getKeyStrokes()[0]);
        }
    }

    @Override
    public Object getValue(String key) {
        Object value = super.getValue(key);
        if (value == null && Action.NAME.equals(key)) {
            return getActionName();
        }
        if (value == null && Action.ACCELERATOR_KEY.equals(key)) {
            KeyboardShortcut shortcut = findShortcut(getActionName());
            return shortcut != null && shortcut.getKeyStrokes().length > 0 ? shortcut.getKeyStrokes()[0] : null;
        }
        return value;
    }

    /**
     * Brings the state of the action up to date, for example after the selection changed. Nothing
     * by default.
     */
    public void update() {
    }

    public void setToolBarText(@Nls String text) {
        putValue(TOOLBAR_TEXT, text);
    }

    public String getToolBarText() {
        return (String)getValue(TOOLBAR_TEXT);
    }

    /**
     * Whether inserted text replaces the editor's selection. If false, the text goes in at the
     * caret and the selection is kept.
     */
    protected boolean requiresSelection() {
        return true;
    }

    /**
     * Inserts the text into the editor and gives the editor the focus back.
     */
    protected void insertText(String text) {
        if (requiresSelection()) {
            editor.replaceSelection(text);
        } else {
            editor.insertText(editor.getCaretPosition(), text);
        }
        editor.requestEditorFocus();
    }

    private static KeyboardShortcut findShortcut(String name) {
        try {
            ShortcutSchema schema = Keymap.getInstance().getSchemaManager().getActiveShortcutSchema();
            if (schema != null) {
                for (Shortcut shortcut : schema.getShortcuts(name)) {
                    if (shortcut instanceof KeyboardShortcut keyboardShortcut) {
                        return keyboardShortcut;
                    }
                }
            }
        } catch (IllegalStateException e) {
            // the keymap is not initialized yet, so the action has no accelerator
        }
        return null;
    }
}
