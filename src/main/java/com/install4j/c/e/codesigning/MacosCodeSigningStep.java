/*
 * Builds and runs the macOS page of the code signing settings. createComponents creates the
 * controls, layoutComponents places them in one MigLayout panel, and load connects them to the mac
 * getters and setters of the CodeSigningConfig. validateInput checks the stored values before
 * handing over to the superclass. load uses fields that only createComponents assigns, so it
 * depends on that having run first. The config is fetched from getCodeSigningConfig on each use
 * rather than kept in a field. The three pattern fields are not bound: they only show text built
 * from the config, and their chooser callbacks write the config and then rewrite the field.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.codesigning.CodeSigningPanel.Pkcs11Section;
import com.install4j.distributionchooser.DistributionDirectoryChooser;
import com.install4j.editor.files.FileListDialog;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.UndoCheckBox;
import com.install4j.undo.UndoEnumRadioButtons;
import com.install4j.undo.ValueSource;
import com.install4j.config.jre.CodeSigningConfig;
import com.install4j.config.jre.KeySource;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Code signing settings for macOS.
 * 
 */
public class MacosCodeSigningStep extends CodeSigningPanel {
    public static final String TITLE = Messages2.message("macosCodeSigning.view.title", "macOS Code Signing");

    /**
     * Names given to the components, either through setName or through the create helpers in
     * createComponents.
     */
    public static final String SIGN_MACOS = "signMacos";
    public static final String MACOS_PKCS12 = "macosPkcs12";
    public static final String MACOS_BINARIES = "macosBinaries";
    public static final String MACOS_JARS = "macosJars";
    public static final String MACOS_EXCLUDED_DIRS = "macosExcludedDirs";
    public static final String MACOS_NOTARIZE = "macosNotarize";
    public static final String MACOS_API_ISSUER = "macosApiIssuer";
    public static final String MACOS_API_KEY = "macosApiKey";
    public static final String MACOS_API_PRIVATE_KEY = "macosApiPrivateKey";

    private UndoCheckBox signMacosCheckBox;
    private UndoEnumRadioButtons<KeySource> certificateSourceSelector;
    private BoundTextField pkcs12FileField;
    private Pkcs11Section keystoreSelector;
    private JTextField binariesField;
    private JTextField jarsField;
    private JTextField excludedDirsField;
    private UndoCheckBox notarizeCheckBox;
    private BoundTextField issuerIdField;
    private BoundTextField keyIdField;
    private BoundTextField privateKeyField;

    /**
     * Null until the first click of the excluded-directories chooser button; created then and
     * reused on every later click.
     */
    private FileListDialog excludedDirsDialog;

