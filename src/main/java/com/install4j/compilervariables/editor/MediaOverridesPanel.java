/*
 * Panel for the Media Overrides tab: a help label above a MediaOverrideTable listing every media
 * file's value for the current compiler variable. The table is built in createComponents and
 * placed in layoutComponents. Both must run before updateData, which reloads the rows, or
 * stopEditing, which ends a cell edit.
 */
package com.install4j.compilervariables.editor;

import com.welneria.internal.gui.HtmlLabel;
import com.install4j.build.Messages2;
import com.install4j.build.gui.editors.tree.ConfigEditorTabs;
import com.install4j.build.gui.editors.tree.ValuePanelBase;
import com.install4j.config.i.PlatformVariable;

import net.miginfocom.swing.MigLayout;

public class MediaOverridesPanel extends ValuePanelBase<PlatformVariable, CompilerVariablesEditor> {
    private MediaOverrideTable table;

    public MediaOverridesPanel(MediaOverridesEditor editor) {
        super(editor);
    }

    public MediaOverridesEditor getEditor() {
        // The constructor accepts only a MediaOverridesEditor, so this cast holds as long as the
        // base class returns the editor it was given.
        return (MediaOverridesEditor) super.getEditorTabs();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        table = new MediaOverrideTable(getEditor(), getProjectFrame(), this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // One growing column with each component on its own row; "pushy" gives the table the
        // remaining vertical space.
        setLayout(new MigLayout("insets 0, wrap", "[grow]"));

        add(new HtmlLabel(Messages2.buildHtml("variables.compiler.overrides.help", "Compiler variables can be overridden for each media file, either on this tab or on the \"Customize project defaults-&gt;Compiler variables\" step of the media wizard.<p>Click on cells in the \"{0,comment:column title}\" column to override variables.</p>")
                .format(Messages2.messageRef("variables.compiler.value.label"))
        ), "growx, wrap para");

        add(table, "grow, pushy");
    }

    @Override
    public void updateData() {
        table.reloadRows();
    }

    /**
     * Used as the tab title in MediaOverridesEditor and quoted in PlatformOverridePanel's help
     * text.
     */
    public static final String TITLE = Messages2.message("variables.compiler.overrides.tab.title", "Media Overrides");

    public void stopEditing() {
        table.stopCellEditing();
    }

    @Override
    public ConfigEditorTabs getEditorTabs() {
        return getEditor();
    }
}
