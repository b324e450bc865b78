/*
 * Builds the miscellaneous tab of the preferences dialog, covering opening the last project at
 * startup, three notice toggles and a custom browser command. loadSettings fills the checkboxes
 * from the shared ConfigDefaults instance and the browser command from GUIHelper. saveSettings
 * writes each value back to the same place and always reports success. The layout stacks three
 * sections, startup, messages and browser, in one full-width column.
 */
package com.install4j.preferences;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.DialogTab;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.install4j.config.ConfigDefaults;
import com.install4j.runtime.installer.frontend.GUIHelper;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import static com.install4j.build.Messages2.message;
import static com.install4j.build.Messages2.text;

public class MiscPanel extends DialogTab {
    private JCheckBox openLastProject, multipleTabsNotice, fileAssociationsNotice, urlHandlersNotice;
    private JTextField browserExecutable;

    public MiscPanel(PreferencesDialog dialog) {
        super(dialog);
        // The components must exist before layoutComponents adds them to the section panels.
        createComponents();
        layoutComponents();
    }

    @Override
    public void loadSettings() {
        ConfigDefaults config = ConfigDefaults.getInstance();
        // The browser command is kept by GUIHelper, not by ConfigDefaults, so it is read and
        // written separately from the checkboxes.
        browserExecutable.setText(GUIHelper.getBrowserExecutable());
        openLastProject.setSelected(config.isOpenLastProject());
        multipleTabsNotice.setSelected(config.isShowMultipleTabsNotice());
        fileAssociationsNotice.setSelected(config.isShowFileAssociationsNotice());
        urlHandlersNotice.setSelected(config.isShowUrlHandlersNotice());
    }

    @Override
    public boolean saveSettings() {
        ConfigDefaults config = ConfigDefaults.getInstance();
        // Surrounding whitespace is trimmed before storing, so "  firefox " is stored as
        // "firefox".
        GUIHelper.setBrowserExecutable(browserExecutable.getText().trim());
        config.setOpenLastProject(openLastProject.isSelected());
        config.setShowMultipleTabsNotice(multipleTabsNotice.isSelected());
        config.setShowFileAssociationsNotice(fileAssociationsNotice.isSelected());
        config.setShowUrlHandlersNotice(urlHandlersNotice.isSelected());
        // No input is validated here, so this tab never blocks closing the dialog.
        return true;
    }

    private void createComponents() {
        browserExecutable = new TextField(" ");
        openLastProject = new JCheckBox(message("preferences.misc.open.last.project.label", "Open last project on startup"));
        multipleTabsNotice = new JCheckBox(message("preferences.misc.multiple.tabs.notice.label", "Show notice for multiple configuration tabs"));
        fileAssociationsNotice = new JCheckBox(message("preferences.misc.file.associations.notice.label", "Show notice for file associations on macOS"));
        urlHandlersNotice = new JCheckBox(message("preferences.misc.url.handlers.notice.label", "Show notice for URL handlers on macOS"));
    }

    private void layoutComponents() {
        // One growing column with wrap places the three sections one below the other at full
        // width.
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]"));
        add(createStartupPanel());
        add(createMessagesPanel());
        add(createBrowserPanel());
    }

    private JPanel createStartupPanel() {
        JPanel startupPanel = LayoutHelper.createSectionPanel(message("preferences.misc.startup.title", "Startup"));
        startupPanel.add(openLastProject);
        return startupPanel;
    }

    private JPanel createMessagesPanel() {
        JPanel messagesPanel = LayoutHelper.createSectionPanel(message("preferences.misc.messages.title", "Messages"));
        messagesPanel.add(multipleTabsNotice);
        messagesPanel.add(fileAssociationsNotice);
        messagesPanel.add(urlHandlersNotice);
        return messagesPanel;
    }

    private JPanel createBrowserPanel() {
        JPanel browserPanel = BorderUtil.createTitledPanel(message("preferences.misc.browser.title", "Browser"));
        // The description and the text field each take a full row, and growx on both lets them
        // widen with the dialog.
        browserPanel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        browserPanel.add(new DescriptionLabel(text("preferences.misc.browser.description", "Enter the command to start your browser. This is only relevant if the system default does not work.")), "growx");
        // newline para starts a new row with paragraph spacing, which separates the field from the
        // description above it.
        browserPanel.add(browserExecutable, "newline para, growx");
        return browserPanel;
    }
}
