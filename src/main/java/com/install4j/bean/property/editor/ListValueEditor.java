/*
 * Edits a list of action entries through a dialog opened from a combo cell, with the cell text
 * produced by an ActionListConverter. Dialogs are cached per owning panel in a static map. Values
 * handed to setPendingValues are held until onDialogCreated pushes them into the dialog.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.c.e.e.actionlist.ActionListDialog;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.build.gui.dialogs.actions.ActionEntry;

import java.util.List;
import java.util.WeakHashMap;

public class ListValueEditor extends ComboDialogCellEditor {
    /**
     * Weak keys let a panel's cache entry go once that panel is no longer strongly referenced
     * elsewhere.
     */
    private static WeakHashMap<BasePanel,ActionListDialog> converterCache = new WeakHashMap<BasePanel,ActionListDialog>();
    private List<ActionEntry> pendingValues;

    public ListValueEditor(BasePanel owner, BeanHolder beanHolder) {
        super(owner, false);
        setConverter(new ActionListConverter(beanHolder));
    }

    protected ActionListDialog createActionListDialog() {
        return new ActionListDialog(getOwner());
    }

    @Override
    protected WeakHashMap<BasePanel, ActionListDialog> editorCache() {
        return converterCache;
    }

    public void setPendingValues(List<ActionEntry> pendingValues) {
        this.pendingValues = pendingValues;
        showDialog();
    }

    protected void onDialogCreated(ActionListDialog dialog) {
        super.onDialogCreated(dialog);
        if (pendingValues != null) {
            dialog.setActions(pendingValues);
            // Cleared after use so a later dialog creation keeps its own actions instead of
            // receiving these again.
            this.pendingValues = null;
        }
    }

    @Override
    protected void onDialogCreated(BaseDialog dialog) {
        // The cast holds because createDialog returns the ActionListDialog built by
        // createActionListDialog.
        onDialogCreated((ActionListDialog)dialog);
    }

    @Override
    protected BaseDialog createDialog() {
        return createActionListDialog();
    }
}
