/*
 * Edits the MSI wrapper settings of a Windows installer media file: whether the wrapper is built,
 * the installation scope, how the product ID is chosen, and a custom product ID. Every read and
 * write goes through the context Config cast to WindowsInstallerMedia. onDetach fills the controls
 * from it, and save writes them back with the custom ID trimmed. Scope and product ID type are
 * EnumRadioGroups whose buttons are decorated with BorderUtil.attach against the create check box,
 * and the custom ID field is attached to the CUSTOM button. activate decides whether the
 * SELECTABLE scope option is visible, and writeHtml reports the stored values.
 */
package com.install4j.msix.association;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.config.media.Config;
import com.install4j.config.media.MsiProductIdType;
import com.install4j.config.media.WindowsInstallerMedia;
import com.install4j.runtime.installer.config.MsiScope;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MsiWrapperScreen extends MediaScreenBase {
    /**
     * Display name returned by getDisplayName.
     */
    public final static String indexLabelText = Messages2.message("media.wizard.screen.msiWrapper.index", "MSI wrapper");

    /**
     * Names given with setName to the create check box and the custom product ID field.
     */
    public final static String createMsiCheckBoxName = "createMsiWrapperCheckBox";
    public final static String productIdFieldName = "customProductIdTextField";

    /**
     * Screen identifier passed to super and to checkNotEmpty in validateInput.
     */
    private static final String classNameText = MsiWrapperScreen.class.getName();

    private JCheckBox createMsiCheckBox;
    private EnumRadioGroup<MsiScope> scopeSelector;
    private EnumRadioGroup<MsiProductIdType> productIdSelector;
    private JTextField customProductIdField;

    public MsiWrapperScreen(MediaFileWizard frame) {
        super(frame, classNameText);
        onRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        WindowsInstallerMedia msiConfig = getMsiConfig();
        createMsiCheckBox.setSelected(msiConfig.isMsi());
        scopeSelector.setSelectedValue(msiConfig.getMsiScope());
        productIdSelector.setSelectedValue(msiConfig.getMsiProductIdType());
        // The custom ID text is loaded whatever product ID type is selected.
        customProductIdField.setText(msiConfig.getMsiCustomProductId(false));
    }

    @Override
    public void save() {
        WindowsInstallerMedia msiConfig = getMsiConfig();
        msiConfig.setMsi(createMsiCheckBox.isSelected());
        msiConfig.setMsiScope(scopeSelector.getSelectedValue());
        msiConfig.setMsiProductIdType(productIdSelector.getSelectedValue());
        // Trimmed before storing; whitespace-only input is saved as empty.
        msiConfig.setMsiCustomProductId(customProductIdField.getText().trim());
    }

    @Override
    public void activate() {
        super.activate();

        // Runs on every activation, so SELECTABLE is shown again whenever isAllowed reports true.
        // Because the layout uses hidemode 3, a hidden button takes no space.
        scopeSelector.getComponent(MsiScope.SELECTABLE).setVisible(scopeSelector.isAllowed(MsiScope.SELECTABLE));
    }

    private WindowsInstallerMedia getMsiConfig() {
        // The context Config must be a WindowsInstallerMedia, or the cast throws
        // ClassCastException.
        return (WindowsInstallerMedia) getContext().getConfig();
    }

    @Override
    public boolean validateInput() {
        if (!super.validateInput()) {
            return false;
        }

        // The empty check on the custom ID is delegated to checkNotEmpty with this screen's
        // identifier and message. A false result stops validation.
        if (!checkNotEmpty(classNameText, customProductIdField, Messages2.message("media.wizard.screen.msiWrapper.customProductId.missing", "Please enter the custom product ID"))) {
            return false;
        }

        return true;
    }

    @Override
    public String getDisplayName() {
        return indexLabelText;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.msiWrapper.title", "Configure an MSI wrapper for the installer");
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        createMsiCheckBox = new JCheckBox(Messages2.message("media.wizard.screen.msiWrapper.create.label", "Create an MSI wrapper"));
        createMsiCheckBox.setName(createMsiCheckBoxName);

        // Local subclass that supplies the label and HTML description for each MsiScope. Both
        // switch expressions have no default, so a new MsiScope constant needs a case in each
        // before this compiles.
        class ScopeSelector extends EnumRadioGroup<MsiScope> {
            public ScopeSelector(MsiScope... scopes) {
                super(scopes);
            }

            @Override
            protected String labelFor(MsiScope scope) {
                return switch (scope) {
                    case PER_MACHINE -> Messages2.message("media.wizard.screen.msiWrapper.scope.perMachine", "Per machine");
                    case PER_USER -> Messages2.message("media.wizard.screen.msiWrapper.scope.perUser", "Per user");
                    case SELECTABLE ->
                            Messages2.message("media.wizard.screen.msiWrapper.scope.selectable", "Selectable");
                };
            }

            @Override
            protected String descriptionFor(MsiScope scope) {
                return switch (scope) {
                    case PER_MACHINE ->
                            Messages2.html("media.wizard.screen.msiWrapper.scope.perMachine.description", "Use this setting if your installer always requires elevated privileges, for example because you install a service.<p>Note that you have to add a \"Request privileges\" action to the \"Startup\" node of the installer.</p>");
                    case PER_USER ->
                            Messages2.html("media.wizard.screen.msiWrapper.scope.perUser.description", "Use this setting if your installer does not contain a \"Request privileges\" action.");
                    case SELECTABLE ->
                            Messages2.html("media.wizard.screen.msiWrapper.scope.selectable.description", "Your installer can execute a \"Request privileges\" action conditionally.<p>In that case, unattended installations require an extra option <tt>ALLUSERS=1</tt> for per-machine installations.</p><p><b>This option is deprecated and hidden if it is not selected</b></p>");
                };
            }
        }

        // Every scope is created, including SELECTABLE. Its visibility is decided later in
        // activate.
        scopeSelector = new ScopeSelector(MsiScope.values());
        // Each scope button is wrapped by the decorator with BorderUtil.attach against the create
        // check box.
        scopeSelector.setDecorator(comp -> BorderUtil.attach(comp, createMsiCheckBox));

        // The product ID group uses EnumRadioGroup directly, so its labels come from the base
        // class rather than a labelFor override.
        productIdSelector = new EnumRadioGroup<>(MsiProductIdType.values());
        productIdSelector.setDecorator(comp -> BorderUtil.attach(comp, createMsiCheckBox));

        customProductIdField = new TextField();
        customProductIdField.setName(productIdFieldName);
        // Attaches the custom ID field to the CUSTOM radio button's component.
        BorderUtil.attach(customProductIdField, productIdSelector.getComponent(MsiProductIdType.CUSTOM));
    }

    @Override
    protected JPanel createContentPanel() {
        // Two columns, with only the second growing. hidemode 3 lets the hidden SELECTABLE button
        // leave no gap.
        JPanel wizardPanel = new JPanel(new MigLayout("insets 0, wrap, hidemode 3", "[][grow]"));

        wizardPanel.add(new HtmlLabel(Messages2.html("media.wizard.screen.msiWrapper.intro.description",
                "You can optionally generate an MSI wrapper instead of a regular executable. This should only be done if the MSI is strictly required, otherwise the executable is the better option. See the help on <a href=\"install4j.concepts.mediaFiles\">media files</a> for more information.")).getComponent(), "spanx, growx, wrap para");

        wizardPanel.add(createMsiCheckBox, "spanx, wrap unrel");

        wizardPanel.add(new JLabel(Messages2.message("media.wizard.screen.msiWrapper.scope.label", "Installation scope:")), "gapleft " + Theme.getLabelGap());
        // The group's components go into the layout with the given constraints, next to the
        // "Installation scope:" label.
        scopeSelector.addTo(wizardPanel, "", "skip|", "skip|");

        wizardPanel.add(new JLabel(Messages2.message("media.wizard.screen.msiWrapper.productId.label", "MSI product ID:")), "newline para, gapleft " + Theme.getLabelGap());
        productIdSelector.addTo(wizardPanel, "", "skip|", "skip|");
        // "skip" leaves the label column empty, so the field sits in the second column under the
        // product ID buttons.
        wizardPanel.add(createFieldComponent(customProductIdField), "skip, growx, gapleft " + Theme.getFieldGap());

        return wizardPanel;
    }

    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        WindowsInstallerMedia msiConfig = (WindowsInstallerMedia) config;
        List<String[]> result = new ArrayList<>();
        // Only the create flag is always reported; the scope and product ID rows are added only
        // when the wrapper is enabled.
        boolean msi = msiConfig.isMsi();
        result.add(new String[]{Messages2.message("media.wizard.screen.msiWrapper.report.createMsiWrapper", "Create MSI wrapper"), HtmlReportExporter.checkboxHtml(msi)});
        if (msi) {
            result.add(new String[]{Messages2.message("media.wizard.screen.msiWrapper.report.scope", "MSI installation scope"), msiConfig.getMsiScope().toString()});
            MsiProductIdType productIdType = msiConfig.getMsiProductIdType();
            // For CUSTOM the report shows the stored custom ID; any other type shows the enum's
            // toString.
            result.add(new String[]{Messages2.message("media.wizard.screen.msiWrapper.report.productId", "MSI product ID"), productIdType == MsiProductIdType.CUSTOM ? msiConfig.getMsiCustomProductId(false) : productIdType.toString()});
        }
        HtmlReportExporter.writeTable(writer, result);
    }
}
