/*
 * Adds an edit button to the file path cell editor so the named file can be opened, changed and
 * saved from the cell. Pressing it either asks the chooser for a new file (when the field is
 * empty) or resolves the typed path against the project configuration. It then loads the file as
 * UTF-8 into a code editor dialog taken from EditorCache and writes the dialog text back unless
 * the dialog was canceled.
 */
package com.install4j.c.e.dialogs;

import com.welneria.codeeditor.editor.CodeEditorDialog;
import com.welneria.internal.gui.EditSession;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.text.TextField;
import com.install4j.AppUi;
import com.install4j.bean.property.editor.TextEditorOwner;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.entry.TableContext;
import com.install4j.log.compile.BundleLocator;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File cell editor with a second button that edits the content of the file in the code editor of
 * the given type. An empty field first asks for a new file. Relative paths are resolved against
 * the project.
 */
public class TableFileCellEditor extends FileTextCellEditor {
    public static final String EDIT_BUTTON_NAME = "editFileButton";

    private final ProjectFrame frame;
    private final TextEditorOwner owner;
    private final EditorCache.EditorType editorType;
    private final JButton editButton;

    public TableFileCellEditor(@NotNull TextField textField, @NotNull EditSession.Validator validator, @Nullable JTable table,
                               @Nullable TableContext context, @NotNull FileChooserHandler chooser, @NotNull ProjectFrame frame,
                               @NotNull TextEditorOwner owner, @NotNull EditorCache.EditorType editorType) {
        // Passing null as the handler for several files means browsing always takes the parent's
        // single-file branch.
        super(textField, validator, table, context, chooser, null);
        this.frame = frame;
        this.owner = owner;
        this.editorType = editorType;
        editButton = FileChooserDialogs.createIconButton();
        editButton.setName(EDIT_BUTTON_NAME);
        editButton.setToolTipText(Messages2.message("fileEditor.editFile.tooltip", "Edit the content of the file"));
        editButton.addActionListener(this::editFile);
        // Wraps the parent's combined component, the text field plus browse button, once more, so
        // the edit button comes after the browse button.
        setEditorComponent(FileChooserDialogs.combine(getEditorComponent(), editButton));
    }

    private void editFile(ActionEvent e) {
        // The text is trimmed, so a field holding only spaces counts as empty and leads to the
        // new-file chooser.
        String path = getTextField().getText().trim();
        File file;
        if (path.isEmpty()) {
            file = getChooser().newFile(e);
            if (file == null) {
                return;
            }
            // The chosen path goes into the field before the dialog opens, so the cell keeps it
            // even if the dialog is then canceled.
            getTextField().setText(file.getPath());
        } else {
            file = BundleLocator.resolveFile(path, frame.getConfig());
        }
        try {
            // A path that is not an existing regular file, such as a newly chosen one, opens as
            // empty text; Files.writeString then creates the file on save.
            String text = file.isFile() ? Files.readString(file.toPath(), StandardCharsets.UTF_8) : "";
            CodeEditorDialog dialog = EditorCache.getEditor(owner, editorType);
            dialog.setText(text);
            dialog.setVisible(true);
            // Only a confirmed dialog writes, so canceling leaves the file on disk as it was.
            if (!dialog.isCanceled()) {
                Files.writeString(file.toPath(), dialog.getText(), StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            // Failures of both the read and the write end here with an error dialog naming the
            // file; the field text is not changed back.
            AppUi.showInfo(getEditorComponent(), Messages2.message("fileEditor.editFile.error", "The file {0} could not be read or written: {1}", file.getPath(), ex.getMessage()),
                    null, JOptionPane.ERROR_MESSAGE);
        }
    }
}
