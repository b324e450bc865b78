/*
 * Table panel that lists version-specific VM parameter entries as VersionSpecificRow objects, with
 * its columns taken from VersionSpecificColumn. setVersionSpecifics wraps copies of the given
 * parameters in rows. getVersionSpecifics returns the rows' parameters in row order, so nothing
 * reaches the caller's objects until the dialog saves. New rows take their project file from the
 * owning VersionSpecificDialog, and cell editors come from the two factories handed in.
 */
package com.install4j.b.d.b.jvmversions;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.install4j.launcher.Messages2;
import com.install4j.ide.config.beans.VersionSpecificParameters;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.EditorContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;

public class VersionSpecificTable extends SelectorTablePanel<VersionSpecificRow> {

    /**
     * Shared marker that VersionSpecificColumn.LINE sets as its editor context and that
     * getCellEditor compares against.
     */
    public static final EditorContext VM_PARAMETERS_CONTEXT = new EditorContext("vmParameters");

    private VersionSpecificDialog dialog;
    private CellEditorFactory stringEditorFactory;
    private CellEditorFactory vmParametersEditorFactory;

    public VersionSpecificTable(VersionSpecificDialog dialog, CellEditorFactory stringEditorFactory, CellEditorFactory vmParametersEditorFactory) {
        super(dialog);
        this.dialog = dialog;
        this.stringEditorFactory = stringEditorFactory;
        this.vmParametersEditorFactory = vmParametersEditorFactory;
    }

    /**
     * Exact, case-sensitive comparison over every row, including the one being edited, which is
     * why VersionSpecificRow calls it only for changed text.
     */
    public boolean hasVersionExpression(String expression) {
        for (VersionSpecificRow row : getElements()) {
            if (row.getVersionSpec().getVersionExpression(false).equals(expression)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ColumnSpecProvider[] getColumnSpecsProviders() {
        return VersionSpecificColumn.values();
    }

    public void setVersionSpecifics(List<VersionSpecificParameters> versionSpecifics) {
        List<VersionSpecificRow> rows = new ArrayList<>();
        for (VersionSpecificParameters versionSpecific : versionSpecifics) {
            // Each entry is copied, so editing a row never touches the caller's objects.
            rows.add(new VersionSpecificRow(versionSpecific.copy(), this));
        }
        setElements(rows);
    }

    public List<VersionSpecificParameters> getVersionSpecifics() {
        List<VersionSpecificParameters> result = new ArrayList<>();
        for (VersionSpecificRow vsr : getElements()) {
            result.add(vsr.getVersionSpec());
        }
        return result;
    }

    @Override
    protected String getItemName(boolean plural) {
        return plural ? Messages2.message("java.invocation.versionSpecific.items.label", "Java versions", new Object[0]) : Messages2.message("java.invocation.versionSpecific.item.label", "Java version", new Object[0]);
    }

    @Override
    protected void doAdd() {
        // Needs loadVersionSpecifics to have run on the dialog, since the project file comes from
        // its settings.
        VersionSpecificRow row = new VersionSpecificRow(new VersionSpecificParameters(dialog.getVersionSpecifics().getProjectFile()), this);
        addTopLevelElement(row);
        // The new row opens straight into editing column 0, the version expression, with every
        // cell empty. It is then marked for validation, and the table reports itself modified.
        editRow(row, 0, true, SelectorTablePanel.EmptyRowMode.ALL_EMPTY);
        setLastValidationRow(row);
        resetValidation(false);
        modified();
    }

    @Override
    protected TableCellEditor getCellEditor(ColumnSpec columnSpec) {
        // Only String columns get a custom editor, and only when a string factory was supplied.
        // The LINE column, tagged with VM_PARAMETERS_CONTEXT, takes the VM-parameters factory, and
        // VERSION takes the string factory; all other columns fall back to the base editor.
        if (stringEditorFactory != null && columnSpec.getColumnClass() == String.class) {
            if (VM_PARAMETERS_CONTEXT.equals(columnSpec.getEditorContext())) {
                return (TableCellEditor) vmParametersEditorFactory.create();
            } else {
                return (TableCellEditor) stringEditorFactory.create();
            }
        }
        return super.getCellEditor(columnSpec);
    }
}
