/*
 * Edits a whole custom localization file as key=message text in a properties code editor with a
 * fixed default size. The PropertiesEditor made in createEditorModel is kept in a field.
 * buildToolbar then casts that editor's support to OverrideMessageSupport to add its override
 * action at the end of the toolbar. createEditor goes through the same factory, so the editor must
 * be created before the toolbar is built or the field is still null.
 */
package com.install4j.variables.i18n;

import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.install4j.build.Messages2;
import com.install4j.editor.properties.PropertiesEditor;
import com.install4j.editor.properties.OverrideMessageSupport;
import com.install4j.bean.property.editor.TextEditorOwner;
import com.install4j.bean.property.editor.PropertyStringEditor;
import com.jidesoft.grid.Property;

import java.awt.Dimension;

public class I18nEditDialog extends PropertyStringEditor {

    /**
     * The same Dimension instance is returned on every call, so a caller must not change it.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(1000, 600);

    private PropertiesEditor editor;

    public I18nEditDialog(TextEditorOwner owner) {
        super(owner);
    }

    @Override
    protected CodeEditorHost createEditorModel() {
        // Each call replaces the field with a new editor, so the toolbar action belongs to the
        // most recently created editor.
        editor = new PropertiesEditor(getFrame(), this, getHelpId(), getContext().getSupportedVariableTypes());
        return editor;
    }

    @Override
    protected String headerText(Property property) {
        return Messages2.message("variables.i18n.editDialog.header", "I18n key-message pairs (key=message, one pair per line):");
    }

    @Override
    protected void buildToolbar(Toolbar toolbar) {
        super.buildToolbar(toolbar);
        // The cast assumes the PropertiesEditor's support object implements
        // OverrideMessageSupport; any other type would throw ClassCastException here.
        toolbar.addItem(((OverrideMessageSupport) editor.getSupport()).getOverrideAction(), Toolbar.END);
    }

    @Override
    protected Dimension getDefaultSize() {
        return DEFAULT_SIZE;
    }

    @Override
    protected CodeEditorPanel createEditor() {
        return createEditorModel();
    }
}
