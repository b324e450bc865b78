/*
 * Lets the user keep the standard menu name of a launcher, give it a custom one, or exclude it
 * from menus. Three radio buttons share a ButtonGroup, and the page listens to them itself so that
 * the custom name field is enabled only while the custom button is selected. loadSettings chooses
 * a button from the launcher's stored name and exclusion flag, and saveSettings turns the
 * selection back into those two values.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher3.ConfigPage;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MenuNameScreen extends ConfigPage {

    private static final String screenName = MenuNameScreen.class.getName();

    private JRadioButton standardNameButton;
    private JRadioButton customNameButton;
    private JRadioButton excludeButton;
    private ButtonGroup buttonGroup;
    private JTextField customNameField;

    public MenuNameScreen(LauncherWizard wizard) {
        super(wizard, screenName);
        onRefresh();
    }

    /**
     * The page is the listener of all three radio buttons; any other event is passed to the
     * superclass handler.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == standardNameButton || e.getSource() == customNameButton || e.getSource() == excludeButton) {
            updateCustomNameField();
        } else {
            super.actionPerformed(e);
        }
    }

    protected String getTitle() {
        return Messages2.message("launcher.wizard.screen.menuName.title", "Customize menu integration");
    }

    protected void loadSettings() {
        super.loadSettings();
        Launcher launcher = ((LauncherWizard) getWizard()).getLauncher();
        // Without a launcher nothing is loaded, so no button is selected by this method.
        if (launcher == null) return;
        String customMenuName = launcher.getMenuName(false);
        boolean excludeFromMenu = launcher.isExcludeFromMenu();
        customNameField.setText(customMenuName);
        // Exclusion wins over a stored name: a launcher excluded from menus with the name Tools
        // selects the exclude button, yet Tools stays in the field. Otherwise any non-empty
        // untrimmed text, even a single space, selects the custom button.
        if (excludeFromMenu) {
            excludeButton.setSelected(true);
        } else if (!customNameField.getText().isEmpty()) {
            customNameButton.setSelected(true);
        } else {
            standardNameButton.setSelected(true);
        }
        // setSelected fires no ActionEvent, so the field state has to be updated here rather than
        // by actionPerformed.
        updateCustomNameField();
    }

    protected void saveSettings() {
        super.saveSettings();
        // The name is kept only for the custom button; choosing standard or exclude stores an
        // empty name, so a field holding Tools is lost once another button is saved.
        String customMenuName = customNameButton.isSelected() ? customNameField.getText().trim() : "";
        boolean excludeFromMenu = excludeButton.isSelected();
        Launcher launcher = ((LauncherWizard) getWizard()).getLauncher();
        launcher.setMenuName(customMenuName);
        launcher.setExcludeFromMenu(excludeFromMenu);
    }

    public boolean validateInput() {
        if (customNameButton.isSelected()) {
            // The key is the step key LauncherWizard.MENU_NAME, under which this page is registered.
            return checkNotEmpty("menuName", customNameField,
                    Messages2.message("launcher.wizard.screen.menuName.menuName.required.message", "Please enter the custom menu name"));
        }
        return true;
    }

    protected void createComponents() {
        super.createComponents();
        // Starts with a single space; loadSettings replaces the text whenever a launcher exists.
        customNameField = new TextField(" ");
        customNameField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        standardNameButton = new JRadioButton(Messages2.message("launcher.wizard.screen.menuName.standardName.label", "Integrate into menus with standard name"));
        customNameButton = new JRadioButton(Messages2.message("launcher.wizard.screen.menuName.customName.label", "Integrate into menus with custom name:"));
        excludeButton = new JRadioButton(Messages2.message("launcher.wizard.screen.menuName.exclude.label", "Exclude from menu integration"));
        // The group keeps at most one of the three buttons selected.
        buttonGroup = new ButtonGroup();
        buttonGroup.add(standardNameButton);
        buttonGroup.add(customNameButton);
        buttonGroup.add(excludeButton);
    }

    protected void addListeners() {
        super.addListeners();
        standardNameButton.addActionListener(this);
        customNameButton.addActionListener(this);
        excludeButton.addActionListener(this);
    }

    protected JPanel createContentPanel() {
        DescriptionLabel description = new DescriptionLabel(Messages2.text("launcher.wizard.screen.menuName.description",
                "Entries in platform specific menus - such as the start menu on Windows - will be assigned the same " +
                        "display name as the name of this launcher configuration.\n\nWith the options below, you " +
                        "can choose a different name for that purpose or entirely exclude this launcher from any menu integration."));

        // No wrap is set, so each row after the description starts with an explicit newline
        // constraint.
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", ""));
        panel.add(description, "growx");
        panel.add(standardNameButton, "newline");
        panel.add(customNameButton, "newline");
        // The inherited indentGap indents the field beneath the radio buttons.
        panel.add(decorate(customNameField), "newline, growx, gapleft " + indentGap);
        panel.add(excludeButton, "newline");

        return panel;
    }

    private void updateCustomNameField() {
        customNameField.setEnabled(customNameButton.isSelected());
    }
}
