package com.welneria.codeeditor.script.popup;

import com.welneria.codeeditor.editor.CodeEditorPanel;

import java.awt.event.KeyEvent;
import java.util.List;

/**
 * A popup whose items depend on the text around the caret. It is refreshed while the user types
 * and closed by keys that end the word.
 *
 * @param <T> the type of the list items
 */
public abstract class SelectionPopup<T> extends ScrollingPopup<T> {

    protected SelectionPopup(CodeEditorPanel editor) {
        super(editor);
    }

    /**
     * The items for the current text and caret.
     */
    protected abstract List<T> computeItems();

    /**
     * Recomputes the items after the text changed.
     */
    public void refresh() {
        if (isPopupVisible()) {
            showItems(computeItems());
        }
    }

    /**
     * Whether the key ends the selection: anything that is not part of a Java identifier and not
     * a deletion.
     */
    public boolean shouldClose(KeyEvent event) {
        char c = event.getKeyChar();
        if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE || event.getKeyCode() == KeyEvent.VK_DELETE
            || event.getKeyCode() == KeyEvent.VK_SHIFT || event.getKeyCode() == KeyEvent.VK_CONTROL) {
            return false;
        }
        return c != KeyEvent.CHAR_UNDEFINED && !Character.isJavaIdentifierPart(c);
    }
}
