/*
 * A base dialog for picking one variable of a single kind from a tree; create picks one subclass
 * for each VariableKind. Subclasses supply the kind, the formatted value text, and whether a
 * styled value panel and an edit button are shown. The kind drives the title, header, resource
 * prefix and default node icon. The dialog's model must be a VariableTreeModel. selectVariable
 * records the mode, rebuilds the tree while keeping its view state, and returns the selection. In
 * styled dialogs, a selected node's formatted value appears in the info panel above the tree.
 */
package com.install4j.editor.variables;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.EditButton;
import com.welneria.internal.gui.InfoPanel;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.TreeUtil;
import com.welneria.internal.gui.tree.TreeDialog;
import com.welneria.internal.gui.tree.TreeLeaf;
import com.welneria.internal.gui.widgets.TreeComponent;
import com.install4j.config.i.VariableInfo;
import com.install4j.config.i.VariableKind;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.CompoundBorder;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public abstract class VariableSelectionDialog extends TreeDialog<VariableInfo> {
    public static final String HELP_ID = "install4j.concepts.variables";

    private ProjectFrame frame;
    private InfoPanel infoPanel;
    private EditButton editButton;
    private boolean selectMode;

    public static VariableSelectionDialog create(Window parent, ProjectFrame frame, VariableKind kind) {
        // Each kind maps to its own dialog class. The switch expression lists every constant, so a
        // new kind will not compile until it is mapped here.
        return switch(kind) {
            case COMPILER -> new com.install4j.compilervariables.editor.CompilerVariablesDialog(parent, frame);
            case LAUNCHER_RUNTIME -> new com.install4j.ui.launcher.runtime.LauncherRuntimeStep(parent, frame);
            case INSTALLER_RUNTIME ->  new com.install4j.installervariables.InstallerRuntimeDialog(parent, frame);
            case I18N -> new com.install4j.variables.i18n.I18nPanel(parent, frame);
            case RUNTIME_ENVIRONMENT ->  new com.install4j.variables.environment.EnvironmentVariablesPanel(parent, frame);
        };
    }

    protected VariableSelectionDialog(Window parent, ProjectFrame frame) {
        super(parent);
        // The frame is assigned before initDialog is called, so getFrame already returns it during
        // dialog setup.
        initFrame(frame);
    }

    private void initFrame(ProjectFrame frame) {
        this.frame = frame;
        initDialog();
    }

    protected abstract VariableKind getVariableKind();

    protected abstract String formatValue(String variableName);

    protected abstract boolean usesStyledLabel();
    
    protected abstract boolean showEditButton();

    public VariableInfo selectVariable(boolean selectMode) {
        // The mode is stored before the reload, so a populate that asks isSelectMode sees the new
        // value.
        this.selectMode = selectMode;
        configureEditor();
        return showAndGetSelection();
    }

    protected void configureEditor() {
        
        TreeComponent treeComponent = getTree();
        
        // The tree's state is captured before reload empties and refills the root. It is then
        // restored on the rebuilt nodes, so a rebuild does not reset the view.
        TreeUtil.Saver saver = new TreeUtil.Saver(treeComponent);
        getTreeModel().reload();
        saver.restore(treeComponent, new TreeUtil.Callback());
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    protected boolean showsHelp() {
        return true;
    }
    
    @Override
    protected String getResourcePrefix() {
        return getVariableKind().getPrefix();
    }
    
    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    @Override
    protected String getTitleText() {
        return switch(getVariableKind()) {
            case COMPILER -> Messages2.message("variables.registry.title.compiler", "Select Compiler Variable", new Object[0]);
            case LAUNCHER_RUNTIME -> Messages2.message("variables.registry.title.launcherRuntime", "Select Launcher Runtime Variable", new Object[0]);
            case INSTALLER_RUNTIME -> Messages2.message("variables.registry.title.installerRuntime", "Select Installer Runtime Variable", new Object[0]);
            case I18N -> Messages2.message("variables.registry.title.i18n", "Select I18N Message", new Object[0]);
            case RUNTIME_ENVIRONMENT -> Messages2.message("variables.registry.title.environment", "Select Runtime Environment Variable", new Object[0]);
        };
    }

    @Override
    protected TreeDialog.NodeRenderer createCellRenderer() {
        return new VariableNodeRenderer();
    }

    protected EditButton getEditButton() {
        return editButton;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        infoPanel = new InfoPanel(false);
        infoPanel.setBorder(panelBorder);
        // A single space gives the panel one line of height. Fixing that size as the minimum keeps
        // the value area from collapsing while no value is shown.
        infoPanel.setInfoText(" ");
        infoPanel.setMinimumSize(infoPanel.getPreferredSize());
        if (isCompact()) {
            BorderUtil.makeCompact(infoPanel.getTextComponent());
        }

        // Clicks call onEdit, which does nothing here. The button is only placed in the content
        // panel when showEditButton returns true.
        editButton = new EditButton(Messages2.messageRef("common.word.edit"), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onEdit();
            }
        });
    }

    protected void onEdit() {
    }
    
    @Override
    protected void updateLabel(TreeLeaf<VariableInfo> node) {
        super.updateLabel(node);
        // Without a styled label, only the base behaviour runs. A null node writes a space rather
        // than nothing, which keeps the line height. Old style ranges are cleared so the new text
        // carries none over from the previous node.
        if (usesStyledLabel()) {
            StyledLabelBuilder builder = new StyledLabelBuilder();
            if (node != null) {
                appendValue(builder, node.getUserObject());
            } else {
                builder.add(" ");
            }
            StyledLabel styledLabel = infoPanel.getStyledLabel();
            styledLabel.clearStyleRanges();
            builder.configure(styledLabel);
        }
    }

    protected void appendValue(StyledLabelBuilder builder, VariableInfo variableInfo) {
        String label = formatValue(variableInfo.getName());
        Color color = null;
        int style = 0;
        // An empty formatted value is replaced by placeholder text, by default "[empty value]" in
        // the theme's disabled color. A non-empty value is added with style 0 and no color.
        if (label.isEmpty()) {
            label = getEmptyText();
            color = getEmptyColor();
            style = getEmptyStyle();
        }
        builder.add(label, style, color);
    }

    protected int getEmptyStyle() {
        return 0;
    }
    
    protected Color getEmptyColor() {
        return Theme.getDisabledColor();
    }

    protected String getEmptyText() {
        return Messages2.message("variables.empty.value.text", "[empty value]", new Object[0]);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = super.createContentPanel();
        if (showEditButton()) {
            panel.add(editButton, "gapleft rel:push");
        }
        return panel;
    }

    @Override
    @Nls
    protected String getHeaderText() {
        return switch(getVariableKind()) {
            case COMPILER -> Messages2.message("variables.registry.available.compiler", "Available compiler variables:", new Object[0]);
            case LAUNCHER_RUNTIME -> Messages2.message("variables.registry.available.launcherRuntime", "Available launcher runtime variables:", new Object[0]);
            case INSTALLER_RUNTIME -> Messages2.message("variables.registry.available.installerRuntime", "Available installer runtime variables:", new Object[0]);
            case I18N -> Messages2.message("variables.registry.available.i18n", "Available I18N messages:", new Object[0]);
            case RUNTIME_ENVIRONMENT -> Messages2.message("variables.registry.available.environment", "Available runtime environment variables:", new Object[0]);
        };
    }

    @Override
    protected void layoutPanels(JPanel panel, JScrollPane scrollPane) {
        if (usesStyledLabel()) {
            // One column wraps after each component. The value panel takes its natural height in
            // the first row, and the tree panel fills the growing second row.
            panel.setLayout(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill]"));

            JPanel valuePanel = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[]"));
            valuePanel.setBorder(createTitledBorder(getValueTitle()));
            valuePanel.add(infoPanel);
            panel.add(valuePanel);

            // With the tree hidden, only the value panel is laid out.
            if (isTreeVisible()) {
                JPanel vpanel = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[grow, fill]"));
                vpanel.setBorder(createTitledBorder(getTreeTitle()));
                vpanel.add(scrollPane);
                panel.add(vpanel);
            }
        } else {
            // Unstyled dialogs keep the base layout, and infoPanel is not placed by this method.
            super.layoutPanels(panel, scrollPane);
        }
    }

    protected CompoundBorder createTitledBorder(String title) {
        // The inner 1-pixel empty border pads the content away from the titled frame.
        return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderUtil.createEmptyBorder(1, 1, 1, 1));
    }

    protected String getValueTitle() {
        return Messages2.message("variables.registry.valuePanel.title", "Default Value", new Object[0]);
    }

    public void refresh() {
        // Empties the model without repopulating it; nodes come back only through the next reload,
        // for example in selectVariable.
        getTreeModel().clear();
        try {
            getTree().updateUI();
        } catch (Throwable ignored) {
        }
    }
    
    private VariableTreeModel getTreeModel() {
        // The dialog's model must be a VariableTreeModel, or this cast throws ClassCastException.
        return (VariableTreeModel) getModel();
    }

    public class VariableNodeRenderer extends TreeDialog.NodeRenderer {
        protected VariableNodeRenderer() {
        }

        @Override
        protected void beforeGetComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.beforeGetComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            // A node's own icon wins. VariableNode returns none, so plain nodes get the kind's
            // icon, and values that are not VariableNodes keep what the base renderer set.
            if (value instanceof VariableNode) {
                Icon icon = ((VariableNode) value).getIcon();
                setIcon(icon != null ? icon : getVariableKind().getIcon());
            }
        }
    }

}
