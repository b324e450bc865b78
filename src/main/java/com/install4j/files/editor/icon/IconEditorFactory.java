/*
 * Cell editor that opens an IconEditDialog for the step it was built with. Dialogs are kept per
 * BasePanel in a static WeakHashMap that all instances share.
 */
package com.install4j.files.editor.icon;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.beancatalog.BasePanel;
import com.install4j.bean.property.editor.ComboDialogCellEditor;
import com.install4j.applications.linking.ScreensAndActionsStep;

import java.util.WeakHashMap;

public class IconEditorFactory extends ComboDialogCellEditor {
    private static WeakHashMap<BasePanel, IconEditDialog> dialogCache = new WeakHashMap<BasePanel, IconEditDialog>();

    public IconEditorFactory(ScreensAndActionsStep owner) {
        super(owner, false);
    }

    protected IconEditDialog createEditor() {
        // The constructor accepts only a ScreensAndActionsStep as owner, and this cast relies on
        // that.
        return new IconEditDialog((ScreensAndActionsStep) getOwner());
    }

    @Override
    protected WeakHashMap<BasePanel, IconEditDialog> editorCache() {
        return dialogCache;
    }

    @Override
    protected BaseDialog createDialog() {
        return createEditor();
    }
}
