/*
 * Deb-specific package options screen built on PackageOptionsScreen, covering bzip2 compression,
 * archive description, maintainer email and an optional fixed architecture. Its build, load, save,
 * layout and report hooks call the parent first and then add the Deb values. onDetach copies the
 * DebMediaSet values into the widgets, and save writes them back. validateInput requires an
 * architecture only while its checkbox is ticked. The architecture checkbox is the only widget
 * this class listens to, and it keeps the architecture field's enabled state in step.
 */
package com.install4j.packaging.media;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.config.media.DebMediaSet;
import com.install4j.config.media.PackageMediaBase;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nls;

public class DebPackageOptionsScreen extends PackageOptionsScreen {
    private JCheckBox bzipCheckBox;
    private JTextField archiveDescriptionField;
    private JTextField maintainerEmailField;
    /**
     * Its selection decides whether architectureField is enabled and validated. When it is
     * cleared, the report shows "all" whatever the field holds.
     */
    private JCheckBox architectureCheckBox;
    private TextField architectureField;

    public DebPackageOptionsScreen(MediaFileWizard context) {
        super(context);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only clicks on the architecture checkbox are handled here; every other event goes to the
        // parent unchanged.
        if (e.getSource() == architectureCheckBox) {
            updateArchitectureEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    @Nls
    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.debPackageOptions.title", "Deb Package Options", new Object[0]);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebMediaSet config = getConfig();
        bzipCheckBox.setSelected(config.isUseBzip2());
        archiveDescriptionField.setText(config.getArchiveDescription(false));
        maintainerEmailField.setText(config.getMaintainerEmail(false));
        architectureCheckBox.setSelected(config.isArchitectureSet());
        architectureField.setText(config.getArchitecture(false));
        // This call is needed because setSelected above fires no ActionEvent, so actionPerformed
        // would not refresh the field's enabled state on load.
        updateArchitectureEnabled();
    }

    @Override
    public void save() {
        super.save();
        DebMediaSet config = getConfig();
        // Description and email are trimmed before storing, so "  x  " is saved as "x" and a blank
        // entry as an empty string; the architecture text is stored without trimming.
        config.setUseBzip2(bzipCheckBox.isSelected());
        config.setArchiveDescription(archiveDescriptionField.getText().trim());
        config.setMaintainerEmail(maintainerEmailField.getText().trim());
        config.setArchitectureSet(architectureCheckBox.isSelected());
        config.setArchitecture(architectureField.getText());
    }

    private DebMediaSet getConfig() {
        // The cast throws ClassCastException if the wizard holds any config other than a
        // DebMediaSet.
        return (DebMediaSet) getContext().getConfig();
    }

    @Override
    public boolean validateInput() {
        // When the checkbox is unticked, an empty architecture field passes. When it is ticked and
        // the field is empty, the method returns false before the parent's validation runs.
        if (architectureCheckBox.isSelected()) {
            if (!checkNotEmpty(ownerClassName, architectureField, Messages2.message("media.wizard.screen.packageOptions.architecture.missing",
                    "Please enter the architecture", new Object[0]))) {
                return false;
            }
        }
        return super.validateInput();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        bzipCheckBox = new JCheckBox(Messages2.message("media.wizard.screen.debPackageOptions.bzip.label", "Use bzip2 compression method", new Object[0]));
        archiveDescriptionField = new TextField();
        maintainerEmailField = new TextField();
        architectureCheckBox = new JCheckBox(Messages2.message("media.wizard.screen.debPackageOptions.architectureSet.label", "Set architecture: ", new Object[0]));
        architectureField = new TextField(15);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Registers this screen as the checkbox's ActionListener, which routes its clicks into
        // actionPerformed.
        architectureCheckBox.addActionListener(this);
    }

    private void updateArchitectureEnabled() {
        // Ticking the checkbox enables the field. Clearing it disables the field but keeps
        // whatever text it holds.
        architectureField.setEnabled(architectureCheckBox.isSelected());
    }

    @Override
    protected void addOptionsSection(JPanel panel) {
        super.addOptionsSection(panel);
        // The bzip2 checkbox spans both columns and is placed below the parent's overwrite option.
        LayoutHelper.addComponent(bzipCheckBox, "spanx", panel, Messages2.message("media.wizard.screen.debPackageOptions.bzip.description",
                "bzip2 compression is much slower but more efficient than the standard gzip compression.", new Object[0]));
    }

    @Override
    protected void addPackageFields(JPanel panel) {
        super.addPackageFields(panel);
        // "newline unrel" starts a new row with an unrelated-size gap above it, which sets the Deb
        // fields apart from the parent's dependency and replaced-package rows.
        panel.add(new JLabel(Messages2.message("media.wizard.screen.debPackageOptions.archiveDescription.label", "Archive description:", new Object[0])), "newline unrel");
        LayoutHelper.addField(createFieldComponent(archiveDescriptionField), "growx", panel, Messages2.message("media.wizard.screen.debPackageOptions.archiveDescription.description", "You can optionally enter a descriptive text that will be displayed by package managers.", new Object[0]));
        panel.add(new JLabel(Messages2.message("media.wizard.screen.debPackageOptions.maintainerEmail.label", "Maintainer email:", new Object[0])));
        LayoutHelper.addField(createFieldComponent(maintainerEmailField), "growx", panel, Messages2.message("media.wizard.screen.debPackageOptions.maintainerEmail.description", "You can optionally enter an email address that will be displayed by package managers.", new Object[0]));
        // The checkbox serves as the row label, with the architecture field beside it.
        // Messages2.html is used because the description contains <tt> markup.
        LayoutHelper.addComponent(architectureCheckBox, createFieldComponent(architectureField), "", panel, Messages2.html("media.wizard.screen.debPackageOptions.architecture.description", "By default, the architecture of the target system is not restricted, here you can change it to a specific value like <tt>i386</tt>."));
    }

    @Override
    @NonLocalized
    protected String getExtraHelp() {
        // The parent appends this text to the dependencies description. Per this help text, a list
        // like "a, b*, c?" makes a required, b recommended and c suggested.
        return Messages2.html("media.wizard.screen.debPackageOptions.extraDependencies.help", "<p>Write <b>recommended dependencies</b> with a <tt>*</tt> suffix like <tt>a*</tt> (this is " +
                "weaker than a regular dependency without a suffix and can be disabled by the user) and <b>suggested dependencies</b> with a <tt>?</tt> suffix like " +
                "<tt>a?</tt> (this is the weakest form of dependency that will just be displayed on demand).</p>" +
                "<p>If you deliver the .deb file as a download, the user will have to install it with</p><pre>sudo dpkg -i your_package.deb</pre>" +
                "<p>As a low-level Debian tool, <tt>dpkg</tt> by itself does not handle dependencies automatically. If dependencies are missing, <tt>dpkg</tt> will " +
                "simply report a failure due to the missing dependencies. If you need to install dependencies from configured " +
                "repositories with an external .deb file, the installation is a 2-step process:</p>" +
                "<pre>sudo dpkg -i your_package.deb\nsudo apt-get install -f</pre><p>The second line installs the missing " +
                "dependencies from the repositories.</p>");
    }

    @Override
    protected void addReportRows(List<String[]> rows, PackageMediaBase packageMedia) {
        super.addReportRows(rows, packageMedia);
        // The parent passes the config argument of writeHtml, so that config must be a
        // DebMediaSet.
        DebMediaSet debConfig = (DebMediaSet) packageMedia;
        rows.add(new String[]{Messages2.messageRef("media.wizard.screen.debPackageOptions.bzip.label"), HtmlReportExporter.checkboxHtml(debConfig.isUseBzip2())});
        rows.add(new String[]{Messages2.message("media.wizard.screen.debPackageOptions.archiveDescription.report", "Archive description", new Object[0]),
                HtmlUtil.escape(debConfig.getArchiveDescription(false))});
        rows.add(new String[]{Messages2.message("media.wizard.screen.debPackageOptions.maintainerEmail.report", "Maintainer email", new Object[0]),
                HtmlUtil.escape(debConfig.getMaintainerEmail(false))});
        // The architecture value is escaped when it is set and replaced by the literal "all"
        // otherwise. For example, an unticked checkbox with "amd64" typed in still reports "all".
        rows.add(new String[]{Messages2.messageRef("media.common.architecture.report"), debConfig.isArchitectureSet() ? HtmlUtil.escape(debConfig.getArchitecture(false)) : "all"});
    }

}
