/*
 * An editor panel that edits the ServiceEntry currently selected in a ServiceListPanel: whether it
 * is installed, its startup type, its account and its dependency names. buildEditor creates the
 * widgets, binding each control's enabled state to the install checkbox, before the base class
 * builds the editor, and createEditorComponent lays them out. Listeners added in bindListeners
 * write every change straight into the current entry through pushToModel, which then notifies the
 * list panel and fires an entry-changed event. loadFromModel fills the widgets from the entry with
 * the loading flag raised so that those writes are suppressed, and applyChanges copies the widget
 * values into the entry once more before the base class runs.
 */
package com.install4j.msix.association;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.selector.editor.SelectorEditor;
import com.welneria.internal.gui.selector.editor.SelectorScreen;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.config.media.msix.AccountType;
import com.install4j.config.media.msix.StartupType;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

class ServiceEditorPanel extends SelectorEditor<ServiceEntry> {
    private JCheckBox installCheckBox;
    private JComboBox<StartupType> startupTypeCombo;
    private JComboBox<AccountType> accountCombo;
    private TextField dependenciesField;
    private JLabel startupLabel;
    private JLabel accountLabel;
    private JLabel dependenciesLabel;
    /**
     * True only while loadFromModel is filling the widgets. JComboBox.setSelectedItem fires an
     * action event and setText fires document events, so without this flag, selecting the new
     * entry's startup type would call pushToModel while the account combo still showed the
     * previous entry's account, writing that stale value into the new entry.
     */
    private boolean loading;

    ServiceEditorPanel(ServiceListPanel servicesScreen) {
        super(servicesScreen);
    }

    /**
     * The constructor receives a ServiceListPanel, which is what makes this cast hold. The method
     * calls super.getEditorScreen(), because the override below calls this method and would
     * otherwise recurse forever.
     */
    protected ServiceListPanel getServicesScreen() {
        return (ServiceListPanel) super.getEditorScreen();
    }

    @Override
    protected int getExtraHeight() {
        return super.getExtraHeight() + 16 + 4;
    }

    @Override
    protected void buildEditor() {
        // These fields are assigned before super.buildEditor() because createEditorComponent reads them.
        // Calling createEditorComponent earlier would hit null fields.
        installCheckBox = new JCheckBox(Messages2.message(
                "media.wizard.screen.services.edit.install.label", "Install this service"));
        // Each control and label created here is bound to the install checkbox, and the component
        // that bindEnabled returns is what gets stored.
        startupTypeCombo = BorderUtil.bindEnabled(new JComboBox<>(StartupType.values()), installCheckBox);
        accountCombo = BorderUtil.bindEnabled(new JComboBox<>(AccountType.values()), installCheckBox);
        dependenciesField = BorderUtil.bindEnabled(new TextField(), installCheckBox);
        startupLabel = BorderUtil.bindEnabled(new JLabel(Messages2.message(
                "media.wizard.screen.services.edit.startupType.label", "Startup type:")), installCheckBox);
        accountLabel = BorderUtil.bindEnabled(new JLabel(Messages2.message(
                "media.wizard.screen.services.edit.account.label", "Account:")), installCheckBox);
        dependenciesLabel = BorderUtil.bindEnabled(new JLabel(Messages2.message(
                "media.wizard.screen.services.edit.dependencies.label", "Dependencies:")), installCheckBox);
        super.buildEditor();
    }

    @Override
    protected JComponent createEditorComponent() {
        JPanel editorPanel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        LayoutHelper.addWithDescription(register(installCheckBox), "spanx", editorPanel,
                Messages2.message("media.wizard.screen.services.edit.install.description",
                        "When checked, this service is registered during MSIX installation. " +
                        "Unchecked rows are kept in the project but excluded from the package."));
        String indent = "gapleft " + Theme.getIndentGap();
        editorPanel.add(register(startupLabel), indent);
        LayoutHelper.addWithDescription(startupTypeCombo, "", editorPanel,
                Messages2.message("media.wizard.screen.services.edit.startupType.description",
                        "When Windows starts this service."));
        editorPanel.add(register(accountLabel), indent);
        LayoutHelper.addWithDescription(register(accountCombo), "", editorPanel,
                Messages2.message("media.wizard.screen.services.edit.account.description",
                        "Account context under which the service runs."));
        editorPanel.add(register(dependenciesLabel), indent);
        LayoutHelper.addWithDescription(register(dependenciesField), "growx", editorPanel,
                Messages2.message("media.wizard.screen.services.edit.dependencies.description",
                        "Comma-separated list of Windows service names that must start before this one."));
        return register(editorPanel);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        // Any change to the checkbox or the two combos is pushed at once. The dependencies field
        // pushes on every document edit, so each typed character updates the entry and marks the
        // list panel modified.
        ActionListener actionListener = e -> pushToModel();
        installCheckBox.addActionListener(actionListener);
        startupTypeCombo.addActionListener(actionListener);
        accountCombo.addActionListener(actionListener);
        dependenciesField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                pushToModel();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                pushToModel();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                pushToModel();
            }
        });
    }

    private void pushToModel() {
        ServiceEntry entry = getEntry();
        // With no selected entry, or while loading, the widget state is not written anywhere.
        if (entry == null || loading) {
            return;
        }
        entry.setInstalled(installCheckBox.isSelected());
        entry.setStartupType((StartupType) startupTypeCombo.getSelectedItem());
        entry.setStartAccount((AccountType) accountCombo.getSelectedItem());
        entry.setDependencies(dependenciesField.getText());
        // All four fields are written before the list panel is marked modified and the change
        // event fires, so listeners see a consistent entry.
        getServicesScreen().modified();
        fireEntryChanged();
    }

    @Override
    protected void loadFromModel() {
        super.loadFromModel();

        ServiceEntry entry = getEntry();
        // With no entry, the widgets keep whatever values they showed before.
        if (entry == null) {
            return;
        }
        // The flag is reset in a finally block, so an exception from a setter cannot leave it
        // stuck on and silently stop all later edits from reaching the entry.
        loading = true;
        try {
            installCheckBox.setSelected(entry.isInstalled());
            startupTypeCombo.setSelectedItem(entry.getStartupType());
            accountCombo.setSelectedItem(entry.getStartAccount());
            dependenciesField.setText(entry.getDependencies());
        } finally {
            loading = false;
        }

        // The enabled states come from the entry's installed flag rather than from checkbox
        // events, so a freshly loaded entry shows the correct state immediately.
        boolean installed = entry.isInstalled();
        startupLabel.setEnabled(installed);
        accountLabel.setEnabled(installed);
        dependenciesLabel.setEnabled(installed);
        startupTypeCombo.setEnabled(installed);
        accountCombo.setEnabled(installed);
        dependenciesField.setEnabled(installed);
    }

    @Override
    public void applyChanges() {
        // When no entry is selected, only the base behavior runs. Otherwise the same four values
        // that pushToModel writes are copied again, without the modified and change notifications,
        // before the base class runs.
        ServiceEntry entry = getEntry();
        if (entry == null) {
            super.applyChanges();
            return;
        }
        entry.setInstalled(installCheckBox.isSelected());
        entry.setStartupType((StartupType) startupTypeCombo.getSelectedItem());
        entry.setStartAccount((AccountType) accountCombo.getSelectedItem());
        entry.setDependencies(dependenciesField.getText());
        super.applyChanges();
    }

    @Override
    protected SelectorScreen getEditorScreen() {
        // Returns the same ServiceListPanel that getServicesScreen obtains from the base class.
        return getServicesScreen();
    }
}
