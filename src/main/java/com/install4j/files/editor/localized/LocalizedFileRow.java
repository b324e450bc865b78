/*
 * One table row that pairs a project language with its file, or with null when none is set. Edits
 * to the file column are trimmed and reported to the owning selector only when the value actually
 * changes.
 */
package com.install4j.files.editor.localized;

import com.welneria.internal.gui.selector.table.TableRow;
import com.install4j.api.beans.ExternalFile;
import com.install4j.settings.config.LanguageSetting;

public class LocalizedFileRow extends TableRow {
    private LanguageSetting language;
    private ExternalFile file;
    private LocalizedFileSelector editor;

    public LocalizedFileRow(LanguageSetting language, ExternalFile file, LocalizedFileSelector editor) {
        this.language = language;
        this.file = file;
        this.editor = editor;
    }

    public LanguageSetting getLanguage() {
        return language;
    }

    public ExternalFile getFile() {
        return file;
    }

    protected Object getColumnValue(LocalizedFileColumn column) {
        return switch (column) {
            // The language entry goes to the column's LanguageStyledCellRenderer; a missing file
            // shows as empty text.
            case LANGUAGE_NAME -> language.getLanguageEntry();
            case LOCALIZED_FILE -> file == null ? "" : file.getPath();
        };
    }

    protected void setColumnValue(Object value, LocalizedFileColumn column) {
        switch (column) {
            case LOCALIZED_FILE:
                String s = ((String) value).trim();
                // Blank text clears the file; blanking a row that is already empty reports
                // nothing.
                if (s.isEmpty()) {
                    if (file != null) {
                        file = null;
                        editor.modified();
                    }
                } else if (file == null || !s.equals(file.getPath())) {
                    file = new ExternalFile(s);
                    editor.modified();
                }
                break;
            default:
                // Only the file column accepts values; a write to any other column throws with
                // that column's name.
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected Class<LocalizedFileColumn> getColumnClass() {
        return LocalizedFileColumn.class;
    }

    @Override
    protected void setValueAt(Object value, Enum column) {
        setColumnValue(value, (LocalizedFileColumn) column);
    }

    @Override
    protected Object getValueAt(Enum column) {
        return getColumnValue((LocalizedFileColumn) column);
    }
}
