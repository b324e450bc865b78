package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.EditSession;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.text.TextField;
import com.install4j.entry.TableContext;
import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cell editor for a file path: the text field with a browse button that asks the file chooser
 * handler for a file. If the handler can return several files and a handler for several files is
 * given, a choice of more than one file ends the edit and hands all files to it.
 */
public class FileTextCellEditor extends TreeCellTextEditor {
    public static final String BROWSE_BUTTON_NAME = "browseButton";

    private final FileChooserHandler chooser;
    private final Consumer<List<File>> multipleFilesHandler;
    private final JButton browseButton;

    public FileTextCellEditor(@NotNull TextField textField, @NotNull EditSession.Validator validator, @Nullable JTable table,
                              @Nullable TableContext context, @NotNull FileChooserHandler chooser,
                              @Nullable Consumer<List<File>> multipleFilesHandler) {
        super(textField, validator, table, context);
        this.chooser = chooser;
        this.multipleFilesHandler = multipleFilesHandler;
        browseButton = FileChooserDialogs.createBrowseButton();
        browseButton.setName(BROWSE_BUTTON_NAME);
        browseButton.addActionListener(this::browse);
        setEditorComponent(FileChooserDialogs.combine(getEditorComponent(), browseButton));
    }

    protected JButton getBrowseButton() {
        return browseButton;
    }

    @NotNull
    protected FileChooserHandler getChooser() {
        return chooser;
    }

    private void browse(ActionEvent e) {
        if (multipleFilesHandler != null && chooser instanceof FileChooserAction action) {
            Collection<File> files = action.chooseFiles(e, FileSystemChooserType.FILES);
            if (files == null || files.isEmpty()) {
                return;
            }
            if (files.size() == 1) {
                setPath(files.iterator().next());
            } else {
                cancelCellEditing();
                multipleFilesHandler.accept(new ArrayList<>(files));
            }
        } else {
            File file = chooser.chooseFile(e);
            if (file != null) {
                setPath(file);
            }
        }
    }

    private void setPath(File file) {
        getTextField().setText(file.getPath());
        getTextField().requestFocusInWindow();
    }
}
