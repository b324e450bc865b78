/*
 * Manages an editable table of File objects on top of TableSelector, with each row shown and
 * edited as a path string through parseElement and formatElement. The constructor stores the table
 * context and chooser handler and then calls initSelector itself, and isAutoInitSelector returns
 * false to match that explicit call. For the column tagged with the shared editorContext, it
 * installs a FileTextCellEditor whose callback validates the files it passes back and adds them as
 * new rows on a later event-thread turn. Subclasses decide through isFileModeEnabled whether that
 * editor's text field also offers installer runtime variables.
 */
package com.install4j.editor.files;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.selector.table.AbstractRow;
import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.TableSelector;
import com.welneria.internal.gui.text.TextField;
import com.install4j.AppUi;
import com.install4j.entry.TableContext;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.FileChooserHandler;
import com.install4j.c.e.dialogs.FileTextCellEditor;
import com.install4j.c.e.dialogs.TreeCellTextEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.validation.ValidationResult;

import java.awt.EventQueue;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractFileSelector<E extends AbstractRow> extends TableSelector {
    /**
     * Shared marker that links FileColumnType.FILE to the file cell editor; isFileColumn compares
     * a column's editor context to it with equals.
     */
    public static final EditorContext editorContext = new EditorContext("multipleFiles");

    /**
     * One renderer instance is shared by every selector for its String columns.
     */
    private static final DefaultTableCellRenderer pathRenderer = new DefaultTableCellRenderer();

    private FileChooserHandler config;
    private TableContext context;

    protected AbstractFileSelector(TableContext tableContext, FileChooserHandler config) {
        super(null);
        this.context = tableContext;
        this.config = config;
        // Runs only after both fields are assigned; getCellEditor reads context and config when it
        // builds the file editor.
        initSelector();
    }

    protected abstract boolean isFileModeEnabled();

    /**
     * A null array becomes an empty list, so the table is cleared instead of failing.
     */
    public void setFiles(@Nullable File[] files) {
        setElements(files == null ? Collections.emptyList() : Arrays.asList(files));
    }

    /**
     * Elements are Files because parseElement produces them; an empty table gives an array of
     * length zero.
     */
    public File[] getFiles() {
        return getElements().toArray(new File[0]);
    }

    @Override
    protected boolean isAutoInitSelector() {
        return false;
    }

    @Override
    protected TableCellEditor getCellEditor(ColumnSpec columnSpec) {
        if (isFileColumn(columnSpec)) {
            TextField textField = createEditorTextField();
            if (isFileModeEnabled()) {
                // This is the same client flag that VariableChooserButton.visibleVariableTypes
                // reads from its text component to offer installer runtime variables.
                textField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
            }
            // The callback wraps each file passed back by the editor through createElement and
            // adds it as a top-level row only if its validation result is OK.
            FileTextCellEditor cellEditor = new FileTextCellEditor(textField, TreeCellTextEditor.ALWAYS_VALID, getTable(), context, config, files -> {
                // Rows are added on a later event-thread turn, after the editor's own handling has
                // returned, not inside the callback.
                EventQueue.invokeLater(() -> {
                    boolean hasNotAdded = false;
                    for (File file : files) {
                        AbstractRow row = createElement(file.getPath());
                        if (row.validate() == ValidationResult.OK) {
                            addTopLevelElement(row);
                        } else {
                            hasNotAdded = true;
                        }
                    }
                    // Invalid files are skipped one by one, and a single warning follows the loop;
                    // for example, three files with one invalid one add two rows and show one
                    // message.
                    if (hasNotAdded) {
                        AppUi.showInfo(AppWindows.getParentWindow(),
                                Messages2.message("multipleFiles.notAllAdded.message", "Not all files were added due to to validation errors."), null, JOptionPane.WARNING_MESSAGE);
                    }
                });
            });
            return cellEditor;
        } else {
            return super.getCellEditor(columnSpec);
        }
    }

    private boolean isFileColumn(ColumnSpec columnSpec) {
        // Both tests must pass, so a String column with another editor context gets the default
        // editor but still uses the path renderer.
        return columnSpec.getColumnClass() == String.class  && editorContext.equals(columnSpec.getEditorContext());
    }

    @Override
    protected TableCellRenderer getCellRenderer(ColumnSpec columnSpec) {
        // Every String column gets the plain path renderer, whether or not it is the file column.
        if (columnSpec.getColumnClass() == String.class) {
            return pathRenderer;
        }
        return super.getCellRenderer(columnSpec);
    }

    @NotNull
    protected File toFile(@NotNull String path) {
        return new File(path);
    }

    @NotNull
    protected String toPath(@NotNull File file) {
        return file.getPath();
    }

    @Override
    @NotNull
    protected Object parseElement(@NotNull String path) {
        return toFile(path);
    }

    @Override
    @NotNull
    protected String formatElement(@NotNull Object value) {
        // The cast holds because elements are created by parseElement as Files.
        return toPath((File) value);
    }
}
