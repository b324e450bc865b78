/*
 * RPM package options screen that extends PackageOptionsScreen with an operating system field and
 * an architecture field for a LinuxRpmMedia. validateInput requires both fields to be filled.
 * onDetach loads them from the config and save stores them after the parent's fields. They appear
 * as report rows after the parent's rows.
 */
package com.install4j.packaging.media;

import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.config.media.LinuxRpmMedia;
import com.install4j.config.media.PackageMediaBase;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;

public class RpmPackageOptionsScreen extends PackageOptionsScreen {
    private TextField operatingSystemField;
    private TextField architectureField;

    public RpmPackageOptionsScreen(MediaFileWizard context) {
        super(context);
    }

    @Nls
    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.rpmPackageOptions.title", "RPM Package Options", new Object[0]);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LinuxRpmMedia config = getConfig();
        operatingSystemField.setText(config.getOs(false));
        architectureField.setText(config.getArch(false));
    }

    @Override
    public void save() {
        super.save();
        LinuxRpmMedia config = getConfig();
        // Stored as typed, without the trimming the parent applies to its lists.
        config.setOs(operatingSystemField.getText());
        config.setArch(architectureField.getText());
    }

    private LinuxRpmMedia getConfig() {
        // The cast throws ClassCastException unless the wizard's config is a LinuxRpmMedia.
        return (LinuxRpmMedia) getContext().getConfig();
    }

    @Override
    public boolean validateInput() {
        // Both fields are required here, unlike the optional Deb architecture. && short-circuits,
        // so an empty operating system stops before the architecture check, and the parent's
        // validation runs only when both are filled. The architecture error reuses the parent's
        // message key.
        return checkNotEmpty(ownerClassName, operatingSystemField, Messages2.message("media.wizard.screen.rpmPackageOptions.operatingSystem.missing", "Please enter the operating system", new Object[0])) &&
                checkNotEmpty(ownerClassName, architectureField, Messages2.messageRef("media.wizard.screen.packageOptions.architecture.missing")) &&
                super.validateInput();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        operatingSystemField = new TextField(15);
        architectureField = new TextField(15);
    }

    @Override
    protected void addPackageFields(JPanel panel) {
        super.addPackageFields(panel);
        // Starts a new row after an unrelated-size gap, so the RPM fields sit apart from the
        // parent's rows.
        panel.add(new JLabel(Messages2.message("media.wizard.screen.rpmPackageOptions.operatingSystem.label", "Operating system:", new Object[0])),
                "newline unrel");
        // No "growx" constraint is passed for these fields, unlike the parent's list fields.
        LayoutHelper.addField(createFieldComponent(operatingSystemField), panel, Messages2.message("media.wizard.screen.rpmPackageOptions.operatingSystem.description", "By default, the operating system of the RPM is set to \"linux\", here you can change it to something else.", new Object[0]));
        panel.add(new JLabel(Messages2.message("media.wizard.screen.rpmPackageOptions.architecture.label", "Architecture:", new Object[0])));
        LayoutHelper.addField(createFieldComponent(architectureField), panel, Messages2.message("media.wizard.screen.rpmPackageOptions.architecture.description", "By default, the architecture is set to \"i386\", here you can change it to something else.", new Object[0]));
    }

    @Override
    protected void addReportRows(List<String[]> rows, PackageMediaBase packageMedia) {
        super.addReportRows(rows, packageMedia);
        LinuxRpmMedia rpmConfig = (LinuxRpmMedia) packageMedia;
        rows.add(new String[]{
                Messages2.message("media.wizard.screen.rpmPackageOptions.operatingSystem.report", "Operating system", new Object[0]),
                HtmlUtil.escape(rpmConfig.getOs(false))
        });
        rows.add(new String[]{
                Messages2.messageRef("media.common.architecture.report"),
                HtmlUtil.escape(rpmConfig.getArch(false))
        });
    }


}
