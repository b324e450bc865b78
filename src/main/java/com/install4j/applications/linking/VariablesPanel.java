/*
 * Lets the user edit the predefined installer variables of an application configuration, and lists
 * the bound variables detected in it. The owner supplies the bean selector for the table, the
 * frame for the editor dialog and the change target for undo. setVariableConfig must be called
 * before refreshTable or the edit button is used, since both read the stored config. After an edit
 * that was not canceled and made changes, an undoable property change is recorded and the table is
 * reloaded.
 */
package com.install4j.applications.linking;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.ThemeUtil;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.i.VariableSubset;
import com.install4j.gui.steps.general.variables.editor.InstallerVariablesDialog;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo2.BeanPropertyChange;
import com.install4j.undo2.TableEditState;
import com.install4j.variables.bindings.BindingPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VariablesPanel extends JPanel implements ActionListener {
    /**
     * Component name given to the edit button; it is public so that other code can find the button
     * by name.
     */
    public static final String EDIT_BUTTON_NAME = "editPredefinedVariablesButton";

    private BasePanel owner;
    private ApplicationConfig config;

    private JButton editButton;
    private BindingPanel variablesTable;

    /**
     * Created on the first edit and reused after that; dispose cleans it up only if it was ever
     * created.
     */
    private InstallerVariablesDialog editorDialog;

    public VariablesPanel(BasePanel owner) {
        this.owner = owner;
        // initControls must run first, because layoutComponents adds the components it creates and
        // addListeners wires them.
        initControls();
        layoutComponents();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == editButton) {
            editVariables();
        }
    }

    public void setVariableConfig(ApplicationConfig config) {
        this.config = config;
    }

    public void refreshTable() {
        variablesTable.loadProject(config);
    }

    public void reloadVariables() {
        variablesTable.refresh();
    }

    public void dispose() {
        if (editorDialog != null) {
            editorDialog.cleanUp();
        }
        variablesTable.clearSelection();
    }

    private void initControls() {
        editButton = new JButton(Messages2.message("applications.variables.editButton.label", "Configure Predefined Installer Variables"), AppIcons.CONFIGURE_ICON);
        editButton.setName(EDIT_BUTTON_NAME);
        BeanSelector beanSelector = owner.getSelector();
        variablesTable = new BindingPanel(beanSelector, beanSelector, null);
    }

    private void layoutComponents() {
        // The intro, the button and the label take their natural height, separated by paragraph
        // gaps; the last row grows so the table gets the remaining space.
        setLayout(new MigLayout("", "[grow]", "[]para[]para[][grow]"));
        add(new DescriptionLabel(Messages2.message("applications.variables.intro.message", "You can pre-define installer variables in order to document and categorize them or to assign initial values.")), "growx");
        add(editButton, "newline");
        add(new JLabel(Messages2.message("applications.variables.boundVariables.label", "The following bound installer variables have been detected:")), "newline, growx");
        add(variablesTable, "newline, grow");
    }

    private void addListeners() {
        editButton.addActionListener(this);
        ThemeUtil.install(this);
    }

    private void editVariables() {
        ProjectFrame frame = owner.getFrame();
        if (editorDialog == null) {
            editorDialog = new InstallerVariablesDialog(frame, frame);
        }
        // The dialog is handed the current config on each edit, because the same instance is
        // reused across configs.
        editorDialog.setConfig(config);
        VariableSubset variableSubset = config.getExtraConfig();
        // Read before the dialog opens, so it holds the text from before editing; it is passed to
        // the undo edit together with the subset.
        String defaultValues = variableSubset.getText();
        boolean copiedId = frame.isAutoSaving();
        editorDialog.setVisible(true);

        // Nothing is recorded when the dialog was canceled or nothing changed, so no empty entries
        // reach the undo history.
        if (!editorDialog.isCanceled() && editorDialog.hasChanges()) {
            ChangeTarget changeTarget = owner.getChangeTarget();
            changeTarget.getUndoManager().addEdit(new BeanPropertyChange(variableSubset, defaultValues, editButton, new TableEditState(owner.getSelector()),
                    this, Messages2.message("applications.variables.undo.edited", "Edited installer variables of {0,comment:bean display name}", config.getUndoName()), changeTarget, copiedId));

            // Reloads the table from the config so that it shows the bindings after the edit.
            refreshTable();
        }
    }

}
