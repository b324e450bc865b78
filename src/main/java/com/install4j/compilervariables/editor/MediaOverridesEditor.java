/*
 * Tab set for editing one compiler variable. It has the inherited tabs, with a
 * PlatformOverridePanel as the value panel and a DescriptionPanel, plus a Media Overrides tab. The
 * overrides panel is reloaded whenever a variable is set or its tab becomes selected. Its table
 * edits are stopped on every tab change and whenever editing stops.
 */
package com.install4j.compilervariables.editor;

import com.install4j.variables.editor.DescriptionPanel;
import com.install4j.variables.editor.ValuePanel;
import com.install4j.variables.editor.VariableEditorTabs;
import com.install4j.config.i.PlatformVariable;

import org.jetbrains.annotations.NotNull;

public class MediaOverridesEditor extends VariableEditorTabs<PlatformVariable, CompilerVariablesEditor> {
    private MediaOverridesPanel panel;

    public MediaOverridesEditor(CompilerVariablesContainer stuff) {
        super(stuff);
    }

    protected PlatformOverridePanel createPlatformOverridePanel() {
        return new PlatformOverridePanel(this);
    }

    @NotNull
    @Override
    protected DescriptionPanel createDescriptionPanel() {
        return new DescriptionPanel<>(this);
    }

    @Override
    protected void createPanels() {
        super.createPanels();
        // addPanels adds this field as a tab, and setConfig and the tab handlers use it without a
        // null check, so it must be set before any of them run.
        this.panel = new MediaOverridesPanel(this);
    }

    @Override
    protected void addPanels() {
        super.addPanels();
        this.addTab(MediaOverridesPanel.TITLE, panel);
    }

    @Override
    protected void tabSelectionChanged() {
        super.tabSelectionChanged();
        // Any cell edit in progress in the overrides table is ended on every tab switch, whichever
        // tab is selected.
        this.panel.stopEditing();
        if (this.getTabbedPane().getSelectedComponent() == this.panel) {
            // When switching to the overrides tab, edits in the other tabs are stopped first and
            // the table is then reloaded, so it reads the values those edits stored.
            this.stopEditing();
            this.panel.updateData();
        }

    }

    @Override
    public void setConfig(PlatformVariable platformVariable) {
        super.setConfig(platformVariable);
        // The overrides table is reloaded for each new variable, so its rows never show the
        // previous variable's media values.
        this.panel.updateData();
    }

    @Override
    public void stopEditing() {
        super.stopEditing();
        this.panel.stopEditing();
    }

    @Override
    protected ValuePanel createValuePanel() {
        return createPlatformOverridePanel();
    }
}
