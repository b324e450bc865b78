/*
 * Edits the installer runtime variables of one application configuration inside the shared
 * variables dialog. The dialog builds its panel, and the panel builds the tree and the tabs. The
 * tree reads and adds variables through getVariableSubset, which returns the configuration's extra
 * config once setConfig has been called and otherwise returns an empty subset of the project. The
 * tree model wraps each variable in a node and unwraps it again, and editing a node opens that
 * variable. Each time the data is updated, the value panel binds its initial-value field to the
 * variable being edited.
 */
package com.install4j.gui.steps.general.variables.editor;

import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.build.gui.editors.tree.DefinitionEditor;
import com.install4j.build.gui.editors.tree.DefinitionTreeBase;
import com.install4j.config.VariableNames;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.i.VariableContainer;
import com.install4j.config.i.VariableItem;
import com.install4j.config.i.VariableKind;
import com.install4j.config.i.VariableSubset;
import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.frontend.views.common.definition.actions.NewContentAction;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.UndoBinder;
import com.install4j.variables.editor.DescriptionPanel;
import com.install4j.variables.editor.ValuePanel;
import com.install4j.variables.editor.VariableDefinitionTree;
import com.install4j.variables.editor.VariableEditorPanel;
import com.install4j.variables.editor.VariableEditorTabs;
import com.install4j.variables.editor.VariableTree;
import com.install4j.variables.editor.VariableTreeNode;
import com.install4j.variables.editor.VariablesDialog;

import java.awt.Window;
import java.util.List;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Edits the predefined installer variables of one installer application: name, category,
 * default value and description of each.
 */
public class InstallerVariablesDialog extends VariablesDialog {
    /**
     * Stays null until setConfig is called; while it is null, getVariableSubset falls back to
     * emptySubset.
     */
    private ApplicationConfig config;
    /**
     * Created on the first call that needs it and reused afterwards, so every read made before a
     * configuration is set sees one container.
     */
    private VariableSubset emptySubset;

    public InstallerVariablesDialog(ProjectFrame frame, Window parent) {
        super(frame, parent);
    }

    /**
     * The application whose variables are edited; the tree is read again.
     */
    public void setConfig(ApplicationConfig config) {
        this.config = config;
        refreshVariablePanel();
    }

    /**
     * Reports the base dialog's modified flag.
     */
    public boolean hasChanges() {
        return isModified();
    }

    public void cleanUp() {
        dispose();
    }

    private VariableSubset getVariableSubset() {
        // Once a configuration is set, its extra config is returned on every call and any cached
        // emptySubset is no longer reached.
        if (config != null) {
            return config.getExtraConfig();
        }
        // before an application is set, the tree shows no variables
        if (emptySubset == null) {
            emptySubset = new VariableSubset(getProject().getConfig());
        }
        return emptySubset;
    }

    @Override
    protected VariableEditorPanel createVariablePanel() {
        return new InstallerVariablesPanel();
    }

    private class InstallerVariablesPanel extends VariableEditorPanel<VariableItem, InstallerVariableTree> {
        InstallerVariablesPanel() {
            super(getProject(), null, InstallerVariablesDialog.this);
        }

        @Override
        protected DefinitionTreeBase createDefinitionTree() {
            return new InstallerVariableTree(this);
        }

        @Override
        protected VariableEditorTabs<VariableItem, InstallerVariableTree> createTabs() {
            return new InstallerVariableTabs(this);
        }

        @Override
        public void editNode(DefinitionNode node) {
            // A node that wraps an installer variable is edited through the variable it holds; any
            // other node goes to the base handling.
            if (node instanceof InstallerVariableNode variableNode) {
                editVariable(variableNode.getConfig());
            } else {
                super.editNode(node);
            }
        }
    }

    private class InstallerVariableTree extends VariableDefinitionTree<VariableItem> {
        InstallerVariableTree(DefinitionEditor editor) {
            super(editor);
        }

        @Override
        public VariableKind getVariableType() {
            return VariableKind.INSTALLER_RUNTIME;
        }

        @Override
        public VariableContainer<VariableItem> getVariableContainer() {
            // Reading and adding use the same subset, so a variable added before setConfig goes
            // into the empty subset and not into any application.
            return getVariableSubset();
        }

