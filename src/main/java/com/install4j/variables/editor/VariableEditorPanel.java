/*
 * Editor panel that shows a tabbed editor for the variable picked in a definition tree.
 * createContent builds the tabs from the subclass and registers them as a card. editVariable then
 * shows that card, attaches the tabs to the variable and hands the variable to them.
 */
package com.install4j.variables.editor;

import com.welneria.internal.gui.content.ContentHost;
import com.welneria.internal.util.Modifiable;
import com.install4j.build.ProjectFrame;
import com.install4j.build.Messages2;
import com.install4j.build.gui.editors.tree.DefinitionEditor;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.build.gui.editors.tree.DefinitionTreeBase;
import com.install4j.config.i.Variable;

abstract public class VariableEditorPanel<C extends Variable, T extends VariableDefinitionTree> extends DefinitionEditor {
    /**
     * Card name used both when the tabs are added and when they are shown.
     */
    private static final String VARIABLE_SELECTION = "variableSelection";
    private VariableEditorTabs<C, T>tabs;

    protected VariableEditorPanel(ProjectFrame project, ContentHost contentHost, Modifiable modifiable) {
        super(project, contentHost, modifiable);
        initialize();
    }

    abstract protected VariableEditorTabs<C, T> createTabs();

    public T getSelectedDefinition() {
        // Unchecked cast: the base node is taken to be of the subclass's tree type T.
        return (T) super.getSelectedNode();
    }

    @Override
    protected void createContent() {
        super.createContent();
        tabs = createTabs();
        getContentPanel().add(tabs, VARIABLE_SELECTION);
    }

    @Override
    public void onNodeSelected(DefinitionNode treeNode) {
        // Any selection just refreshes the panel; the node passed in is not used here.
        refresh();
    }

    public void editVariable(C variable) {
        // The card is shown and the tabs attached before setConfig loads the variable into the
        // panels.
        showCard(VARIABLE_SELECTION);
        attachPanel(variable, tabs);
        tabs.setConfig(variable);
    }

    @Override
    protected String getNoSelectionMessage() {
        String message;
        // Needs a selected definition; the wording follows its kind, and a kind not listed throws.
        switch (getSelectedDefinition().getVariableType()) {
            case COMPILER:
                message = Messages2.message("variables.noSelection.compiler", "Please choose a compiler variable");
                break;
            case LAUNCHER_RUNTIME:
                message = Messages2.message("variables.noSelection.launcherRuntime", "Please choose a launcher runtime variable");
                break;
            case I18N:
                message = Messages2.message("variables.noSelection.i18n", "Please choose an I18N message");
                break;
            case RUNTIME_ENVIRONMENT:
                message = Messages2.message("variables.noSelection.environment", "Please choose a runtime environment variable");
                break;
            case INSTALLER_RUNTIME:
                message = Messages2.message("variables.noSelection.installerRuntime", "Please choose an installer runtime variable");
                break;
            default:
                throw new MatchException(null, null);
        }
        return message;
    }

    @Override
    public void reloadVariables() {
        super.reloadVariables();
        tabs.reset();
    }

    @Override
    public void editVariable(Object variable) {
        // The cast erases to Variable, so only the Variable type is checked at this point.
        editVariable((C) variable);
    }

    @Override
    public DefinitionTreeBase getSelectedNode() {
        // Narrows the base getter to the typed tree returned by getSelectedDefinition.
        return getSelectedDefinition();
    }
}
