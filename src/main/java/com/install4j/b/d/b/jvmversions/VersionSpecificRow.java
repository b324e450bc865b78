/*
 * Adapts one VersionSpecificParameters entry to a row of the version-specific table. The base
 * class's untyped validate, getValueAt and setValueAt cast the column to VersionSpecificColumn and
 * delegate to typed methods. Those methods map VERSION to the version expression and LINE to the
 * VM parameters. The owning table is kept so validation can compare an expression against the
 * other rows.
 */
package com.install4j.b.d.b.jvmversions;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.welneria.internal.gui.selector.table.TableRow;
import com.install4j.launcher.Messages2;
import com.install4j.ide.config.beans.VersionSpecificParameters;
import com.install4j.ide.util.VersionExpressions;
import com.jidesoft.validation.ValidationResult;

public class VersionSpecificRow extends TableRow {

    private VersionSpecificParameters versionSpec;
    private VersionSpecificTable owner;

    public VersionSpecificRow(VersionSpecificParameters versionSpec, VersionSpecificTable ownerTable) {
        this.versionSpec = versionSpec;
        this.owner = ownerTable;
    }

    public VersionSpecificParameters getVersionSpec() {
        return versionSpec;
    }

    /**
     * Rejects an empty value in either column. For VERSION it also rejects an expression that
     * another row already has, and one that VersionExpressions.isValid refuses. Values are trimmed
     * before checking, so whitespace alone counts as empty.
     */
    protected ValidationResult validateColumn(Object oldValue, Object newValue, VersionSpecificColumn column, SelectorTablePanel table) {
        String string = ((String) newValue).trim();

        switch (column) {
            case VERSION -> {
                if (string.isEmpty()) {
                    return new ValidationResult(0, false, 1, Messages2.message("java.invocation.versionExpression.required.message", "Please enter a Java version expression.", new Object[0]));
                } else if (!newValue.equals(oldValue)) {
                    if (owner.hasVersionExpression(string)) {
                        return new ValidationResult(0, false, 1, Messages2.message("java.invocation.versionExpression.duplicate.message", "This version expression already exists.", new Object[0]));
                    }
                }
                // Syntax is checked even when the text is unchanged, so committing an existing
                // invalid expression still fails.
                if (!VersionExpressions.isValid(string)) {
                    return new ValidationResult(0, false, 1, Messages2.message("java.invocation.versionExpression.invalid.message", "The version expression is invalid.\nSee the tool tip of the version column for help on the valid syntax.", new Object[0]));
                }
            }
            case LINE -> {
                if (string.isEmpty()) {
                    return new ValidationResult(0, false, 1, Messages2.message("java.invocation.vmParameters.required.message", "Please enter the VM parameters.", new Object[0]));
                }
            }
        }

        return ValidationResult.OK;
    }

    protected Object getColumnValue(VersionSpecificColumn column) {
        return switch (column) {
            case VERSION -> versionSpec.getVersionExpression(false);
            case LINE -> versionSpec.getVmParameters(false);
        };
    }

    protected void setColumnValue(Object value, VersionSpecificColumn column) {
        switch (column) {
            case VERSION -> versionSpec.setVersionExpression((String) value);
            case LINE -> versionSpec.setVmParameters((String) value);
            // Not reached with the two current constants; if a constant is added without a case
            // here, it throws with that column's title.
            default -> throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected Class<VersionSpecificColumn> getColumnClass() {
        return VersionSpecificColumn.class;
    }

    @Override
    protected ValidationResult validate(Object oldValue, Object newValue, Enum column, SelectorTablePanel table) {
        return validateColumn(oldValue, newValue, (VersionSpecificColumn) column, table);
    }

    @Override
    protected void setValueAt(Object value, Enum column) {
        setColumnValue(value, (VersionSpecificColumn) column);
    }

    @Override
    protected Object getValueAt(Enum column) {
        return getColumnValue((VersionSpecificColumn) column);
    }

}
