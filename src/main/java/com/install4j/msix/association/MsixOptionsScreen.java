/*
 * A wizard screen that edits the MSIX package settings: the identity name, the package version,
 * the Store submission flag and publisher ID, the minimum and maximum tested Windows versions, and
 * a launcher that runs at sign-in. createComponents builds the widgets and createContentPanel lays
 * them out in four titled panels. onDetach copies the current MsixConfig values into the widgets,
 * and save trims the widget texts and writes them back to that same config. validateInput checks
 * the entries before handing over to the base class, and writeHtml renders a given config's stored
 * values as a key/value table for the report.
 */
package com.install4j.msix.association;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.EnumComboBox;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.config.ConfigMessages;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.Config;
import com.install4j.config.media.msix.MsixConfig;
import com.jidesoft.swing.StyledLabelBuilder;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Wizard screen for the MSIX package identity, Store submission, Windows compatibility
 * and auto-start options.
 */
public class MsixOptionsScreen extends MediaScreenBase {
    public static final String INDEX_TITLE = Messages2.message("media.wizard.screen.msixOptions.index", "MSIX options");

    private static final String CLASS_NAME = MsixOptionsScreen.class.getName();

    /**
     * Matches the whole text only: 3 to 50 characters from letters, digits, '.' and '-'. For
     * example, "My.App-1" matches, while "ab" (too short) and "My_App" (underscore) do not. The
     * rule that the name must not start with a digit is checked separately in validateInput,
     * because "1App" matches this pattern.
     */
    private static final Pattern IDENTITY_PATTERN = Pattern.compile("[A-Za-z0-9.-]{3,50}");
    private static final Pattern VERSION_PATTERN = Pattern.compile("\\d+(\\.\\d+){0,3}");

    private JTextField identityField;
    private JTextField versionField;
    private JCheckBox storeCheckBox;
    private JTextField publisherIdField;
    /**
     * The wrapper built around publisherIdField by createFieldComponent. It is kept so that
     * onDetach can set its enabled state directly from the loaded Store flag.
     */
    private JComponent publisherRow;
    private JTextField minVersionField;
    private JTextField maxVersionField;
    /**
     * Its model is rebuilt in onDetach as a null entry followed by the eligible Launcher objects,
     * so the selected item is either null or a Launcher.
     */
    private EnumComboBox<Object> launcherCombo;
    private JButton launcherButton;

    public MsixOptionsScreen(MediaFileWizard context) {
        super(context, CLASS_NAME);
        onRefresh();
    }

    @Override
    public String getDisplayName() {
        return INDEX_TITLE;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.msixOptions.title", "Configure package details");
    }

    @Override
    public void activate() {
        // The button is visible only while the context has sub screens registered under this
        // screen's class name. The visibility is set before the base activation runs.
        launcherButton.setVisible(!getContext().getSubScreens(CLASS_NAME).isEmpty());
        super.activate();
    }