    public MacosCodeSigningStep(ProjectFrame projectFrame, boolean stacked) {
        super(projectFrame, stacked);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getHeaderText() {
        return Messages2.text("macosCodeSigning.header", "In this step, you can configure code signing for macOS. These code signing options apply to all configured macOS media files.");
    }

    @Override
    protected void load(boolean firstLoad) {
        // The superclass load runs first; the bindings below then read and write the mac
        // properties of the same config object.
        super.load(firstLoad);
        CodeSigningConfig config = getCodeSigningConfig();
        signMacosCheckBox.bindPrimitive(config::isMacEnabled, config::setMacEnabled);
        certificateSourceSelector.bindPrimitive(config::getMacKeySource, config::setMacKeySource);
        pkcs12FileField.bind(config::getMacPkcs12File, config::setMacPkcs12File);
        keystoreSelector.bindSettings(config.getMacPkcs11Config());
        // The three pattern fields are plain text fields with no binding, so their text is set
        // from the config on every load.
        refreshBinaries();
        refreshJars();
        refreshExcludedDirs();
        notarizeCheckBox.bindPrimitive(config::isMacNotarize, config::setMacNotarize);
        issuerIdField.bind(config::getMacApiIssuer, config::setMacApiIssuer);
        keyIdField.bind(config::getMacApiKey, config::setMacApiKey);
        privateKeyField.bind(config::getMacApiPrivateKey, config::setMacApiPrivateKey);
    }

    @Override
    public boolean validateInput() {
        CodeSigningConfig config = getCodeSigningConfig();
        // Key source checks run only when macOS signing is on, and a failure returns before any
        // notarization check.
        if (config.isMacEnabled() && !validateKeySource(config.getMacKeySource(), config.getMacPkcs12File(false), pkcs12FileField, config.getMacPkcs11Config(), keystoreSelector)) {
            return false;
        }
        // Credentials are checked in the order issuer, key ID, private key, and only the first
        // empty one is reported, with the error tied to that field.
        if (config.isMacEnabled() && config.isMacNotarize()) {
            // Only isEmpty is tested, so a value made of spaces passes this check.
            if (config.getMacApiIssuer(false).isEmpty()) {
                lateInit();
                showValidationError(Messages2.message("macosCodeSigning.issuer.missing", "Please enter the App Store Connect issuer ID."), issuerIdField);
                return false;
            } else if (config.getMacApiKey(false).isEmpty()) {
                lateInit();
                showValidationError(Messages2.message("macosCodeSigning.key.missing", "Please enter the App Store Connect key ID."), keyIdField);
                return false;
            } else if (config.getMacApiPrivateKey(false).isEmpty()) {
                lateInit();
                showValidationError(Messages2.message("macosCodeSigning.privateKey.missing", "Please enter the App Store Connect private key file."), privateKeyField);
                return false;
            }
        }

        // Reached only when every macOS check passed, so superclass validation runs after these.
        return super.validateInput();
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        signMacosCheckBox = new UndoCheckBox(Messages2.message("macosCodeSigning.sign.label", "Sign macOS media files"), this, getFrame());
        signMacosCheckBox.setName(SIGN_MACOS);

        // An anonymous subclass that returns the prefix "mac" and is given every KeySource value.
        certificateSourceSelector = new UndoEnumRadioButtons<KeySource>(KeySource.values(), this, getFrame()) {
            @Override
            protected String getPrefix() {
                return "mac";
            }
        };
        // Ties the key source buttons to the sign check box, the same check box that later gates
        // the pattern rows and the notarize option.
        certificateSourceSelector.bindCheckBox(signMacosCheckBox);

        pkcs12FileField = createBoundTextField(MACOS_PKCS12);
        // The PKCS#11 section; buildPanel later passes it the PKCS11 radio button of the key
        // source selector.
        keystoreSelector = new Pkcs11Section(false);
        keystoreSelector.configureFields();

        // Plain text fields, not bound ones; load and the chooser callbacks fill them through the
        // refresh methods.
        binariesField = createTextField(MACOS_BINARIES);
        jarsField = createTextField(MACOS_JARS);

        excludedDirsField = createTextField(MACOS_EXCLUDED_DIRS);

        notarizeCheckBox = new UndoCheckBox(Messages2.message("macosCodeSigning.notarize.label", "Notarize with App Store Connect API"), this, getFrame());
        notarizeCheckBox.setName(MACOS_NOTARIZE);

        issuerIdField = createBoundTextFieldWithSubject(MACOS_API_ISSUER, Messages2.message("macosCodeSigning.apiIssuer.subject", "ASC API Issuer"));
        keyIdField = createBoundTextFieldWithSubject(MACOS_API_KEY, Messages2.message("macosCodeSigning.apiKey.subject", "ASC API Key"));
        privateKeyField = createBoundTextFieldWithSubject(MACOS_API_PRIVATE_KEY, Messages2.message("macosCodeSigning.apiPrivateKey.subject", "ASC API Private Key"));
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // The whole page content is added as one panel after the superclass layout.
        add(buildPanel());
    }

    /**
     * Two-column layout with a label column and a growing field column. Rows wrap automatically,
     * so the order of the add calls is the on-screen order. Hidden rows take no space.
     */
    private JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap, hidemode 3", "[][grow]"));

        panel.add(new DescriptionLabel(Messages2.text("macosCodeSigning.intro.description", "In order to sign macOS application bundles, you " +
                "need a \"Developer ID Application\" code signing certificate from Apple together with its private key.")), "spanx, growx, wrap para");
        panel.add(signMacosCheckBox, "spanx, wrap unrel");

        // One gap width is shared by the PKCS#12 rows and the PKCS#11 rows so that both sections
        // line up.
        int gapWidth = getGapWidth();

        addPkcs12Rows(panel, certificateSourceSelector, pkcs12FileField, gapWidth);

        JRadioButton pkcs11Button = certificateSourceSelector.getButton(KeySource.PKCS11);
        keystoreSelector.addRows(pkcs11Button, panel, gapWidth);

        // The setter callback stores the edited list and then calls refreshBinaries, because
        // binariesField is not bound and would otherwise keep showing the old patterns.
        addPatternsChooser(Messages2.messageRef("codeSigning.additionalBinaries.label"), binariesField, () -> getCodeSigningConfig().getMacAdditionalBinaries(false),
                list -> {
                    getCodeSigningConfig().setMacAdditionalBinaries(list);
                    refreshBinaries();
                },
                signMacosCheckBox, panel, Theme.getIndent(),
                Messages2.html("macosCodeSigning.additionalBinaries.description", "If you plan to notarize media files, all native binaries in the distribution tree have to be signed, including binaries in JAR files. Binaries are identified with patterns that can contain the wildcards * and ?.<p>All files in the distribution tree are compared to these patterns. If a file matches one of the name patterns, install4j will try to determine if it is really a <a href=\"https://en.wikipedia.org/wiki/Mach-O\">MACH-O binary</a>  and then sign it.</p>"),
                false
        );

        // Same flow as the binaries row, except that the getter takes no argument and refreshJars
        // updates jarsField.
        addPatternsChooser(Messages2.message("macosCodeSigning.searchedJars.label", "JAR files to be scanned for binaries"), jarsField, () -> getCodeSigningConfig().getMacSearchedJars(),
                list -> {
                    getCodeSigningConfig().setMacSearchedJars(list);
                    refreshJars();
                },
                signMacosCheckBox, panel, Theme.getIndent(),
                Messages2.html("macosCodeSigning.searchedJars.description", "The notarization process looks into JAR files and fails if they contain unsigned binaries.<p>install4j will inspect all JAR files that match a configured name pattern and scan their contents for binaries with the binary name patterns configured above.</p><p>By default, this is property is set to \"*\" to scan all JAR files. This can be time-consuming for some projects. To only scan some JAR files, delete the default entry and add patterns like \"jna-*\".</p>"),
                false
        );

        // Excluded directories are edited in a file list dialog with a directory chooser instead
        // of a pattern chooser, but the field is again unbound and is set by hand.
        addChooserRow(Messages2.message("macosCodeSigning.excludedDirs.label", "Directories excluded for additional signatures"), excludedDirsField,
                signMacosCheckBox, panel, Theme.getIndent(),
                Messages2.html("macosCodeSigning.excludedDirs.description", "External app bundles or frameworks should be excluded from the built-in additional signature scan because install4j would sign them as stand-alone binaries only.<p>External bundles have to be signed upfront with codesign with the same Developer ID certificate.</p>"),
                event -> {
                    if (null == excludedDirsDialog) {
                        ProjectFrame frame = getFrame();
                        excludedDirsDialog = new FileListDialog(Messages2.message("macosCodeSigning.excludedDirs.edit.title", "Edit Excluded Directories"), new DistributionDirectoryChooser(frame), frame, frame);
                    }
                    CodeSigningConfig config = getCodeSigningConfig();
                    // The dialog is filled from the config on every open, so edits from a canceled
                    // session are not carried over.
                    excludedDirsDialog.setFiles(config.getMacExcludedDirs());
                    excludedDirsDialog.setVisible(true);
                    // On cancel nothing changes: not the config, the field or the undo history.
                    if (!excludedDirsDialog.isCanceled()) {
                        List<String> files = excludedDirsDialog.getFiles();
                        // register the change with the undo support before applying it
                        getFrame().getUndoManager().bindSelector(ValueSource.ofPrimitive(config::getMacExcludedDirs), config::setMacExcludedDirs,
                                () -> files, newValue -> setPatternsFieldText(newValue, excludedDirsField, ""),
                                this, (JButton) excludedDirsField.getClientProperty("chooserButton"), UndoBinder.getChangedLabel(excludedDirsField));
                        // Applied only after the undo registration above; the config and the field
                        // receive the same list.
                        config.setMacExcludedDirs(files);
                        setPatternsFieldText(files, excludedDirsField, "");
                    }
                }, false);

        // The notarize check box is bound to the sign check box through bindEnabled, and the
        // credential rows below are bound the same way to the notarize check box, so they sit one
        // level deeper and are indented twice.
        LayoutHelper.addWithHelp(
                BorderUtil.bindEnabled(notarizeCheckBox, signMacosCheckBox),
                "spanx, newline unrel, gapleft " + Theme.getIndent(), panel,
                Messages2.html("macosCodeSigning.notarize.description", "During notarization, the generated media files are uploaded to Apple, " +
                "checked for compliance and added to Apple's database of authorized media files. A certificate for offline use is returned " +
                "and stapled to the media file.<p>To use the App Store Connect API for notarization, you need to specify issuer ID " +
                "and key ID found in the App Store Connect account under \"Users and Access-&gt;Integrations-&gt;App Store Connect API\", " +
                "as well as the private API key that you downloaded when creating a new API key in App Store Connect.</p>" +
                "<p>See the <a href=\"install4j.concepts.codeSigning\">the documentation on code signing</a> for more information.</p>"));

        // The label and the field fill the two layout columns, and the automatic wrap then starts
        // the next row.
        panel.add(BorderUtil.bindEnabled(new JLabel(Messages2.message("macosCodeSigning.issuer.label", "Issuer ID:")), notarizeCheckBox), "gapleft " + Theme.getIndent() * 2);
        panel.add(BorderUtil.bindEnabled(getFrame().decorate(issuerIdField), notarizeCheckBox), "growx");

        panel.add(BorderUtil.bindEnabled(new JLabel(Messages2.message("macosCodeSigning.key.label", "Key ID:")), notarizeCheckBox), "gapleft " + Theme.getIndent() * 2);
        panel.add(BorderUtil.bindEnabled(getFrame().decorate(keyIdField), notarizeCheckBox), "growx");

        // A file chooser row limited by P8_EXTENSIONS and P8_FILTER_DESCRIPTION, gated by the
        // notarize check box like the two ID rows.
        addFileChooserRow(Messages2.message("macosCodeSigning.privateKey.label", "Private API Key"), Messages2.message("macosCodeSigning.privateKey.choose.title", "Choose Private API Key"),
                privateKeyField, notarizeCheckBox, panel, Theme.getIndent() * 2,
                P8_EXTENSIONS, P8_FILTER_DESCRIPTION, "", false);

        return panel;
    }

    private void refreshBinaries() {
        // Called from load and from the binaries chooser callback.
        setPatternsField(getCodeSigningConfig().getMacAdditionalBinaries(false), binariesField);
    }

    private void refreshJars() {
        // Called from load and from the JAR chooser callback.
        setPatternsField(getCodeSigningConfig().getMacSearchedJars(), jarsField);
    }

    /**
     * Unlike the other two refresh methods, this one calls setPatternsFieldText with an empty
     * text for no patterns instead of the "no patterns defined" label.
     */
    private void refreshExcludedDirs() {
        // Called only from load; the excluded-directories button handler sets the field itself
        // after an edit.
        setPatternsFieldText(getCodeSigningConfig().getMacExcludedDirs(), excludedDirsField, "");
    }
}
