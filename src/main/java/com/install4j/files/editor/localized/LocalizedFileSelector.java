/*
 * Table of the non-principal project languages and their files, shown inside LocalizedFileDialog.
 * setFiles builds one row for each configured language other than the principal one, in the
 * project's language order. getFiles collects the rows that have a file into a new map keyed by
 * language id. Rows cannot be added, removed or reordered, since the language list comes from the
 * project. The file column gets its editor from the owning dialog, so it matches the principal
 * field.
 */
package com.install4j.files.editor.localized;

import com.welneria.internal.gui.EditSession;
import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.install4j.api.beans.ExternalFile;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.FileEditRenderer;
import com.install4j.settings.config.LanguageSetting;
import com.jidesoft.grid.EditorContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class LocalizedFileSelector extends SelectorTablePanel<LocalizedFileRow> implements EditSession.Validator {
    /**
     * Identifies the file column: LocalizedFileColumn sets it, and isLocalizedColumn matches on
     * it.
     */
    public static final EditorContext editorContext = new EditorContext("localizedFile");

    private LocalizedFileDialog owner;

    public LocalizedFileSelector(LocalizedFileDialog owner) {
        super(null);
        this.owner = owner;
        // owner is assigned before initSelector because getCellEditor, getCellRenderer and
        // getFrame all go through it.
        initSelector();
    }

    @Override
    public ColumnSpecProvider[] getColumnSpecsProviders() {
        return LocalizedFileColumn.values();
    }

    @Override
    public boolean validate(EditSession editor, String s, Object o) {
        return true;
    }

    @Override
    protected boolean isAutoInitSelector() {
        return false;
    }

    @Override
    protected boolean isAddButtons() {
        return false;
    }

    @Override
    protected boolean isAddSupported() {
        return false;
    }

    @Override
    protected boolean isRemoveSupported() {
        return false;
    }

    @Override
    protected boolean isReorderSupported() {
        return false;
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // Keep the file column selected
        getTable().getColumnModel().getSelectionModel().addListSelectionListener(e -> {
            // Column 1 is the file column. Resetting the selection fires this listener again, but
            // the check then passes, so it does not loop.
            if (getTable().getSelectedColumn() != 1) {
                getTable().getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
            }
        });
    }

    @Override
    protected TableCellEditor getCellEditor(ColumnSpec columnSpec) {
        if (isLocalizedColumn(columnSpec)) {
            // Each call builds a fresh editor text field, and the owner picks the editor kind from
            // its content type.
            return owner.createEditor(this, getTable(), createEditorTextField());
        } else {
            return super.getCellEditor(columnSpec);
        }
    }

    @Override
    protected TableCellRenderer getCellRenderer(ColumnSpec columnSpec) {
        if (isLocalizedColumn(columnSpec)) {
            return new FileEditRenderer(getFrame());
        } else {
            return super.getCellRenderer(columnSpec);
        }
    }

    private boolean isLocalizedColumn(ColumnSpec columnSpec) {
        // Both the String column class and the editor context must match.
        return columnSpec.getColumnClass() == String.class &&
                LocalizedFileSelector.editorContext.equals(columnSpec.getEditorContext());
    }

    public void setFiles(Map<String, ExternalFile> files) {
        List<LanguageSetting> languages = getFrame().getConfig().getGeneralConfig().getConfigState().getLanguages();
        List<LocalizedFileRow> rows = new ArrayList<>();
        String principalLanguageId = owner.getPrincipalLanguageId();
        for (LanguageSetting language : languages) {
            // The principal language is edited in the dialog's own field, not in this table.
            if (language.getLanguageId().equals(principalLanguageId)) {
                continue;
            }
            // files.get yields null for a language without a file, which gives an empty row; map
            // entries for languages not in the project get no row at all.
            LocalizedFileRow localizedFileRow = new LocalizedFileRow(language, files.get(language.getLanguageId()), this);
            rows.add(localizedFileRow);
        }
        setElements(rows);
    }

    public Map<String, ExternalFile> getFiles() {
        // Ending any cell edit first commits text still being typed into its row.
        stopCellEditing();
        List<LocalizedFileRow> elements = getElements();
        Map<String, ExternalFile> files = new HashMap<>(elements.size());
        for (LocalizedFileRow row : elements) {
            ExternalFile externalFile = row.getFile();
            if (externalFile != null) {
                files.put(row.getLanguage().getLanguageId(), externalFile);
            }
        }
        return files;
    }

    private ProjectFrame getFrame() {
        return owner.getFrame();
    }
}
