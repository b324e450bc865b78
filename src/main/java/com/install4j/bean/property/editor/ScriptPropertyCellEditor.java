package com.install4j.bean.property.editor;

import com.install4j.beancatalog.BasePanel;

import java.util.WeakHashMap;

/**
 * Cell editor of script properties (editor context {@link ScriptEditorContext}): the cell shows the
 * script text, the edit button opens the code editor.
 */
public class ScriptPropertyCellEditor extends ComboDialogCellEditor<ScriptPropertyDialog> {
    private static final WeakHashMap<BasePanel, ScriptPropertyDialog> dialogCache = new WeakHashMap<>();

    public ScriptPropertyCellEditor(BasePanel owner) {
        super(owner, false);
    }

    @Override
    protected WeakHashMap<BasePanel, ScriptPropertyDialog> editorCache() {
        return dialogCache;
    }

    @Override
    protected ScriptPropertyDialog createDialog() {
        return new ScriptPropertyDialog(getOwner());
    }
}
