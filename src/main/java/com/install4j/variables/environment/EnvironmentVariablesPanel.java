/*
 * Provides a read-only picker for the current process's environment variables, tied to the runtime
 * environment variable kind. The tree comes from EnvironmentVariableTreeBuilder, which supplies
 * only names. Values are read from the process environment each time formatValue is called.
 * Creating and editing items are turned off, and a tip panel is added below the list of available
 * items.
 */
package com.install4j.variables.environment;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.tree.TreeModelBase;
import com.install4j.config.VariableNames;
import com.install4j.config.i.VariableKind;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.editor.variables.VariableSelectionDialog;

import java.awt.Window;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class EnvironmentVariablesPanel extends VariableSelectionDialog {
    public EnvironmentVariablesPanel(Window owner, ProjectFrame frame) {
        super(owner, frame);
    }

    @Override
    protected VariableKind getVariableKind() {
        return VariableKind.RUNTIME_ENVIRONMENT;
    }

    @Override
    protected String formatValue(String key) {
        // System.getenv returns null for a name that is not set, for example one removed after the
        // tree was built; that case is shown as an empty string rather than passing null on.
        return Objects.requireNonNullElse(System.getenv(key), "");
    }

    @Override
    protected TreeModelBase createTreeModel() {
        // The tree model is given this panel, so it is built against this dialog's configuration.
        return new EnvironmentVariableTreeBuilder(this);
    }

    @Override
    protected @Nls String getHeaderText() {
        return Messages2.message("variables.environment.availableItems.header", "Available local environment variables:");
    }

    @Override
    protected boolean usesStyledLabel() {
        return true;
    }

    @Override
    protected String getValueTitle() {
        return Messages2.message("variables.environment.valuePanel.title", "Current Value");
    }

    @Override
    protected boolean allowsNewItems() {
        // Environment variables come from the operating system, so the list offers no way to add
        // entries.
        return false;
    }

    @Override
    protected boolean showEditButton() {
        // The edit button is hidden as well, leaving the list read-only.
        return false;
    }

    @Override
    protected String getItemTypeName() {
        return Messages2.message("variables.environment.itemTypeName", "local environment variable");
    }

    @Override
    protected void layoutPanels(JPanel availableItemsPanel, JScrollPane descriptionPanel) {
        // The base layout runs first so the tip panel is appended after the standard content of
        // availableItemsPanel, not before it.
        super.layoutPanels(availableItemsPanel, descriptionPanel);
        // "insets 0" removes the outer margin, and the single grow/fill column and row let the
        // HTML tip take all the space the titled border leaves.
        JPanel tipPanel = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[grow, fill]"));
        tipPanel.setBorder(createTitledBorder(Messages2.message("variables.environment.tip.title", "Tip")));
        tipPanel.add(new HtmlLabel(VariableNames.ENVIRONMENT_TIP));
        availableItemsPanel.add(tipPanel);
    }
}