    @Override
    public boolean validateInput() {
        // The checks run in a fixed order: identity, version, Store publisher ID, minimum version,
        // maximum version. The first failure shows its message on the offending field and returns
        // false, so each call reports at most one error. An empty identity or version skips its
        // check, and so does text for which containsVariable is true.
        String identity = identityField.getText().trim();
        // charAt(0) cannot fail here, because this branch requires non-empty text. A name such as
        // "9abc" passes the pattern but is rejected by the digit test.
        if (!identity.isEmpty() && !containsVariable(identity)
                && (!IDENTITY_PATTERN.matcher(identity).matches() || Character.isDigit(identity.charAt(0)))) {
            showValidationError(
                    Messages2.message("media.wizard.screen.msixOptions.identity.invalid.error",
                            "Package identity name must be 3-50 characters of A-Z, a-z, 0-9, '.', '-' and must not start with a digit."),
                    identityField);
            return false;
        }

        String version = versionField.getText().trim();
        // Only the shape checked by VERSION_PATTERN is enforced, so a value such as "1.2" is
        // accepted here even though fewer than four parts are given.
        if (!version.isEmpty() && !containsVariable(version) && !VERSION_PATTERN.matcher(version).matches()) {
            showValidationError(
                    Messages2.message("media.wizard.screen.msixOptions.version.invalid.error",
                            "Package version must be a version number with four parts, like 1.2.3.4."),
                    versionField);
            return false;
        }

        // The publisher ID is checked only when Store submission is selected. Unlike the identity
        // and version, an empty value fails here, because "" does not start with "CN=". Only the
        // prefix is checked: "CN=X" passes.
        if (storeCheckBox.isSelected()) {
            String publisherId = publisherIdField.getText().trim();
            if (!containsVariable(publisherId) && !publisherId.startsWith("CN=")) {
                showValidationError(
                        Messages2.message("media.wizard.screen.msixOptions.store.publisherId.missing",
                                "Enter the Store publisher ID assigned by Partner Center, e.g. CN=ABCDEF12-3456-7890-ABCD-EF1234567890."),
                        publisherIdField);
                return false;
            }
        }

        // Both Windows versions are required, but only their emptiness is checked; their format is
        // not validated.
        if (minVersionField.getText().trim().isEmpty()) {
            showValidationError(Messages2.message("media.wizard.screen.msixOptions.compatibility.minVersion.missing",
                    "Please enter the minimum Windows version."), minVersionField);
            return false;
        }
        if (maxVersionField.getText().trim().isEmpty()) {
            showValidationError(Messages2.message("media.wizard.screen.msixOptions.compatibility.maxVersionTested.missing",
                    "Please enter the maximum tested Windows version."), maxVersionField);
            return false;
        }

        // Reached only when every check above has passed.
        return super.validateInput();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        identityField = new TextField();
        versionField = new TextField();
        storeCheckBox = new JCheckBox(Messages2.message("media.wizard.screen.msixOptions.store.create.label",
                "Create MSIX for store submission"));
        // Only the Store checkbox marks the wizard dirty in this class; the text fields and the
        // launcher combo register no listener here.
        storeCheckBox.addActionListener(e -> getContext().setDirty(true));
        publisherIdField = new TextField();
        minVersionField = new TextField();
        maxVersionField = new TextField();
        launcherCombo = new EnumComboBox<>();
        launcherCombo.setRenderer(new LauncherRenderer());
        launcherButton = createButton(CLASS_NAME);
    }

    @Override
    protected JPanel createContentPanel() {
        // A single growing column, so the intro text and each of the four panels take a full-width
        // row of their own.
        JPanel content = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        content.add(new HtmlLabel(Messages2.message("media.wizard.screen.msixOptions.intro.description",
                "MSIX is a Windows packaging format. Windows handles installation and uninstallation. Code signing is required for MSIX archives to work properly.")), "growx, wrap para");
        content.add(createIdentityPanel(), "growx");
        content.add(createStorePanel(), "growx");
        content.add(createCompatibilityPanel(), "growx");
        content.add(createAutoStartPanel(), "growx");
        return content;
    }

