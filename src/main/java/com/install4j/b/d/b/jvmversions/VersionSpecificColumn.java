/*
 * Defines the two columns of the version-specific VM parameter table, each carrying a ColumnSpec
 * with a localized title, width, value type and editability. VersionSpecificTable hands out
 * values() as its column providers, in declaration order. VersionSpecificRow switches on these
 * constants to read, write and validate a row's fields.
 */
package com.install4j.b.d.b.jvmversions;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.launcher.Messages2;

public enum VersionSpecificColumn implements ColumnSpecProvider {

    /**
     * The help text is the localized intro followed by a bulleted list of the accepted expression
     * forms: a single major version, a closed range, a half-open range, a quoted exact version
     * with wildcards, and the catch-all asterisk.
     */
    VERSION(new ColumnSpec()
            .setTitle(Messages2.message("java.invocation.versionExpression.column", "Java Version Expression", new Object[0]))
            .setWidth(60)
            .setColumnClass(String.class)
            .setEditable(true)
            .setHelpText(Messages2.message("java.invocation.versionExpression.tooltip.intro", "You can enter", new Object[0]) + " " +
                BorderUtil.bulletList(
                    Messages2.message("java.invocation.versionExpression.tooltip.single", "a single major Java version like <tt>1.8</tt> or <tt>12</tt>.", new Object[0]),
                    Messages2.message("java.invocation.versionExpression.tooltip.range", "a range of major Java versions like <tt>11-13</tt> or <tt>1.7-17</tt>", new Object[0]),
                    Messages2.message("java.invocation.versionExpression.tooltip.halfOpenRange", "a half-open range of major Java versions like <tt>-1.8</tt> (1.8 and lower) or <tt>9-</tt> (9 and higher)", new Object[0]),
                    Messages2.message("java.invocation.versionExpression.tooltip.quoted", "a single Java version surrounded by quotes and with the optional wildcard characters <tt>*</tt> and <tt>?</tt> like <tt>\"1.8.0_202\"</tt> or <tt>\"1.8.0_1??\"</tt>", new Object[0]),
                    Messages2.message("java.invocation.versionExpression.tooltip.wildcard", "The wildcard <tt>*</tt> to match all other Java versions if none of the previous entries matches. If present, this should always be the last entry.", new Object[0])
                )
            )),
    /**
     * The editor context tags this column, so VersionSpecificTable.getCellEditor gives it the
     * VM-parameters editor instead of the plain string editor.
     */
    LINE(new ColumnSpec()
            .setTitle(Messages2.message("java.invocation.vmParameters.column", "VM Parameters", new Object[0]))
            .setWidth(200)
            .setColumnClass(String.class)
            .setEditorContext(VersionSpecificTable.VM_PARAMETERS_CONTEXT)
            .setEditable(true));

    /**
     * Built once per constant when the enum is initialized, so the message lookups in the
     * constructor arguments run only then.
     */
    private final ColumnSpec columnSpec;

    VersionSpecificColumn(ColumnSpec columnSpec) {
        this.columnSpec = columnSpec;
    }

    @Override
    public ColumnSpec getColumnSpec() {
        return columnSpec;
    }

    @Override
    public String toString() {
        return columnSpec.getTitle();
    }

}
