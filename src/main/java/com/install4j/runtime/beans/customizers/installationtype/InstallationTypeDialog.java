/*
 * Dialog for editing one installation type: a name, an optional custom ID and two tabs for
 * components and description. setConfig loads a config into the fields and both tabs, and it has
 * to run before the dialog is confirmed, since doOk and the tabs all work on that same config
 * object. doOk validates the name and ID through the customizer's uniqueness checks, lets each tab
 * write its part back, notifies the customizer if anything changed, then applies the name and ID
 * and closes through the base dialog.
 */
package com.install4j.runtime.beans.customizers.installationtype;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.TabbedPane;
import com.welneria.internal.gui.text.TextField;
import com.install4j.AppUi;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InstallationTypeDialog extends BaseDialog {
    private static final int FRAME_WIDTH = 500;
    private static final int FRAME_HEIGHT = 500;
    
    public static final String NAME_TEXT_FIELD_NAME = "nameTextField";
    
    private InstallationTypeConfig config;
    private InstallationTypeCustomizer customizer;
    private JTextField txtName;
    private JCheckBox chkCustomId;
    private JTextField txtCustomId;
    private JTabbedPane tabbedPane;
    private ComponentsTab componentsTab;
    private DescriptionTab descriptionTab;

    public InstallationTypeDialog(InstallationTypeCustomizer customizer) {
        super(customizer.getFrame());
        this.customizer = customizer;
        initDialog();
    }

    public void actionPerformed(ActionEvent e) {
        // Only the custom-ID checkbox is handled here; every other action event goes to the base
        // dialog.
        if (e.getSource() == this.chkCustomId) {
            checkEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    public InstallationTypeCustomizer getCustomizer() {
        return customizer;
    }

    public InstallationTypeConfig getConfig() {
        return config;
    }

    public void setConfig(InstallationTypeConfig config) {
        this.config = config;

        this.txtName.setText(config.getName());
        // An empty customized ID means no custom ID. The checkbox starts unticked for "" and
        // ticked for a value such as "typical".
        this.chkCustomId.setSelected(!config.getCustomizedId().isEmpty());
        this.txtCustomId.setText(config.getCustomizedId());

        // The tabs read the config through getConfig, so they are initialized only after the field
        // above is set.
        componentsTab.initConfig();
        descriptionTab.initConfig();

        checkEnabled();
    }

    protected String getTitleText() {
        return BeanMessages.message("installation.type.dialog.title", "Configure Installation Type");
    }

    protected void setupControls() {
        super.setupControls();
        this.txtName = new TextField();
        this.txtName.setName(NAME_TEXT_FIELD_NAME);
        this.chkCustomId = new JCheckBox(BeanMessages.message("installation.type.dialog.custom.id.label", "Custom ID:"));
        this.txtCustomId = new TextField();

        this.tabbedPane = new TabbedPane();
        // Each tab keeps this dialog so it can reach the current config and, through the
        // customizer, the frame.
        this.componentsTab = new ComponentsTab(this);
        this.descriptionTab = new DescriptionTab(this);
    }
    
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        this.chkCustomId.addActionListener(this);
    }

    protected javax.swing.JComponent createCenterPanel() {
        // Two columns: labels, then growing fields. The name and ID rows are followed by an
        // unrelated gap and the tabbed pane row, which takes the spare height.
        JPanel p = new JPanel(new MigLayout("insets 0", "[][grow]", "[][]unrel[grow]"));
        p.add(new JLabel(BeanMessages.message("installation.type.dialog.name.label", "Name:")));
        p.add(getCustomizer().getFrame().decorate(this.txtName), "growx, wrap");
        p.add(this.chkCustomId);
        p.add(this.txtCustomId, "growx, wrap");
        this.tabbedPane.addTab(BeanMessages.message("installation.type.dialog.components.tab", "Components"), this.componentsTab);
        this.tabbedPane.addTab(BeanMessages.message("installation.type.dialog.description.tab", "Description"), this.descriptionTab);
        p.add(this.tabbedPane, "spanx, grow");
        return p;
    }

    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    protected void doOk() {
        // Both inputs are trimmed, so " Typical " is checked and stored as "Typical".
        String name = this.txtName.getText().trim();
        String customId = this.txtCustomId.getText().trim();
        
        // Checks run in order: empty name, duplicate name, then (only with the box ticked) empty
        // ID and duplicate ID. The first failure shows a warning, focuses the offending field and
        // returns, leaving the config untouched and the dialog open.
        if (name.isEmpty()) {
            AppUi.showMessage(this, BeanMessages.message("installation.type.dialog.name.empty.message", "The name must not be empty."),
                    null, JOptionPane.WARNING_MESSAGE);
            this.txtName.requestFocus();
            return;
        }

        if (!customizer.isNameUnique(name, config)) {
            AppUi.showMessage(this, BeanMessages.message("installation.type.dialog.name.exists.message", "This name already exists."),
                    null, JOptionPane.WARNING_MESSAGE);
            this.txtName.requestFocus();
            return;
        }
        
        // With the box unticked the ID text is ignored entirely, and the stored ID becomes empty
        // below.
        if (this.chkCustomId.isSelected()) {
            if (customId.isEmpty()) {
                AppUi.showMessage(this, BeanMessages.message("installation.type.dialog.id.empty.message", "The ID must not be empty."),
                        null, JOptionPane.WARNING_MESSAGE);
                this.txtCustomId.requestFocus();
                return;
            } 
            if (!customizer.isIdUnique(customId, config)) {
                AppUi.showMessage(this, BeanMessages.message("installation.type.dialog.id.exists.message", "This ID already exists."),
                        null, JOptionPane.WARNING_MESSAGE);
                this.txtCustomId.requestFocus();
                return;
            }
        }
        // The non-short-circuit | makes both tabs synchronize even when the first reports a
        // change; with || the description tab's edits would be skipped whenever the components tab
        // had changed.
        boolean modified = componentsTab.synchronizeConfig() | descriptionTab.synchronizeConfig();
        
        // Name and ID are compared before they are written below; comparing afterwards would
        // always find them equal.
        modified |= !config.getName().equals(name);
        modified |= !config.getCustomizedId().equals(chkCustomId.isSelected() ? customId : "");
        
        if (modified) {
            customizer.modified();
        }

        config.setName(name);
        // Unticking the box clears any previous custom ID to the empty string.
        config.setCustomizedId(chkCustomId.isSelected() ? customId : "");

        super.doOk();
    }

    private void checkEnabled() {
        this.txtCustomId.setEnabled(this.chkCustomId.isSelected());
    }

}
