/*
 * Extends the installer options screen with an optional custom base directory: a check box enables
 * a text field, and the directory is stored only while the box is checked, an empty string
 * otherwise. Subclasses supply a default base directory and a file separator, which feed only the
 * install-directory help text. Values move between the MacosMediaBase config and the widgets in
 * onDetach and save, and the base-directory row is placed through the parent's addFooter hook.
 */
package com.install4j.c.e.g.media;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.config.media.Config;
import com.install4j.config.media.MacosMediaBase;
import com.install4j.media.editor.MediaFileWizard;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class GuiInstallerOptionsScreen extends InstallerOptionsScreen {

    private JCheckBox customBaseDirCheck;
    private JTextField baseDirField;

    protected GuiInstallerOptionsScreen(MediaFileWizard wizard) {
        // false stops the base class from calling onRefresh; this constructor runs it once
        // instead, after the superclass has been set up.
        super(wizard, false);
        onRefresh();
    }

    @NonLocalized
    protected abstract String getDefaultBaseDir();

    @NonLocalized
    protected abstract String getFileSeparator();

    @Override
    public void actionPerformed(ActionEvent e) {
        // Check box clicks only toggle the field; every other event is handled by the base class.
        if (e.getSource() == customBaseDirCheck) {
            updateBaseDirEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MacosMediaBase media = (MacosMediaBase)getContext().getConfig();
        // The stored value is trimmed, so a whitespace-only directory reads as unset: "  " gives
        // an empty field and an unchecked box.
        baseDirField.setText(media.getCustomBaseDir(false).trim());
        customBaseDirCheck.setSelected(!baseDirField.getText().isEmpty());
        // Must follow setSelected, because the field's enabled state is read from the box.
        updateBaseDirEnabled();
    }

    @Override
    public void save() {
        super.save();
        MacosMediaBase media =  (MacosMediaBase)getContext().getConfig();
        // Unchecking discards the typed text and stores "", which onDetach reads back as unset; a
        // checked box stores the text untrimmed.
        media.setCustomBaseDir(customBaseDirCheck.isSelected() ? baseDirField.getText() : "");
    }

    @Override
    public boolean validateInput() {
        // The base check on the install directory runs first; the base directory must be non-empty
        // only while the box is checked, and otherwise is not examined.
        return super.validateInput() && (!customBaseDirCheck.isSelected() ||
                checkNotEmpty(SCREEN_ID, baseDirField,
                        Messages2.message("media.wizard.screen.guiInstallerOptions.customBaseDir.missing", "Please enter the custom base directory")));
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        customBaseDirCheck = new JCheckBox(Messages2.message("media.wizard.screen.guiInstallerOptions.customBaseDir.label", "Custom base directory:"));
        baseDirField = new TextField();
        baseDirField.putClientProperty("environmentVariables", Boolean.TRUE);
        baseDirField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        baseDirField.putClientProperty("showI18nVariables", Boolean.FALSE);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        customBaseDirCheck.addActionListener(this);
    }

    @Override
    protected String getInstallDirHelp() {
        // Placeholders are filled in order: {0} with the separator, {1} with the default base
        // directory, {2} with a fixed product name. On the Unix screen the example reads
        // MyCompany/MyApplication with /opt as the standard location.
        return Messages2.buildHtml("media.wizard.screen.guiInstallerOptions.installDir.help",
                "A simple directory name without slashes or backslashes, like <tt>MyApplication</tt>, " +
                        "or a composite relative directory like <tt>MyCompany</tt><tt>{0,comment:file separator}</tt><tt>MyApplication</tt>."
                        + "<p>The standard location for installed applications like <tt>{1,comment:standard location}</tt> is provided by {2,comment:product name}, " +
                        "you should not prepend it yourself.</p>").format(
                getFileSeparator(), getDefaultBaseDir(), "install4j");
    }

    /**
     * Protected so a subclass can give its own text; addFooter shows whatever this returns with
     * the base-directory row.
     */
    @NonLocalized
    protected String getCustomBaseDirHelp() {
        return Messages2.html("media.wizard.screen.guiInstallerOptions.customBaseDir.help",
                "If you do not want to install your application to the standard application directory, you can enter a custom base directory here. " +
                        "For example, this is useful for internal deployments with non-standard directory policies."
                        + "<p>The installation directory entered above will be appended to the custom base directory. For example, if the application should be installed in " +
                        "<tt>D:\\apps\\MyApplication</tt>, check the custom installation base option, enter <tt>D:\\apps</tt> in the adjacent text field and " +
                        "enter <tt>MyApplication</tt> in the directory name text field above.</p>"
                        + "<p>If you want to suggest a directory below the user home directory, you can start the path with <tt>~</tt>.</p>");
    }

    @Override
    protected void addFooter(JPanel panel) {
        // Fills the parent's empty footer hook, so the check box and its field form the last row
        // of the install-directory panel.
        LayoutHelper.addCheckRow(customBaseDirCheck, createFieldComponent(baseDirField), "growx",
            panel, getCustomBaseDirHelp());
    }

    private void updateBaseDirEnabled() {
        baseDirField.setEnabled(customBaseDirCheck.isSelected());
    }

    @Override
    protected void addExportEntries(List<String[]> exportEntries, Config config) {
        super.addExportEntries(exportEntries, config);
        MacosMediaBase media = (MacosMediaBase)config;
        // The stored value is tested after trimming but escaped as stored: "/srv" appears as text,
        // while "  " or "" appear as an unchecked check box.
        exportEntries.add(new String[]
                {Messages2.message("media.wizard.screen.guiInstallerOptions.export.customBaseDir.label", "Use custom base directory"),
                !media.getCustomBaseDir(false).trim().isEmpty() ? HtmlUtil.escape(media.getCustomBaseDir(false)) : HtmlReportExporter.checkboxHtml(false)
                });
    }
}
