/*
 * Shared package options screen for Deb and RPM media. It holds a PackageMediaBase's flag for
 * registering overwrite-Never files as config files, its dependency list and its replaced-package
 * list. createContentPanel lays out an intro text, then addOptionsSection, then addPackageFields;
 * subclasses extend both by calling the parent first and adding rows. onDetach fills the widgets
 * from the config and save writes them back. writeHtml collects report rows through addReportRows,
 * which subclasses extend in the same way.
 */
package com.install4j.packaging.media;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.config.media.Config;
import com.install4j.config.media.PackageMediaBase;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class PackageOptionsScreen extends MediaScreenBase {
    public static final String tabTitle = Messages2.message("media.wizard.screen.packageOptions.index", "Package options", new Object[0]);
    /**
     * Passed to the MediaScreenBase constructor and used by subclasses as the owner argument of
     * checkNotEmpty.
     */
    protected static final String ownerClassName = PackageOptionsScreen.class.getName();
    private JCheckBox overwriteNeverCheckBox;
    private JTextField dependenciesField;
    private JTextField replacedPackagesField;

    protected PackageOptionsScreen(MediaFileWizard context) {
        super(context, ownerClassName);
        // onRefresh runs inside this constructor, before any subclass's field initializers or
        // constructor body, so any overridden method it reaches sees those subclass fields still
        // unset.
        onRefresh();
    }

    @Override
    public String getDisplayName() {
        return tabTitle;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        overwriteNeverCheckBox = new JCheckBox(Messages2.message("media.wizard.screen.packageOptions.overwriteNeverAsConfigFiles.label", "Register files with overwrite policy \"Never\" as config files", new Object[0]));
        dependenciesField = new TextField();
        replacedPackagesField = new TextField();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PackageMediaBase config = getConfig();
        overwriteNeverCheckBox.setSelected(config.isOverwriteNeverAsConfigFiles());
        dependenciesField.setText(config.getDependencies(false));
        replacedPackagesField.setText(config.getReplacedPackages(false));
    }

    @Override
    public void save() {
        super.save();
        PackageMediaBase config = getConfig();
        config.setOverwriteNeverAsConfigFiles(overwriteNeverCheckBox.isSelected());
        // Both lists are trimmed only at their ends, so " a, b " is stored as "a, b" with its
        // inner spacing kept.
        config.setDependencies(dependenciesField.getText().trim());
        config.setReplacedPackages(replacedPackagesField.getText().trim());
    }

    @Override
    protected JPanel createContentPanel() {
        // The outer panel has one growing column. The inner panel has a label column and a growing
        // field column, which addPackageFields fills with label and field pairs.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        contentPanel.add(new DescriptionLabel(Messages2.message("media.wizard.screen.packageOptions.intro.description", "Several package-specific options can be configured for this media file.", new Object[0])),
                "spanx, growx, wrap para");
        // Order matters: the option rows (checkboxes spanning both columns) come before the label
        // and field rows.
        addOptionsSection(contentPanel);
        addPackageFields(contentPanel);
        panel.add(contentPanel, "growx");
        return panel;
    }

    protected void addOptionsSection(JPanel panel) {
        LayoutHelper.addComponent(overwriteNeverCheckBox, "spanx", panel, Messages2.html("media.wizard.screen.packageOptions.overwriteNeverAsConfigFiles.description",
                "If selected, all files that have an overwrite policy \"Never\" from their configuration in the <a href=\"install4j.concepts.files\">distribution tree</a> are marked as config files. When updating the package through the package manager, those files will not be changed and they are kept when the package is removed."));
    }

    protected void addPackageFields(JPanel panel) {
        panel.add(new JLabel(Messages2.messageRef("media.wizard.screen.services.edit.dependencies.label")));
        // The subclass's getExtraHelp text is appended to this description; in the base class that
        // text is empty.
        LayoutHelper.addField(createFieldComponent(dependenciesField), "growx", panel, Messages2.html("media.wizard.screen.packageOptions.dependencies.description", "You can optionally enter a comma-separated list of packages whose availability will have to be ensured by the package management at installation " +
                "time.") + getExtraHelp());
        panel.add(new JLabel(Messages2.message("media.wizard.screen.packageOptions.replacedPackages.label", "Replaced packages:", new Object[0])));
        LayoutHelper.addField(createFieldComponent(replacedPackagesField), "growx", panel, Messages2.html("media.wizard.screen.packageOptions.replacedPackages.description", "You can optionally enter a comma-separated list of packages that will be removed when this package is installed" +
                ".<p>This is useful if you want to change your package name and avoid duplicate installations.</p>"));
    }

    // Appended to the dependencies description
    @NonLocalized
    protected String getExtraHelp() {
        return "";
    }

    private PackageMediaBase getConfig() {
        // The cast throws ClassCastException unless the wizard's config is a PackageMediaBase.
        return (PackageMediaBase) getContext().getConfig();
    }

    @Override
    public void writeHtml(PrintWriter out, Config config) {
        List<String[]> rows = new ArrayList<String[]>();
        // Unlike onDetach and save, the report uses the config argument cast to PackageMediaBase,
        // not getConfig().
        addReportRows(rows, (PackageMediaBase) config);
        HtmlReportExporter.writeTable(out, rows);
    }

    protected void addReportRows(List<String[]> rows, PackageMediaBase packageMedia) {
        // The base rows are the overwrite flag and the escaped dependency list; subclasses append
        // their rows after calling super.
        rows.add(new String[]{
                Messages2.messageRef("media.wizard.screen.packageOptions.overwriteNeverAsConfigFiles.label"),
                HtmlReportExporter.checkboxHtml(packageMedia.isOverwriteNeverAsConfigFiles())
        });
        rows.add(new String[]{
                Messages2.messageRef("components.tab.dependencies"),
                HtmlUtil.escape(packageMedia.getDependencies(false))
        });
    }

}
