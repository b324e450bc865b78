/*
 * Non-editable dialog cell editor for a list of variable names entered one per line. Every
 * instance shares one dialog per owner panel through a static cache.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BasePanel;
import com.jidesoft.grid.Property;

import java.util.WeakHashMap;

public class ListDialogCellEditor extends ComboDialogCellEditor {
    /**
     * Static, so all instances share one VariableNameListDialog per BasePanel.
     */
    private static WeakHashMap<BasePanel, TextListDialog> dialogCache = new WeakHashMap<>();

    public ListDialogCellEditor(BasePanel owner) {
        // Non-editable mode means Space opens the dialog and the cell shows the display form of
        // the value.
        super(owner, false);
    }

    @Override
    protected WeakHashMap<BasePanel, TextListDialog> editorCache() {
        return dialogCache;
    }

    /**
     * Factory that subclasses can override to supply a different TextListDialog while still using
     * the shared cache.
     */
    protected TextListDialog newDialog() {
        return new VariableNameListDialog(getOwner());
    }

    @Override
    protected BaseDialog createDialog() {
        return newDialog();
    }

    private static class VariableNameListDialog extends TextListDialog {

        public VariableNameListDialog(BasePanel owner) {
            super(owner);
        }

        @Override
        protected boolean isVariableNameList() {
            return true;
        }

        @Override
        protected String getHeaderText(Property property) {
            // The header inserts the property's display name, for example "Arguments (one variable
            // name per line):" for a property displayed as "Arguments".
            return Messages2.message("variableNameList.header", "{0} (one variable name per line):", property.getDisplayName());
        }
    }
}
