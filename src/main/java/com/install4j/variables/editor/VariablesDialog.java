/*
 * Dialog that hosts a variable editor panel and lets the user apply or discard its edits. Each
 * showing snapshots the selected container into an XML element and clears the modified flag. OK
 * applies the panel's changes and reloads the project if anything was marked modified. Cancel asks
 * for confirmation when modified and then restores the snapshot. The panel is created in
 * setupControls, so it must exist before the center panel, the title or setVisible use it.
 */
package com.install4j.variables.editor;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.util.Modifiable;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.i.VariableContainer;
import com.install4j.config.i.VariableKind;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdom2.Element;

abstract public class VariablesDialog extends BaseDialog implements Modifiable {

    private static final String HELP_ID = "install4j.concepts.variables";
    private static final int FRAME_WIDTH = 800;
    private static final int FRAME_HEIGHT = 600;
    private ProjectFrame project;
    private VariableEditorPanel variablePanel;
    /**
     * Taken on each showing and restored by doCancel.
     */
    private Element savedConfig;
    /**
     * Set through the Modifiable callback and reset to false each time the dialog is shown.
     */
    private boolean modified;

    protected VariablesDialog(ProjectFrame project, Window parent) {
        super(parent);
        initialize(project);
    }

    private void initialize(ProjectFrame project) {
        // The project is stored before initDialog, so dialog setup can already read it.
        this.project = project;
        initDialog();
    }

    abstract protected VariableEditorPanel createVariablePanel();

    @Override
    public void modified() {
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    protected ProjectFrame getProject() {
        return project;
    }

    protected VariableEditorPanel getVariablePanel() {
        return variablePanel;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // keep a snapshot of the variables so that cancel can restore them
            savedConfig = new Element("dummy");
            modified = false;
            getConfigContainer().snapshot(savedConfig);
            variablePanel.setEditable(false);
        }
        super.setVisible(visible);
    }

    private VariableContainer getConfigContainer() {
        // The container belongs to the currently selected tree, so snapshot and restore act on
        // that tree's variables.
        return variablePanel.getSelectedDefinition().getVariableContainer();
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    @Override
    protected String getTitleText() {
        // The title follows the selected kind; a kind not listed throws.
        VariableKind variableType = variablePanel.getSelectedDefinition().getVariableType();
        String messageId;
        switch (variableType) {
            case INSTALLER_RUNTIME:
                messageId = Messages2.message("variables.edit.title.installerRuntime", "Edit Installer Runtime Variables");
                break;
            case LAUNCHER_RUNTIME:
                messageId = Messages2.message("variables.edit.title.launcherRuntime", "Edit Launcher Runtime Variables");
                break;
            case COMPILER:
                messageId = Messages2.message("variables.edit.title.compiler", "Edit Compiler Variables");
                break;
            case I18N:
                messageId = Messages2.message("variables.edit.title.i18n", "Edit I18N Message");
                break;
            case RUNTIME_ENVIRONMENT:
                messageId = Messages2.message("variables.edit.title.environment", "Edit Runtime Environment Variables");
                break;
            default:
                throw new MatchException(null, null);
        }
        return messageId;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        variablePanel = createVariablePanel();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(variablePanel, "Center");
        return panel;
    }

    @Override
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    @Override
    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    @Override
    protected void doOk() {
        // Changes are applied even when nothing was marked modified; only the project reload is
        // skipped then.
        variablePanel.applyChanges();
        if (modified) {
            project.reloadProject();
        }
        super.doOk();
    }

    @Override
    protected void doCancel() {
        // Declining the prompt returns without closing and keeps the edits; with no modification
        // the restore runs without asking.
        if (modified && !AppUi.confirmDiscard()) {
            return;
        }
        getConfigContainer().restore(savedConfig);
        super.doCancel();
    }

    public void refreshVariablePanel() {
        variablePanel.reloadVariables();
    }
}
