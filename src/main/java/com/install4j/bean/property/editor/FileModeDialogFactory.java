/*
 * Cell editor whose dialog is an HtmlTextEditor built for the owner. Dialogs are cached per
 * BasePanel in one static WeakHashMap shared by every instance, so an entry can vanish once its
 * panel is no longer strongly referenced.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.beancatalog.BasePanel;

import java.util.WeakHashMap;

public class FileModeDialogFactory extends ComboDialogCellEditor {
    private static WeakHashMap<BasePanel, HtmlTextEditor> dialogCache = new WeakHashMap<>();

    public FileModeDialogFactory(BasePanel panel) {
        super(panel, false);
    }

    @Override
    protected WeakHashMap<BasePanel, HtmlTextEditor> editorCache() {
        return dialogCache;
    }

    protected HtmlTextEditor createEditor() {
        return new HtmlTextEditor(getOwner());
    }

    @Override
    protected BaseDialog createDialog() {
        return createEditor();
    }
}
