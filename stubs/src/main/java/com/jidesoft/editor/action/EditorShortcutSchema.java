/*
 * Stand-in for the commercial JIDE code editor class com.jidesoft.editor.action.EditorShortcutSchema:
 * only the members this project calls.
 */
package com.jidesoft.editor.action;

import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.ShortcutSchema;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.GraphicsEnvironment;

import javax.swing.KeyStroke;

/**
 * A schema holding the default keyboard shortcuts of the editor actions registered in
 * {@link InputHandler}, keyed by their action names.
 */
public class EditorShortcutSchema extends ShortcutSchema {
    private static final int MENU = menuMask();
    private static final int SHIFT = InputEvent.SHIFT_DOWN_MASK;
    private static final int ALT = InputEvent.ALT_DOWN_MASK;

    public EditorShortcutSchema() {
        super("Default");
        bind("Backspace", KeyEvent.VK_BACK_SPACE, 0);
        bind("Delete to Word Start", KeyEvent.VK_BACK_SPACE, MENU);
        bind("Delete", KeyEvent.VK_DELETE, 0);
        bind("Delete to Word End", KeyEvent.VK_DELETE, MENU);
        bind("Delete Current Line", KeyEvent.VK_Y, MENU);
        bind("Insert Line Break", KeyEvent.VK_ENTER, 0);
        bind("Split Line", KeyEvent.VK_ENTER, MENU);
        bind("Start New Line", KeyEvent.VK_ENTER, SHIFT);
        bind("Indent Selection", KeyEvent.VK_TAB, 0);
        bind("Unindent Selection", KeyEvent.VK_TAB, SHIFT);
        bind("Join Lines", KeyEvent.VK_J, MENU | SHIFT);
        bind("Toggle Insert/Overwrite", KeyEvent.VK_INSERT, 0);
        bind("Toggle Rectangular Selection", KeyEvent.VK_BACK_SLASH, MENU);
        bind("Move Caret to Line Start", KeyEvent.VK_HOME, 0);
        bind("Move Caret to Line End", KeyEvent.VK_END, 0);
        bind("Select All", KeyEvent.VK_A, MENU);
        bind("Select to Line Start", KeyEvent.VK_HOME, SHIFT);
        bind("Select to Line End", KeyEvent.VK_END, SHIFT);
        bind("Move Caret to Document Start", KeyEvent.VK_HOME, MENU);
        bind("Move Caret to Document End", KeyEvent.VK_END, MENU);
        bind("Select to Document Start", KeyEvent.VK_HOME, MENU | SHIFT);
        bind("Select to Document End", KeyEvent.VK_END, MENU | SHIFT);
        bind("Page Up", KeyEvent.VK_PAGE_UP, 0);
        bind("Page Down", KeyEvent.VK_PAGE_DOWN, 0);
        bind("Select to Previous Page", KeyEvent.VK_PAGE_UP, SHIFT);
        bind("Select to Next Page", KeyEvent.VK_PAGE_DOWN, SHIFT);
        bind("Move Caret to Previous Char", KeyEvent.VK_LEFT, 0);
        bind("Select Previous Char", KeyEvent.VK_LEFT, SHIFT);
        bind("Move Caret to Previous Word", KeyEvent.VK_LEFT, MENU);
        bind("Select Previous Word", KeyEvent.VK_LEFT, MENU | SHIFT);
        bind("Move Caret to Next Char", KeyEvent.VK_RIGHT, 0);
        bind("Select Next Char", KeyEvent.VK_RIGHT, SHIFT);
        bind("Move Caret to Next Word", KeyEvent.VK_RIGHT, MENU);
        bind("Select Next Word", KeyEvent.VK_RIGHT, MENU | SHIFT);
        bind("Move Caret to Previous Line", KeyEvent.VK_UP, 0);
        bind("Select Previous Line", KeyEvent.VK_UP, SHIFT);
        bind("Move Caret to Next Line", KeyEvent.VK_DOWN, 0);
        bind("Select Next Line", KeyEvent.VK_DOWN, SHIFT);
        bind("Goto Line", KeyEvent.VK_G, MENU);
        bind("Select Word at Caret", KeyEvent.VK_W, MENU);
        bind("Duplication Selection", KeyEvent.VK_D, MENU);
        bind("Line Comments", KeyEvent.VK_SLASH, MENU);
        bind("Block Comments", KeyEvent.VK_SLASH, MENU | SHIFT);
        bind("Undo", KeyEvent.VK_Z, MENU);
        bind("Redo", KeyEvent.VK_Z, MENU | SHIFT);
        bind("Clipboard Copy", KeyEvent.VK_C, MENU);
        addShortcut("Clipboard Copy", new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, MENU)));
        bind("Clipboard Paste", KeyEvent.VK_V, MENU);
        addShortcut("Clipboard Paste", new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, SHIFT)));
        bind("Clipboard Paste with Dialog", KeyEvent.VK_INSERT, MENU | SHIFT);
        bind("Clipboard Cut", KeyEvent.VK_X, MENU);
        addShortcut("Clipboard Cut", new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, SHIFT)));
        bind("Find", KeyEvent.VK_F, MENU);
        bind("Find Next Occurrence", KeyEvent.VK_F3, 0);
        bind("Find Previous Occurrence", KeyEvent.VK_F3, SHIFT);
        bind("Replace", KeyEvent.VK_R, MENU);
        bind("Quick Search", KeyEvent.VK_F, MENU | ALT);
        bind("Repeat", KeyEvent.VK_R, MENU | ALT);
        bind("Toggle Case", KeyEvent.VK_U, MENU | SHIFT);
        bind("Escape", KeyEvent.VK_ESCAPE, 0);
        // In this stub the folding names here and "Select to Matching Bracket" have no action
        // registered in InputHandler, so getAction returns null and these keys do nothing, whereas
        // the JIDE code editor folds and unfolds text.
        bind("Expand Folding", KeyEvent.VK_ADD, MENU);
        bind("Collapse Folding", KeyEvent.VK_SUBTRACT, MENU);
        bind("Expand All", KeyEvent.VK_ADD, MENU | SHIFT);
        bind("Collapse All", KeyEvent.VK_SUBTRACT, MENU | SHIFT);
        bind("Fold Selection", KeyEvent.VK_PERIOD, MENU);
        bind("Select to Matching Bracket", KeyEvent.VK_M, MENU | SHIFT);
    }

    private void bind(String name, int keyCode, int modifiers) {
        addShortcut(name, new KeyboardShortcut(KeyStroke.getKeyStroke(keyCode, modifiers)));
    }

    private static int menuMask() {
        if (GraphicsEnvironment.isHeadless()) {
            return InputEvent.CTRL_DOWN_MASK;
        }
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    }
}