        @Override
        protected List<String> getSystemVariableNames() {
            return VariableNames.INSTALLER_SYSTEM_VARIABLE_NAMES;
        }

        @Override
        protected VariableItem getNewVariable() {
            // The new variable is created by the same subset the tree lists, so it belongs to that
            // container.
            return getVariableSubset().createVariable();
        }

        @Override
        protected ConfigTreeModel createTreeModel() {
            return new InstallerVariableTreeModel(this);
        }

        @Override
        protected NewContentAction createNewContentAction() {
            NewContentAction action = new NewContentAction(this);
            action.setLocalizedName(Messages2.message("variables.installer.add.action", "Add Installer Variable"));
            return action;
        }

        @Override
        protected String getDataFlavorName() {
            // A fixed name for this tree's transfer data, shared by every dialog of this kind.
            return "installerVariables";
        }
    }

    /**
     * Maps between variables and tree nodes: createVariableNode wraps a value, and createVariable
     * takes it back out of the node.
     */
    private static class InstallerVariableTreeModel extends VariableTree<VariableItem> {
        InstallerVariableTreeModel(InstallerVariableTree tree) {
            super(tree);
        }

        @Override
        protected VariableTreeNode<VariableItem> createVariableNode(Object value) {
            return new InstallerVariableNode((VariableItem) value);
        }

        @Override
        protected VariableItem createVariable(DefinitionNode node) {
            // The cast holds only for nodes made by createVariableNode; a node of any other type
            // would throw ClassCastException.
            return ((InstallerVariableNode) node).getConfig();
        }
    }

    private static class InstallerVariableNode extends VariableTreeNode<VariableItem> {
        InstallerVariableNode(VariableItem variable) {
            super(variable);
        }
    }

    private static class InstallerVariableTabs extends VariableEditorTabs<VariableItem, InstallerVariableTree> {
        InstallerVariableTabs(VariableEditorPanel<VariableItem, InstallerVariableTree> panel) {
            super(panel);
        }

        @Override
        protected ValuePanel<VariableItem, InstallerVariableTree> createValuePanel() {
            return new InstallerValuePanel(this);
        }

        @NotNull
        @Override
        protected DescriptionPanel createDescriptionPanel() {
            return new DescriptionPanel<>(this);
        }
    }

    private static class InstallerValuePanel extends ValuePanel<VariableItem, InstallerVariableTree> {
        private BoundTextField valueField;

        InstallerValuePanel(VariableEditorTabs<VariableItem, InstallerVariableTree> tabs) {
            super(tabs);
        }

        @Override
        protected void createComponents() {
            super.createComponents();
            // The field is only created here and stays unbound until updateData binds it to a
            // variable; the activator factory is handed over so the field can bring its view back
            // for its edits.
            valueField = new BoundTextField(this::createViewActivator, getProjectFrame());
        }

        @Override
        protected String getQuickHelpIntro() {
            return Messages2.message("variables.installer.help.preText", "Installer variables are set and read at runtime. The values given here are their initial values.");
        }

        @Override
        protected String getQuickHelpOutro() {
            // An empty outro adds no text after the intro.
            return "";
        }

        @Override
        protected String getRowConstraints() {
            // A single row constraint, used for the one label and field pair that
            // addSpecificControls adds.
            return "[]";
        }

        @Override
        protected void addSpecificControls() {
            // The label text is registered with UndoBinder as the subject of valueField, and the
            // text it returns is what the label shows.
            add(new JLabel(UndoBinder.registerSubject(Messages2.message("variables.installer.value.label", "Initial value"), valueField)));
            // The decorated field takes the "growx" constraint, so it fills the width left next to
            // the label.
            add(getProjectFrame().decorate(valueField), "growx");
        }

        @NotNull
        @Override
        protected String createCheckBoxLabel() {
            return Messages2.message("variables.installer.hidden.label", "Sensitive information, do not write to the runtime config file");
        }

        @Override
        public void updateData() {
            // The base data is updated first, so getConfig returns the variable now selected
            // before the field is rebound.
            super.updateData();
            VariableItem variable = getConfig();
            // Rebinding on every update points the field's getter and setter at the current
            // variable, so an edit is never written to a variable that was selected earlier.
            valueField.bindPrimitive((BooleanProperty<String>) variable::getValue, variable::setValue);
        }
    }
}
