/*
 * Tab that edits an installation type's description text and two display flags: whether the
 * description expands automatically and whether the help button is hidden. initConfig copies the
 * config into the controls and scrolls the text area back to its top. synchronizeConfig writes the
 * trimmed text and both flags back to the same config and reports whether they differed. The
 * hide-help checkbox is enabled only while the expand checkbox is selected.
 */
package com.install4j.runtime.beans.customizers.installationtype;

import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.text.TextArea;
import com.install4j.editor.variables.TextVariableChooserButton;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class DescriptionTab extends AbstractInstallationTypeTab implements ActionListener {
    /**
     * A zero-size rectangle at the origin; scrolling it into view moves the text area's viewport
     * to the top-left corner.
     */
    private static final Rectangle TOP_LEFT_RECT = new Rectangle(0, 0, 0, 0);

    private DescriptionLabel dtxaDescriptionInfo;
    private JTextArea txaDescription;
    private ScrollPane scpDescription;
    private JButton btnVariable;
    private JCheckBox chkDisplayDescription;
    private JCheckBox chkHideHelpButton;

    public DescriptionTab(InstallationTypeDialog dialog) {
        super(dialog);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.chkDisplayDescription) {
            checkEnabled();
        }
    }

    @Override
    public void initConfig() {
        InstallationTypeConfig config = getConfig();

        txaDescription.setText(config.getDescription());
        // Deferred to the event queue so the scroll runs after the text area has handled the new
        // text, leaving a long description shown from its first line.
        SwingUtilities.invokeLater(() -> txaDescription.scrollRectToVisible(TOP_LEFT_RECT));

        chkDisplayDescription.setSelected(config.isDisplayDescription());
        chkHideHelpButton.setSelected(config.isHideHelpButton());

        // This is needed because setSelected does not fire the action listener that would
        // otherwise update the hide-help checkbox.
        checkEnabled();
    }

    @Override
    public boolean synchronizeConfig() {
        InstallationTypeConfig config = getConfig();
        // The comparison uses the trimmed text, the same value that is stored, so whitespace alone
        // is no change. For example, a stored "Full" against typed "Full  " counts as unchanged.
        boolean changed = !config.getDescription().equals(txaDescription.getText().trim())
                || config.isDisplayDescription() != chkDisplayDescription.isSelected()
                || config.isHideHelpButton() != chkHideHelpButton.isSelected();

        config.setDescription(txaDescription.getText().trim());
        config.setDisplayDescription(chkDisplayDescription.isSelected());
        config.setHideHelpButton(chkHideHelpButton.isSelected());
        return changed;
    }

    protected void setupControls() {
        super.setupControls();
        this.dtxaDescriptionInfo = new DescriptionLabel();
        this.dtxaDescriptionInfo.setText(BeanMessages.text("description.tab.info", "You can optionally enter a description for this installation type that can be displayed to the user in the installer."));

        this.txaDescription = new TextArea();
        this.txaDescription.setLineWrap(true);
        this.txaDescription.setWrapStyleWord(true);
        this.txaDescription.putClientProperty("showI18nVariables", Boolean.TRUE);

        this.scpDescription = new ScrollPane(this.txaDescription);
        
        // getFrame works here because the base constructor stores the dialog before it calls
        // setupControls.
        this.btnVariable = new TextVariableChooserButton(this.txaDescription, getFrame());
        this.chkDisplayDescription = new javax.swing.JCheckBox(BeanMessages.message("description.tab.expand.automatically.label", "Expand description automatically"));
        this.chkHideHelpButton = new javax.swing.JCheckBox(BeanMessages.message("description.tab.hide.help.button.label", "Hide help button"));
    }

    protected void setupComponent() {
        super.setupComponent();
        // The second row, the description's scroll pane, takes the spare height.
        this.setLayout(new MigLayout("wrap", "[grow]", "[][grow][][][]"));
        this.add(dtxaDescriptionInfo, "growx");
        this.add(this.scpDescription, "grow");
        this.add(this.btnVariable);
        this.add(this.chkDisplayDescription);
        this.add(this.chkHideHelpButton);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        this.chkDisplayDescription.addActionListener(this);
    }

    private void checkEnabled() {
        // A disabled hide-help checkbox still keeps its selection, and synchronizeConfig saves
        // that state regardless.
        this.chkHideHelpButton.setEnabled(this.chkDisplayDescription.isSelected());
    }

}
