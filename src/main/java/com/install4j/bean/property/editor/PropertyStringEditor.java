/*
 * Edits a property's value as text in a code editor dialog whose editor supports variables.
 * setProperty records the property, ends any edit still open in the owning panel and sets the
 * header. setValue and getValue then convert between the value and the editor text through toText
 * and fromText. Subclasses change the editor by overriding createEditorModel, to which
 * createEditor delegates, and change the value type by overriding the two text conversions.
 */
package com.install4j.bean.property.editor;

import com.welneria.codeeditor.editor.CodeEditorDialog;
import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.codeeditor.keymap.KeymapFactory;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.beancatalog.BasePanel;
import com.install4j.editor.variables2.VariableCodeEditor;
import com.install4j.editor.variables2.VariableSupportProvider;
import com.jidesoft.grid.Property;

public class PropertyStringEditor extends CodeEditorDialog implements PropertyValueEditor {

    private TextEditorOwner context;
    private Property property;

    public PropertyStringEditor(TextEditorOwner context) {
        super(BaseEditDialog.getWindow(context));
        this.context = context;
        initDialog();
    }

    protected CodeEditorHost createEditorModel() {
        return new VariableCodeEditor(getFrame(), this, null, context.getSupportedVariableTypes(), isMultiLine());
    }

    protected boolean isMultiLine() {
        return false;
    }

    protected BasePanel getEditorOwner() {
        return BaseEditDialog.getBasePanel(context);
    }

    protected ProjectFrame getFrame() {
        return context.getFrame();
    }

    protected TextEditorOwner getContext() {
        return context;
    }

    @Override
    public void setProperty(Property property) {
        this.property = property;

        BasePanel baseEditDialog = getEditorOwner();
        if (baseEditDialog != null) {
            // Any edit still open in the owning panel is ended before the header changes; without
            // an owning panel this step is skipped.
            baseEditDialog.finishEditing();
        }
        setHeaderText(headerText(property));
    }

    protected Property getProperty() {
        return property;
    }

    @Override
    public void setValue(Object o) {
        // Null clears the editor without reaching toText, whose default o.toString() would throw
        // on null.
        setText(o == null ? null : toText(o));
    }

    @Override
    public Object getValue() {
        // By default the text comes back as a String, so a non-string value set through setValue
        // returns as its toString text unless a subclass overrides fromText.
        return fromText(getText());
    }

    protected String toText(Object o) {
        return o.toString();
    }

    protected Object fromText(String text) {
        return text;
    }

    protected String headerText(Property property) {
        if (property == null) {
            // Without a property the header is a generic label; otherwise the property's display
            // name is passed as the message argument.
            return Messages2.message("stringEditor.header.text", "Text:");
        } else {
            return Messages2.message("stringEditor.header.property", "{0,comment:property display name}:", property.getDisplayName());
        }
    }

    @Override
    protected void buildToolbar(Toolbar toolbar) {
        super.buildToolbar(toolbar);
        // The editor's own toolbar actions are added after the base dialog's buttons.
        getEditor().getSupport().getToolbarActions().addTo(toolbar);
    }

    @Override
    protected KeymapFactory getKeymapFactory() {
        return ProjectCodeEditorHooks.getInstance();
    }

    @Override
    protected CodeEditorPanel createEditor() {
        return createEditorModel();
    }
}
