/*
 * Extends the shared license dialog with a choice between two editions, offered twice: radioGroup
 * sits beside the auto-evaluation elements and floatingRadioGroup in the floating panel. Both
 * groups are created in setupControls, so the methods that use them rely on it having run first.
 * update selects the floating group from the stored multi-platform flag, and validateAndSave and
 * acceptLicense read it back. The auto-evaluation request takes its edition value from radioGroup.
 */
package com.install4j.config.jre;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.license.LicenseInfo;
import com.install4j.Install4JApplication;
import com.install4j.Messages2;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.ConfigMessages;
import com.install4j.project.settings.LicenseDialogs;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LicenseEditionPage extends LicenseDialogs {
    /**
     * Each constant pairs a localized label, returned by toString, with the value sent as the
     * "edition" request parameter.
     */
    private enum Edition {
        MULTI_PLATFORM(Messages2.message("edition.multiPlatform", "Multi-Platform Edition"), "multi"), WINDOWS(Messages2.message("edition.windows", "Windows Edition"), "windows");

        private final String label;
        private final String value;

        Edition(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public LicenseEditionPage(Component w) {
        super(w, "install4j", Install4JApplication.TRIAL_URL);
    }

    @Override
    public LicenseInfo getLicenseInfo() {
        return ConfigDefaults.getInstance().getLicense();
    }

    @Override
    protected String getSupportEmail() {
        return "support@vendor.example";
    }

    @Override
    protected String getWebProductId() {
        return "install4j";
    }

    /**
     * Both groups are null until setupControls assigns them, and each keeps its own selection.
     */
    private EnumRadioGroup<Edition> radioGroup, floatingRadioGroup;

    @Override
    public boolean validateAndSave() {
        // license code depends on the selected edition
        ((LicenseKeyInput) getLicenseInfo()).setPendingCode(floatingRadioGroup.isSelected(Edition.MULTI_PLATFORM) ? 73 : 63);
        return super.validateAndSave();
    }

    @Override
    public void update() {
        super.update();
        // Maps the stored flag to an edition so the floating group shows the saved choice;
        // super.update runs first.
        Edition edition = ConfigDefaults.getInstance().isMultiPlatform() ? Edition.MULTI_PLATFORM : Edition.WINDOWS;
        this.floatingRadioGroup.setSelected(edition);
    }

    @Override
    protected void acceptLicense(String companyName, String licenseKey, String type) {
        super.acceptLicense(companyName, licenseKey, type);
        // Stores the floating group's choice only after the base class has handled the accepted
        // license.
        ConfigDefaults.getInstance().setMultiPlatform(floatingRadioGroup.isSelected(Edition.MULTI_PLATFORM));
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        radioGroup = new EnumRadioGroup<>(Edition.values());
        floatingRadioGroup = new EnumRadioGroup<>(Edition.values());
    }

    @Override
    protected void addSpecialAutoEvalElements(String s) {
        super.addSpecialAutoEvalElements(s);
        // The constraint strings are passed to add unchanged. The multi-platform radio gets
        // "split" plus the passed suffix and its help label gets an empty constraint; the Windows
        // radio gets an empty constraint and its help label gets "wrap".
        addEditionOption(Edition.MULTI_PLATFORM, "split" + s, "", ConfigMessages.htmlMessage("license.edition.multiPlatform.help",
                "All media file types for all platforms can be built with this edition.<br/><br/>The install4j IDE and compiler can run on any platform"));
        addEditionOption(Edition.WINDOWS, "", "wrap", ConfigMessages.htmlMessage("license.edition.windows.help",
                "Only the \"Windows installer\" and the \"Windows archive\" media file types<br/>can be generated with the Windows Edition.<br/><br/>The install4j IDE and compiler can run on any platform."));
    }

    /**
     * Adds the radioGroup button for the edition and a help label tied to that button, each
     * registered through associateWithAutoEval.
     */
    private void addEditionOption(Edition edition, String radioConstraint, String helpConstraint, @NonLocalized String helpText) {
        JRadioButton button = radioGroup.getButton(edition);
        add(associateWithAutoEval(button), radioConstraint);
        add(associateWithAutoEval(new HelpLabel(helpText, new JComponent[]{button})), helpConstraint);
    }

    @Override
    protected void addSpecialFloatingElements(JPanel panel) {
        panel.add(new JLabel(ConfigMessages.formatMessage("license.edition.label", "Edition:", new Object[0]) + " "), "newline para");
        // These buttons come from floatingRadioGroup, so this choice is the one that feeds
        // validateAndSave and acceptLicense.
        panel.add(floatingRadioGroup.getButton(Edition.MULTI_PLATFORM), "split");
        panel.add(floatingRadioGroup.getButton(Edition.WINDOWS));
    }

    @Override
    protected int getAutoEvalValidity() {
        return 90;
    }

    @Override
    protected String getAutoEvalProduct() {
        return "install4j";
    }

    @Override
    protected int getProductVersion() {
        return 13;
    }

    @Override
    public void buildAutoEvalRequestParams(Map<String, String> params) {
        super.buildAutoEvalRequestParams(params);
        // Takes the value from radioGroup, "multi" or "windows", not from the floating group.
        params.put("edition", radioGroup.getSelected().getValue());
    }
}
