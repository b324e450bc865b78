/*
 * Collects invocation options that the wizard reads through the public getters. Two enabling rules
 * are kept by updateEnabledState: the arguments field and its description follow the arguments
 * check box, and the block check box follows the new-process check box. The rules are applied once
 * when the components are created and again whenever either controlling check box fires an action.
 */
package com.install4j.applications.ui.integration.phases;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.util.TextUtils;
import com.install4j.build.Messages2;
import com.install4j.applications.ui.integration.IntegrationWizard;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class OptionsPage extends WizardPage {
    private static final String PAGE_ID = OptionsPage.class.getName();
    private JCheckBox notifyExitCheckBox;
    private JCheckBox notifyShutdownCheckBox;
    private JCheckBox newProcessCheckBox;
    private JCheckBox blockCheckBox;
    private JCheckBox argumentsCheckBox;
    private JTextField argumentsField;
    private HtmlLabel descriptionLabel;

    public OptionsPage(IntegrationWizard dialog) {
        super(dialog, PAGE_ID);
        onRefresh();
    }

    /**
     * Reports the selection even while the box is disabled; setEnabled does not change a check
     * box's selected state.
     */
    public boolean isNewProcessSelected() {
        return newProcessCheckBox.isSelected();
    }

    public boolean isBlockSelected() {
        return blockCheckBox.isSelected();
    }

    public boolean isNotifyExitSelected() {
        return notifyExitCheckBox.isSelected();
    }

    public boolean isNotifyShutdownSelected() {
        return notifyShutdownCheckBox.isSelected();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only these two check boxes change enabled states; every other action, such as the
        // inherited navigation buttons, goes to the base class.
        if (source == argumentsCheckBox || source == newProcessCheckBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getTitle() {
        return Messages2.message("launcherIntegration.options.title", "Configure further options for the invocation");
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // Both notify options start selected, while the new-process, block and arguments options
        // start cleared.
        notifyExitCheckBox = new JCheckBox(Messages2.message("launcherIntegration.options.notifyExit.checkBox", "Notify me when the custom installer application exits"), true);
        notifyShutdownCheckBox = new JCheckBox(Messages2.message("launcherIntegration.options.notifyShutdown.checkBox", "Notify me when the custom installer application shuts down my application"), true);
        newProcessCheckBox = new JCheckBox(Messages2.message("launcherIntegration.options.newProcess.checkBox", "Launch the installer application in a new process"));
        blockCheckBox = new JCheckBox(Messages2.message("launcherIntegration.options.block.checkBox", "Block until the custom installer application has completed"));
        argumentsCheckBox = new JCheckBox(Messages2.message("launcherIntegration.options.arguments.checkBox", "Pass command line arguments: "));
        argumentsField = new TextField();
        descriptionLabel = new HtmlLabel(
                Messages2.html("launcherIntegration.options.arguments.description", "Enter one ore more command line arguments separated by spaces. VM parameters can be written as <tt>-Dname=value</tt>"));

        // With all three controlling boxes cleared at creation, the arguments field, its
        // description and the block box all start disabled.
        updateEnabledState();
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        argumentsCheckBox.addActionListener(this);
        newProcessCheckBox.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel center = new JPanel(new MigLayout("insets 0", "[grow]", "[][][][][][][]"));
        center.add(notifyExitCheckBox, "newline");
        center.add(notifyShutdownCheckBox, "newline");
        center.add(newProcessCheckBox, "newline");
        // indentGap comes from the base screen and places each dependent control beneath the
        // option that controls it.
        center.add(blockCheckBox, "newline, gapleft " + indentGap);
        center.add(argumentsCheckBox, "newline");
        center.add(argumentsField, "newline, growx, gapleft " + indentGap);
        center.add(descriptionLabel, "newline, growx, gapleft " + indentGap);
        return center;
    }

    private void updateEnabledState() {
        boolean parametersSelected = argumentsCheckBox.isSelected();
        argumentsField.setEnabled(parametersSelected);
        descriptionLabel.setEnabled(parametersSelected);

        // Disabling the block box leaves its selection as it was, so isBlockSelected can return
        // true while the box is disabled.
        blockCheckBox.setEnabled(newProcessCheckBox.isSelected());
    }


    /**
     * Returns null when the arguments box is cleared, which keeps "no arguments requested" apart
     * from any list. Otherwise the trimmed text is split by TextUtils.splitArguments into a new
     * list.
     */
    public List<String> getArguments() {
        if (argumentsCheckBox.isSelected()) {
            List<String> result = new ArrayList<>();
            TextUtils.splitArguments(result, argumentsField.getText().trim());
            return result;
        } else {
            return null;
        }
    }
}
