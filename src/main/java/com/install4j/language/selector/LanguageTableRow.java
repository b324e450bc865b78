/*
 * Adapts one LanguageSetting to a table row. The language column reads the setting's registry
 * entry, and the file column reads and writes its custom localization file. A write that changes
 * the file updates the setting, records the old and new values with the panel's undo handler and
 * marks the panel modified. Refresh equivalence and hashing both follow the wrapped setting.
 */
package com.install4j.language.selector;

import com.welneria.internal.gui.selector.table.TableRow;
import com.install4j.settings.config.LanguageSetting;

import java.util.Objects;

public class LanguageTableRow extends TableRow {

    private LanguageSetting resource;
    private LanguageSelectorPanel selector;

    public LanguageTableRow(LanguageSetting resource, LanguageSelectorPanel selector) {
        this.resource = resource;
        this.selector = selector;
    }

    public LanguageSetting getResource() {
        return resource;
    }

    protected Object readColumnValue(LanguageColumn column) {
        return switch (column) {
            case LANGUAGE_NAME -> resource.getLanguageEntry();
            case CUSTOM_LOCALIZATION_FILE -> resource.getResolvedCustomFile(false);
        };
    }

    protected void writeColumnValue(Object value, LanguageColumn column) {
        switch (column) {
            case CUSTOM_LOCALIZATION_FILE:
                String oldValue = resource.getResolvedCustomFile(false);
                String newValue = (String) value;
                // An unchanged value leaves the setting alone, so re-entering the same path adds
                // no undo step.
                if (!oldValue.equals(newValue)) {
                    resource.setCustomLocalizationFile(newValue);
                    selector.getUndoHandler().recordChange(this, LanguageColumn.CUSTOM_LOCALIZATION_FILE.getColumnSpec(), oldValue, newValue);
                    selector.modified();
                }
                break;
            default:
                // Only the file column is writable; a write to LANGUAGE_NAME ends here with the
                // column name as the message.
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected Class<LanguageColumn> getColumnClass() {
        return LanguageColumn.class;
    }

    @Override
    public boolean isEquivalentForRefresh(TableRow newItem) {
        LanguageTableRow newRow = (LanguageTableRow) newItem;
        // Rows count as the same on refresh when they wrap equal settings, which matches hashCode
        // below.
        return Objects.equals(resource, newRow.resource);
    }

    @Override
    public int hashCode() {
        return resource != null ? resource.hashCode() : 0;
    }

    @Override
    protected void setValueAt(Object value, Enum column) {
        // The base class passes a plain Enum; the cast assumes it comes from LanguageColumn, the
        // class that getColumnClass returns.
        writeColumnValue(value, (LanguageColumn) column);
    }

    @Override
    protected Object getValueAt(Enum column) {
        return readColumnValue((LanguageColumn) column);
    }
}