    private JPanel createIdentityPanel() {
        JPanel panel = createTitledPanel(Messages2.message("media.wizard.screen.msixOptions.identity.panel",
                "Package identity"), new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(new JLabel(Messages2.message("media.wizard.screen.msixOptions.identity.label",
                "Custom package identity:")));
        LayoutHelper.addWithDescription(createFieldComponent(identityField), "growx", panel,
                Messages2.html("media.wizard.screen.msixOptions.identity.description",
                        "Identity Name in the manifest. Empty falls back to a sanitized form of <tt>${compiler:sys.shortName}</tt>. Allowed: A-Z, a-z, 0-9, '.', '-'; 3-50 chars; must not start with a digit."));
        panel.add(new JLabel(Messages2.message("media.wizard.screen.msixOptions.version.label",
                "Custom package version:")));
        LayoutHelper.addWithDescription(createFieldComponent(versionField), "growx", panel,
                Messages2.html("media.wizard.screen.msixOptions.version.description",
                        "Four-part version <tt>major.minor.build.revision</tt>. If left empty, the configured project version will be padded to four parts."));
        return panel;
    }

    private JPanel createStorePanel() {
        JPanel panel = createTitledPanel(Messages2.message("media.wizard.screen.msixOptions.store.panel",
                "Microsoft Store submission"), new MigLayout("insets 0, wrap", "[][grow]"));
        // The checkbox spans both columns, and the publisher label and field below it are indented
        // under it.
        LayoutHelper.addWithDescription(storeCheckBox, "spanx", panel,
                Messages2.message("media.wizard.screen.msixOptions.store.create.description",
                        "Build the package for submission to the Microsoft Store. The manifest's Identity/Publisher is set to the publisher ID assigned by Partner Center instead of being derived from your signing certificate, and the package is left unsigned so the Store can sign it when you upload it."));
        // bindEnabled ties the label's enabled state to the Store checkbox, and its return value
        // is added to the panel directly.
        panel.add(BorderUtil.bindEnabled(new JLabel(Messages2.message("media.wizard.screen.msixOptions.store.publisherId.label",
                "Store publisher ID:")), storeCheckBox), "gapleft " + Theme.getIndentGap());
        publisherRow = createFieldComponent(publisherIdField);
        // The field row follows the same checkbox. onDetach also sets its enabled state explicitly
        // after loading the checkbox value.
        BorderUtil.bindEnabled(publisherRow, storeCheckBox);
        LayoutHelper.addWithDescription(publisherRow, "growx", panel,
                Messages2.html("media.wizard.screen.msixOptions.store.publisherId.description",
                        "The Package/Identity/Publisher value from the \"Product identity\" page in Partner Center, e.g. <tt>CN=ABCDEF12-3456-7890-ABCD-EF1234567890</tt>. Must match exactly."));
        return panel;
    }

    private JPanel createCompatibilityPanel() {
        JPanel panel = createTitledPanel(Messages2.message("media.wizard.screen.msixOptions.compatibility.panel",
                "Windows compatibility"), new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(new JLabel(Messages2.message("media.wizard.screen.msixOptions.compatibility.minVersion.label",
                "Minimum Windows version:")));
        LayoutHelper.addWithDescription(createFieldComponent(minVersionField), "growx", panel,
                Messages2.message("media.wizard.screen.msixOptions.compatibility.minVersion.description",
                        "The minimum Windows version the application runs on."));
        panel.add(new JLabel(Messages2.message("media.wizard.screen.msixOptions.compatibility.maxVersionTested.label",
                "Max Windows version tested:")));
        LayoutHelper.addWithDescription(createFieldComponent(maxVersionField), "growx", panel,
                Messages2.message("media.wizard.screen.msixOptions.compatibility.maxVersionTested.description",
                        "The maximum Windows version the application has been tested on."));
        return panel;
    }

    private JPanel createAutoStartPanel() {
        JPanel panel = createTitledPanel(Messages2.message("media.wizard.screen.msixOptions.autoStart.panel",
                "Auto-start"), new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(new JLabel(Messages2.message("media.wizard.screen.msixOptions.autoStart.launcher.label",
                "Optional sign-in launcher:")));
        LayoutHelper.addWithDescription(launcherCombo, "growx", panel,
                Messages2.message("media.wizard.screen.msixOptions.autoStart.launcher.description",
                        "A launcher that runs automatically when the user signs in."));
        // Placed on a new row after a paragraph gap, spanning both columns. Its visibility is
        // decided in activate.
        panel.add(launcherButton, "newline para, spanx");
        return panel;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MsixConfig config = getProjectConfig();
        // The widgets take their values from the wizard context's MsixConfig, the same object that
        // save writes back to.
        identityField.setText(config.getIdentityName(false));
        versionField.setText(config.getPackageVersion(false));
        storeCheckBox.setSelected(config.isCreateForStore());
        publisherIdField.setText(config.getStorePublisherId(false));
        // Keeps the publisher row's enabled state in step with the Store flag that was just
        // loaded.
        publisherRow.setEnabled(storeCheckBox.isSelected());
        minVersionField.setText(config.getMinWindowsVersion());
        maxVersionField.setText(config.getMaxWindowsVersionTested());

        // The leading null item stands for "no sign-in launcher". If no eligible launcher has the
        // configured id, selectedLauncher stays null and that entry is selected. For example, with
        // launchers L1 and L2 and a configured id equal to L2's, the model becomes [null, L1, L2]
        // and L2 is selected. If several launchers share an id, the last one wins.
        List<Object> items = new ArrayList<>();
        items.add(null);
        Launcher selectedLauncher = null;
        for (Launcher launcher : getEligibleLaunchers()) {
            items.add(launcher);
            if (Objects.equals(launcher.getId(), config.getSignInLauncherId())) {
                selectedLauncher = launcher;
            }
        }
        // Rebuilding the model on every call makes the list reflect the launchers as they are now,
        // after edits elsewhere in the project.
        launcherCombo.setModel(new DefaultComboBoxModel<>(items.toArray()));
        launcherCombo.setSelectedItem(selectedLauncher);
    }

    @Override
    public void save() {
        super.save();
        MsixConfig config = getProjectConfig();
        config.setIdentityName(identityField.getText().trim());
        config.setPackageVersion(versionField.getText().trim());
        config.setCreateForStore(storeCheckBox.isSelected());
        config.setStorePublisherId(publisherIdField.getText().trim());
        config.setMinWindowsVersion(minVersionField.getText().trim());
        config.setMaxWindowsVersionTested(maxVersionField.getText().trim());
        // The null "none" entry, or any other non-Launcher selection, is saved as an empty id.
        config.setSignInLauncherId(launcherCombo.getSelectedItem() instanceof Launcher launcher ? launcher.getId() : "");
    }

    private List<Launcher> getEligibleLaunchers() {
        List<Launcher> result = new ArrayList<>();
        // The candidates come from the frame's project configuration rather than from the media
        // config. Any launcher for which isService() is true is left out.
        for (Launcher launcher : getFrame().getConfig().getLaunchers().getItems()) {
            if (!launcher.isService()) {
                result.add(launcher);
            }
        }
        return result;
    }

    @Override
    public void writeHtml(PrintWriter printWriter, Config config) {
        // The cast requires the caller to pass an MsixConfig; any other Config type throws
        // ClassCastException.
        MsixConfig msixConfig = (MsixConfig) config;
        // Each row is a label and an HTML value. Text values are escaped, and the Store flag is
        // rendered with checkboxHtml. An empty sign-in launcher id shows the "none" message;
        // otherwise the raw id is shown, not the launcher's name.
        HtmlReportExporter.writeKeyValueTable(
                printWriter,
                new String[][]{
                        {
                                Messages2.message(
                                        "media.wizard.screen.msixOptions.report.identityName",
                                        "Package identity name"),
                                HtmlUtil.escape(msixConfig.getIdentityName(false))
                        },
                        {
                                Messages2.message(
                                        "media.wizard.screen.msixOptions.report.version",
                                        "Package version"),
                                HtmlUtil.escape(msixConfig.getPackageVersion(false))
                        },
                        {
                                Messages2.message(
                                        "media.wizard.screen.msixOptions.report.createForStore",
                                        "Create for Store submission"),
                                HtmlReportExporter.checkboxHtml(msixConfig.isCreateForStore())
                        },
                        {
                                Messages2.message(
                                        "media.wizard.screen.msixOptions.report.storePublisherId",
                                        "Store publisher ID"),
                                HtmlUtil.escape(msixConfig.getStorePublisherId(false))
                        },
                        {
                                Messages2.message(
                                        "media.wizard.screen.msixOptions.report.minVersion",
                                        "Minimum Windows version"),
                                HtmlUtil.escape(msixConfig.getMinWindowsVersion())
                        },
                        {
                                Messages2.message(
                                        "media.wizard.screen.msixOptions.report.maxVersionTested",
                                        "Max Windows version tested"),
                                HtmlUtil.escape(msixConfig.getMaxWindowsVersionTested())
                        },
                        {
                                Messages2.message(
                                        "media.wizard.screen.msixOptions.report.signInLauncher",
                                        "Sign-in launcher"),
                                HtmlUtil.escape(msixConfig.getSignInLauncherId().isEmpty() ?
                                        ConfigMessages.formatMessageRef("component.report.none") :
                                        msixConfig.getSignInLauncherId())
                        }
                }
        );
    }

    /**
     * Casts the wizard context's config, which this screen expects to be an MsixConfig.
     */
    private MsixConfig getProjectConfig() {
        return (MsixConfig) getContext().getConfig();
    }

    private static class LauncherRenderer extends StyledListRenderer {
        @Override
        protected void customizeStyledLabel(JList list, Object value, int index,
                                  boolean isSelected, boolean cellHasFocus) {
            // Swing reuses one renderer for every cell, so the style ranges left from the previous
            // cell are cleared before the new text is built.
            clearStyleRanges();
            StyledLabelBuilder b = new StyledLabelBuilder();
            // A Launcher shows its name, and null shows "[None]". Any other value adds no text.
            if (value instanceof Launcher launcher) {
                b.add(launcher.getName(false));
            } else if (value == null) {
                b.add(Messages2.message(
                        "media.wizard.screen.msixOptions.autoStart.launcher.none",
                        "[None]"));
            }
            // Applies the built text and styles to this renderer's label.
            b.configure(this);
        }
    }
}
