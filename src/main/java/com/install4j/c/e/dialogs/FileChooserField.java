package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.FileChooserDialogs;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Browse buttons that fill a text field with the path of the file a FileChooserHandler returns.
 */
public final class FileChooserField {
    public static final String allFilesLabel = "All files";
    public static final String[] wildcardFilter = {"*"};

    private FileChooserField() {
    }

    /**
     * Creates the browse button for field. Without newFileLabel a click asks for an existing file;
     * with it, a popup offers both an existing file and a new file with that label.
     */
    @NotNull
    public static JButton createButton(@NotNull FileChooserHandler handler, @Nullable String newFileLabel, @NotNull JTextComponent field) {
        JButton button = FileChooserDialogs.createBrowseButton();
        if (newFileLabel == null) {
            button.addActionListener(e -> apply(handler.chooseFile(e), field));
        } else {
            button.addActionListener(e -> {
                JPopupMenu menu = new JPopupMenu();
                JMenuItem existing = new JMenuItem("Choose existing file");
                existing.addActionListener(ev -> apply(handler.chooseFile(ev), field));
                JMenuItem newFile = new JMenuItem(newFileLabel);
                newFile.addActionListener(ev -> apply(handler.newFile(ev), field));
                menu.add(existing);
                menu.add(newFile);
                menu.show(button, 0, button.getHeight());
            });
        }
        return button;
    }

    /**
     * Combines the displayed field component (which may wrap field) with its browse button.
     */
    @NotNull
    public static JPanel createPanel(@NotNull JComponent fieldComponent, @NotNull JTextComponent field, @NotNull FileChooserHandler handler,
                                     @Nullable String newFileLabel) {
        return FileChooserDialogs.combine(fieldComponent, createButton(handler, newFileLabel, field));
    }

    private static void apply(@Nullable File file, JTextComponent field) {
        if (file != null) {
            field.setText(file.getPath());
        }
    }
}
