/*
 * Shows the installer runtime variables of the application set through setApplicationConfig as a
 * selection tree. The inner tree model reads that field each time it populates, and formatValue
 * reads it for each shown value, so a changed application appears only once the tree is populated
 * again. The application's predefined variables go directly below the root. The names found by
 * analyzing the application's bindings go into one extra category, each built from the name and an
 * empty string. Editing is turned off, and labels are styled.
 */
package com.install4j.installervariables;

import com.welneria.internal.gui.tree.CategoryNode;
import com.welneria.internal.gui.tree.RootNode;
import com.welneria.internal.gui.tree.TreeModelBase;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.i.SimpleVariable;
import com.install4j.config.i.VariableItem;
import com.install4j.config.i.VariableKind;
import com.install4j.editor.variables.VariableNode;
import com.install4j.editor.variables.VariableSelectionDialog;
import com.install4j.editor.variables.VariableTreeModel;
import com.install4j.variables.bindings.VariableBindings;

import java.awt.Window;

import org.jetbrains.annotations.Nullable;

/**
 * Selection dialog for the installer runtime variables of one installer application: the
 * predefined variables and the variables that are bound in its beans without being predefined.
 */
public class InstallerRuntimeDialog extends VariableSelectionDialog {
    /**
     * Label of the category for names found by the binding analysis; the category is created only
     * when there is at least one such name.
     */
    private static final String BOUND_CATEGORY = Messages2.message("variables.installerRuntime.bound.category", "Bound variables");

    @Nullable
    private ApplicationConfig applicationConfig;

    public InstallerRuntimeDialog(Window owner, ProjectFrame frame) {
        super(owner, frame);
    }

    /**
     * The application whose variables are offered; null offers none.
     */
    public void setApplicationConfig(@Nullable ApplicationConfig applicationConfig) {
        this.applicationConfig = applicationConfig;
    }

    @Override
    protected VariableKind getVariableKind() {
        return VariableKind.INSTALLER_RUNTIME;
    }

    @Override
    protected String formatValue(String variableName) {
        // The value is looked up in the application's variable list; no application, an unknown
        // name or a null value all give the empty string.
        VariableItem item = applicationConfig == null ? null : applicationConfig.getExtraConfig().getVariable(variableName);
        return item == null || item.getValue() == null ? "" : item.getValue();
    }

    @Override
    protected TreeModelBase createTreeModel() {
        return new InstallerRuntimeTreeModel();
    }

    @Override
    protected boolean usesStyledLabel() {
        return true;
    }

    @Override
    protected boolean showEditButton() {
        return false;
    }

    private class InstallerRuntimeTreeModel extends VariableTreeModel {
        InstallerRuntimeTreeModel() {
            super(InstallerRuntimeDialog.this);
        }

        @Override
        protected void populate() {
            // Without an application the tree keeps only its root.
            if (applicationConfig == null) {
                return;
            }
            RootNode rootNode = (RootNode) root;
            addNodes(applicationConfig.getExtraConfig().getVariables(), rootNode);
            // analyze must run before getVariableNames is read, because the names come from that
            // analysis.
            VariableBindings bindings = new VariableBindings(applicationConfig, null, true);
            bindings.analyze();
            // The category is added only when the analysis found names, so an empty category never
            // appears.
            if (!bindings.getVariableNames().isEmpty()) {
                CategoryNode boundCategory = addCategory(BOUND_CATEGORY, rootNode);
                for (String name : bindings.getVariableNames()) {
                    addChild(new VariableNode(new SimpleVariable(name, "")), boundCategory);
                }
            }
        }
    }
}
