/*
 * Supplies the combo-style cell editor that opens a MultipleFilesEditDialog for a File array
 * property. The dialogs are kept in a cache that the base class reaches through editorCache.
 */
package com.install4j.filesedit;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.beancatalog.BasePanel;
import com.install4j.bean.property.editor.ComboDialogCellEditor;

import java.util.WeakHashMap;

/**
 * Cell editor that edits a file array in a dialog.
 */

public class MultipleFilesEditorFactory extends ComboDialogCellEditor {

    /**
     * All instances share this map, and its keys are held weakly. An owner panel's entry can
     * therefore be dropped once that panel is no longer strongly reachable.
     */
    private static WeakHashMap<BasePanel, MultipleFilesEditDialog> cache = new WeakHashMap<BasePanel, MultipleFilesEditDialog>();

    @Override
    protected WeakHashMap<BasePanel, MultipleFilesEditDialog> editorCache() {
        return cache;
    }

    protected MultipleFilesEditDialog createEditDialog() {
        // Each new dialog is bound to the owner panel given to the constructor.
        return new MultipleFilesEditDialog(getOwner());
    }

    @Override
    protected BaseDialog createDialog() {
        return createEditDialog();
    }

    public MultipleFilesEditorFactory(BasePanel owner) {
        super(owner, false);
    }

}
