/*
 * Adds a right-click menu to a given text field. Each call builds its own popup and mouse
 * listener, so every decorated field owns a separate menu. The mouse listener only shows the menu
 * when the platform's popup gesture occurs on an enabled field.
 */
package com.welneria.internal.gui.table;

import com.welneria.internal.gui.SwingMessages;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

/**
 * Gives text fields of cell editors the usual context menu with cut, copy, paste and select all.
 */
public final class TextFieldSupport {

    private TextFieldSupport() {
    }

    /**
     * Installs the context menu and returns the same field.
     */
    public static <T extends JTextField> T decorate(T textField) {
        // A new menu per call, so decorating several fields never shares one popup between them.
        JPopupMenu menu = new JPopupMenu();
        menu.add(new DefaultEditorKit.CutAction()).setText(SwingMessages.getMessage("cut.action", "Cut"));
        menu.add(new DefaultEditorKit.CopyAction()).setText(SwingMessages.getMessage("copy.action", "Copy"));
        menu.add(new DefaultEditorKit.PasteAction()).setText(SwingMessages.getMessage("paste.action", "Paste"));
        menu.addSeparator();
        // Select All acts on this field directly, while the editor-kit actions above act on
        // whichever text component has focus.
        menu.add(SwingMessages.getMessage("select.all.action", "Select All")).addActionListener(e -> textField.selectAll());
        textField.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showMenu(e);
            }

            private void showMenu(MouseEvent e) {
                if (e.isPopupTrigger() && textField.isEnabled()) {
                    // Focus is moved here first so that cut, copy and paste work on this field and
                    // not on the previously focused one.
                    textField.requestFocusInWindow();
                    menu.show(textField, e.getX(), e.getY());
                }
            }
        });
        return textField;
    }
}
