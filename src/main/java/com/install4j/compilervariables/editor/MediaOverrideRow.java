/*
 * Table row for one media file's override of a compiler variable. The cell starts with the value
 * stored in that media file's variables under the variable's name. The row's default is the
 * variable's media value for that media file's id. storeValue writes edits back to the media file,
 * and each change is recorded through the table's row selector.
 */
package com.install4j.compilervariables.editor;

import com.welneria.internal.gui.properties.PropertyColumn;
import com.welneria.internal.gui.properties.PropertyRow;
import com.install4j.config.media.Config;
import com.install4j.config.i.PlatformVariable;

import java.util.Objects;

public class MediaOverrideRow extends PropertyRow {
    private final Config project;
    private final PlatformVariable variable;

    private MediaOverrideTable table;

    public MediaOverrideRow(Config project, PlatformVariable variable, MediaOverrideTable table) {
        // The initial cell value comes from the media file's own variable map, keyed by the
        // variable name; it is passed to super before the fields are assigned.
        super(project.getVariables().getValue(variable.getName()), table);
        this.project = project;
        this.variable = variable;
        this.table = table;
    }

    @Override
    protected String getRowName() {
        return this.project.getDisplayName(false);
    }

    @Override
    protected String getDefaultValue() {
        return this.variable.getMediaValue(this.project.getId());
    }

    @Override
    protected void storeValue() {
        this.project.getVariables().setValue(this.variable.getName(), getValue());
    }

    @Override
    protected void valueChanged(final String fromString, final String toString) {
        // The change is recorded against the VALUE column, with both the old and new text, so the
        // selector can restore either one.
        this.table.getSelector().recordChange(this, PropertyColumn.VALUE.getColumnSpec(), fromString, toString);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final MediaOverrideRow that = (MediaOverrideRow) o;
        // Equality compares only the media file, not the variable, so two rows for the same media
        // file are equal.
        return Objects.equals(this.project, that.project);
    }
}
