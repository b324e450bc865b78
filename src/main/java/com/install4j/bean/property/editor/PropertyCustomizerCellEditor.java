package com.install4j.bean.property.editor;

import com.install4j.api.beaninfo.PropertyCustomizer;
import com.install4j.beancatalog.BasePanel;

import java.util.WeakHashMap;

/**
 * Cell editor of a property whose bean info names a property converter: the cell shows the
 * converter's text, the edit button opens the converter's customizer in a dialog.
 */
public class PropertyCustomizerCellEditor extends ComboDialogCellEditor<PropertyCustomizerDialog> {
    private static final WeakHashMap<BasePanel, PropertyCustomizerDialog> dialogCache = new WeakHashMap<>();

    private final Class<? extends PropertyCustomizer> customizerClass;

    public PropertyCustomizerCellEditor(BasePanel owner, Class<? extends PropertyCustomizer> customizerClass) {
        super(owner, false);
        this.customizerClass = customizerClass;
    }

    @Override
    protected WeakHashMap<BasePanel, PropertyCustomizerDialog> editorCache() {
        return dialogCache;
    }

    @Override
    protected void onDialogCreated(PropertyCustomizerDialog dialog) {
        dialog.showCustomizer(customizerClass);
    }

    @Override
    protected PropertyCustomizerDialog createDialog() {
        return new PropertyCustomizerDialog(getOwner());
    }
}
