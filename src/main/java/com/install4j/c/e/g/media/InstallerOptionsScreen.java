/*
 * Base screen for the installation directory setting, shared by its subclasses. It builds a titled
 * panel with the directory field, lets subclasses add content through addExtraContent and
 * addFooter and supply help through getInstallDirHelp, and keeps the field in step with the
 * config's install directory via onDetach and save. The report is built as a list of label/value
 * rows that subclasses extend in addExportEntries before it is written as one table.
 */
package com.install4j.c.e.g.media;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.config.media.Config;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class InstallerOptionsScreen extends MediaScreenBase {

    public static final String TITLE = Messages2.message("installerOptions.screen.title", "Installer options");
    /**
     * Protected so subclasses reuse it; the constructor passes it to the base class, so every
     * screen derived from this one shares this single id, which also keys the validation and the
     * sub-screen text.
     */
    protected static final String SCREEN_ID = InstallerOptionsScreen.class.getName();

    public static final String INSTALL_DIR_FIELD = "installDirTextField";

    private JTextField installDirField;
    private JButton subdirButton;

    protected InstallerOptionsScreen(MediaFileWizard wizard) {
        this(wizard, true);
    }

    /**
     * With init false the subclass has to call onRefresh itself at the end of its own constructor,
     * as GuiInstallerOptionsScreen does.
     */
    protected InstallerOptionsScreen(MediaFileWizard wizard, boolean init) {
        super(wizard, SCREEN_ID);
        if (init) {
            onRefresh();
        }
    }

    @NonLocalized
    protected abstract String getInstallDirHelp();

    @Override
    public void activate() {
        // Recomputed on each activation, since the text for this id can change between visits; the
        // button is hidden when it is empty.
        subdirButton.setVisible(!getContext().getScreenText(SCREEN_ID).isEmpty());
        super.activate();
    }

    @Override
    public boolean validateInput() {
        // Does not call super.validateInput; the only rule here is a non-empty install directory,
        // and subclasses add theirs after calling this.
        return checkNotEmpty(SCREEN_ID, installDirField,
                Messages2.message("media.wizard.screen.installerOptions.installDir.missing", "Please enter the installation directory"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Config config = getContext().getConfig();

        installDirField.setText(config.getInstallDir(false));
    }

    @Override
    public void save() {
        // Stores the text as typed, with no trimming; the subclass calls this before saving its
        // own fields.
        getContext().getConfig().setInstallDir(installDirField.getText());
    }

    @Override
    public String getDisplayName() {
        return TITLE;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.installerOptions.title", "Configure installer options");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        installDirField = new TextField();
        installDirField.setName(INSTALL_DIR_FIELD);
        subdirButton = createButton(SCREEN_ID);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        // Order on the panel: directory panel, then subclass extras, then the sub-screen button
        // starting a new paragraph line.
        panel.add(createInstallDirPanel(), "growx");
        addExtraContent(panel);
        panel.add(subdirButton, "newline para");
        return panel;
    }

    protected void addExtraContent(JPanel panel) {
        // empty
    }

    private JPanel createInstallDirPanel() {
        JPanel panel = createTitledPanel(Messages2.message("media.wizard.screen.installerOptions.installDir.panel.title", "Installation Directory"),
                new MigLayout("insets 0, wrap", "[][grow]"));

        panel.add(new JLabel(getDirectoryLabel()));
        LayoutHelper.addRow(createFieldComponent(installDirField), "growx", panel,
                getInstallDirHelp());

        // Called last, so footer rows follow the help row of the directory field.
        addFooter(panel);
        return panel;
    }

    protected String getDirectoryLabel() {
        return Messages2.message("media.wizard.screen.installerOptions.directory.label", "Directory name:");
    }

    protected void addFooter(JPanel panel) {
        // empty
    }

    @Override
    public void writeHtml(PrintWriter pw, Config config) {
        List<String[]> exportEntries = new ArrayList<String[]>();
        // The install-directory row always comes first, converted from plain text to HTML;
        // addExportEntries then appends subclass rows after it.
        exportEntries.add(new String[]{Messages2.message("media.wizard.screen.installerOptions.export.installDir.label", "Installation directory"),
                HtmlUtil.plainTextToHtml(config.getInstallDir(false))});
        addExportEntries(exportEntries, config);
        HtmlReportExporter.writeTable(pw, exportEntries);
    }

    protected void addExportEntries(List<String[]> exportEntries, Config config) {
        // empty
    }
}
