/*
 * Edits whether the wizard's launcher uses a custom icon and which image, ICO and ICNS files it
 * uses. loadSettings copies these values from the launcher and its executable settings into a
 * check box and an icon files editor, and saveSettings writes them back. validateInput rejects a
 * ticked box that has no files at all. Clicks on the check box reach actionPerformed, which
 * enables the editor only while the box is ticked, and loadSettings applies the same rule after
 * loading.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.LayoutHelper;
import com.install4j.build.Messages2;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher3.ConfigPage;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Page of the launcher wizard for the icon of the launcher: the default icon or custom icon files.
 */
public class LauncherIconScreen extends ConfigPage {
    /**
     * The class name is the page name given to the base constructor, so each page class gets a
     * distinct name.
     */
    private static final String screenName = LauncherIconScreen.class.getName();

    private JCheckBox customIconCheckBox;
    private LauncherIconFilesEditor iconFilesEditor;

    public LauncherIconScreen(LauncherWizard wizard) {
        super(wizard, screenName);
        onRefresh();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The page registers itself as the check box listener in addListeners, and events from any
        // other source go to the base class.
        if (e.getSource() == customIconCheckBox) {
            iconFilesEditor.setEnabled(customIconCheckBox.isSelected());
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getTitle() {
        return Messages2.message("launcher.wizard.screen.icon.title", "Configure the icon of the launcher");
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        // Without a launcher the controls keep their state from createComponents: the box stays
        // unticked and the editor stays empty.
        Launcher launcher = ((LauncherWizard)getWizard()).getLauncher();
        if (launcher == null) {
            return;
        }
        // The executable settings come from the inherited getLauncher(), while the image and ICNS
        // files are read from the wizard's launcher directly.
        ExecutableSettings executableSettings = getLauncher().getExecutableSettings();
        customIconCheckBox.setSelected(executableSettings.isCustomIcon());
        iconFilesEditor.setImageFiles(launcher.getIconImageFiles());
        iconFilesEditor.setIcoPath(executableSettings.getIconPath(false));
        iconFilesEditor.setIcnsPath(launcher.getIcnsFile(false));
        // The enabled state follows the loaded selection, as actionPerformed does on later clicks,
        // so the editor never keeps a state left over from an earlier load.
        iconFilesEditor.setEnabled(customIconCheckBox.isSelected());
    }

    /**
     * The files are kept when the default icon is selected.
     */
    @Override
    protected void saveSettings() {
        super.saveSettings();
        // Unlike loadSettings, this method does not check for null, so saving needs the wizard to
        // hold a launcher.
        Launcher launcher = ((LauncherWizard)getWizard()).getLauncher();
        ExecutableSettings executableSettings = getLauncher().getExecutableSettings();
        // Each value is written without comparing it to the stored one, so every save overwrites
        // the launcher's icon settings with what the page shows.
        executableSettings.setCustomIcon(customIconCheckBox.isSelected());
        executableSettings.setIconPath(iconFilesEditor.getIcoPath());
        launcher.setIconImageFiles(iconFilesEditor.getImageFiles());
        launcher.setIcnsFile(iconFilesEditor.getIcnsPath());
    }

    /**
     * A custom icon needs at least one image file or a prepared icon file.
     */
    @Override
    public boolean validateInput() {
        // The check fails only when the box is ticked and all three inputs are empty. One image
        // file with empty ICO and ICNS paths passes, and so does no image file with only an ICNS
        // path. The paths are tested with isEmpty, so the editor's getters must return non-null
        // strings.
        if (customIconCheckBox.isSelected() && iconFilesEditor.getImageFiles().isEmpty()
                && iconFilesEditor.getIcoPath().isEmpty() && iconFilesEditor.getIcnsPath().isEmpty()) {
            // The error is shown against the icon files editor, not the check box.
            showValidationError(Messages2.message("launcher.wizard.screen.icon.required.message",
                    "Please add an icon image file or enter an ICO or ICNS file"), iconFilesEditor);
            return false;
        }
        return true;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        customIconCheckBox = new JCheckBox(Messages2.message("launcher.wizard.screen.icon.custom.label", "Use a custom icon"));
        // The editor gets this page's decorate method as a callback.
        iconFilesEditor = new LauncherIconFilesEditor(this::decorate);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        customIconCheckBox.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        // The layout has one growing column, and its second row grows so that the editor takes the
        // remaining height.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        LayoutHelper.addCheckBoxRow(customIconCheckBox, panel, Messages2.html("launcher.wizard.screen.icon.custom.description",
                "Without a custom icon, the launcher gets a default icon. Icons for all platforms are generated from the image files, unless an ICO or ICNS file is given."));
        // The inherited indentGap indents the editor under the check box row.
        panel.add(iconFilesEditor, "grow, push, gapleft " + indentGap);
        return panel;
    }
}
