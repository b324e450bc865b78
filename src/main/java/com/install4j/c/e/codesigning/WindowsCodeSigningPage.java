/*
 * Builds the Windows code signing settings page. A master check box turns signing on, and a radio
 * group picks the key source: a PKCS#12 file, a certificate from the Windows keystore, an external
 * command line or PKCS#11. Further rows hold a directory of chained certificates and patterns for
 * additional binaries. createComponents creates the widgets, layoutComponents places them through
 * buildPanel, and load binds them to the shared CodeSigningConfig, so load can only run once the
 * widgets exist. validateInput checks the selected key source before handing over to the base
 * class checks.
 */
package com.install4j.c.e.codesigning;

import static com.install4j.build.Messages2.html;
import static com.install4j.build.Messages2.message;
import static com.install4j.build.Messages2.messageRef;
import static com.install4j.build.Messages2.text;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.install4j.AppUi;
import com.install4j.api.Util;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.codesigning.CodeSigningPanel.Pkcs11Section;
import com.install4j.msix.association.ExecutableProcessingScreen;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.UndoCheckBox;
import com.install4j.undo.UndoEnumRadioButtons;
import com.install4j.config.VariableNames;
import com.install4j.config.jre.CertificateSource;
import com.install4j.config.jre.CodeSigningConfig;
import com.install4j.config.jre.KeySource;
import com.install4j.config.jre.WindowsKeystoreConfig;
import com.install4j.signing.SigningException;
import com.install4j.signing.KeyStoreLocation;
import com.install4j.codesign.WindowsKeystore;

import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class WindowsCodeSigningPage extends CodeSigningPanel {

    public static final String TITLE = message("windowsCodeSigning.view.title", "Windows Code Signing");
    public static final String CHAINED_CERTIFICATES_LABEL = message("windowsCodeSigning.chainedCertificates.label", "Chained certificates");
    /**
     * These property names serve as component names, passed to the field factory helpers or to
     * setName; WINDOWS_KEYSTORE_CERTIFICATE_NAME_PROPERTY replaces the name the certificate field
     * gets at creation.
     */
    public static final String SIGN_WINDOWS_PROPERTY = "signWindows";
    public static final String WINDOWS_PKCS12_PROPERTY = "windowsPkcs12";
    public static final String WINDOWS_EXECUTABLE_PROPERTY = "windowsExecutable";
    public static final String WINDOWS_CERTIFICATE_PROPERTY = "windowsCertificate";
    public static final String WINDOWS_CERT_DIR_PROPERTY = "windowsCertDir";
    public static final String WINDOWS_KEYSTORE_CERTIFICATE_NAME_PROPERTY = "windowsKeystoreCertificateName";
    public static final String WINDOWS_BINARIES_PROPERTY = "windowsBinaries";
    private UndoCheckBox signCheckBox;
    private UndoEnumRadioButtons<KeySource> signTypeSelector;
    private BoundTextField pkcs12Field;
    /**
     * A plain, unbound field: its text is recomputed from the keystore config by
     * updateCertificateField instead of being written back by a binding.
     */
    private JTextField certificateField;
    private BoundTextField executableField;
    private BoundTextField certDirField;
    private Pkcs11Section pkcs11Section;
    /**
     * Also unbound: updateAdditionalBinaries rewrites its text from the configured pattern list
     * whenever that list changes or the page loads.
     */
    private JTextField binariesField;

    public WindowsCodeSigningPage(ProjectFrame frame, boolean stacked) {
        super(frame, stacked);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getHeaderText() {
        return text("windowsCodeSigning.header", "In this step, you can configure code signing for Windows. These code signing options apply to all configured Windows media files.");
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);
        final CodeSigningConfig codeSigningConfig = getCodeSigningConfig();
        // Each bind call pairs a getter and a setter on the same CodeSigningConfig instance, so
        // widget edits go into that config through the setter.
        signCheckBox.bindPrimitive(codeSigningConfig::isWindowsEnabled, codeSigningConfig::setWindowsEnabled);
        signTypeSelector.bindPrimitive(codeSigningConfig::getWindowsKeySource, codeSigningConfig::setWindowsKeySource);
        pkcs12Field.bind(codeSigningConfig::getWindowsPkcs12File, codeSigningConfig::setWindowsPkcs12File);
        executableField.bind(codeSigningConfig::getWindowsExecutable, codeSigningConfig::setWindowsExecutable);
        // The PKCS#11 widgets are bound to the whole PKCS#11 settings object rather than to a
        // getter and setter pair.
        pkcs11Section.bindSettings(codeSigningConfig.getWindowsPkcs11Config());
        certDirField.bind(codeSigningConfig::getWindowsCertDir, codeSigningConfig::setWindowsCertDir);
        // The two unbound fields have no binding to refresh them, so their text is rebuilt from
        // the config on every load.
        updateCertificateField();
        updateAdditionalBinaries();
        // The keystore radio button shows on Windows hosts, and elsewhere only if the selector
        // allows KeySource.WINDOWS; e.g. on Linux with isAllowed false it is hidden, and the
        // panel's hidemode 3 removes its space from the layout.
        signTypeSelector.getRadioButton(KeySource.WINDOWS).setVisible(Util.isWindows() || signTypeSelector.isAllowed(KeySource.WINDOWS));
    }

    @Override
    public boolean validateInput() {
        CodeSigningConfig codeSigningConfig = getCodeSigningConfig();
        // First stage: validateKeySource checks the selected source against the PKCS#12 file and
        // PKCS#11 settings passed in. Nothing Windows-specific is checked while signing is
        // disabled; only super.validateInput runs then.
        if (codeSigningConfig.isWindowsEnabled() && !validateKeySource(codeSigningConfig.getWindowsKeySource(), codeSigningConfig.getWindowsPkcs12File(false), pkcs12Field,
                codeSigningConfig.getWindowsPkcs11Config(), pkcs11Section)) {
            return false;
        }
        // Second stage, again only when signing is enabled: extra checks for the keystore and
        // command line sources; every other source falls to default and passes here.
        if (codeSigningConfig.isWindowsEnabled()) switch (codeSigningConfig.getWindowsKeySource()) {
            case WINDOWS:
                // An empty certificate subject means no keystore certificate has been chosen yet,
                // which blocks saving with the keystore source.
                if (codeSigningConfig.getWindowsKeystoreConfig().getSubject(false).isEmpty()) {
                    lateInit();
                    // The error is anchored to the component stored in the certificate field's
                    // "chooserButton" client property, not to the text field itself.
                    showValidationError(message("windowsCodeSigning.certificate.missing", "Please choose a certificate first."),
                            (JComponent) certificateField.getClientProperty("chooserButton"));
                    return false;
                }
                break;
            case EXECUTABLE:
                // An empty command line fails; the error points at the command line field so the
                // user can type it there.
                if (codeSigningConfig.getWindowsExecutable(false).isEmpty()) {
                    lateInit();
                    showValidationError(message("windowsCodeSigning.commandLine.missing", "Please enter the code signing command line."),
                            executableField);
                    return false;
                }
                break;
            default:
                break;
        }
        return super.validateInput();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        signCheckBox = new UndoCheckBox(message("windowsCodeSigning.sign.label", "Sign Windows media files"), this, getFrame());
        signCheckBox.setName(SIGN_WINDOWS_PROPERTY);

        // The selector offers every KeySource constant; its only customisation is the "windows"
        // prefix returned by getPrefix.
        signTypeSelector = new UndoEnumRadioButtons<KeySource>(KeySource.values(), this, getFrame()) {
            @Override
            protected String getPrefix() {
                return "windows";
            }
        };
        signTypeSelector.bindCheckBox(signCheckBox);

        pkcs12Field = createBoundTextField(WINDOWS_PKCS12_PROPERTY);
        // Fields created with a subject carry that text as their undo subject; the certificate
        // field gets its subject through UndoBinder.setSubject just below.
        executableField = createBoundTextFieldWithSubject(WINDOWS_EXECUTABLE_PROPERTY, message("windowsCodeSigning.commandLine.subject", "Windows code signing command line"));
        certificateField = createTextField(WINDOWS_CERTIFICATE_PROPERTY);
        certificateField.setName(WINDOWS_KEYSTORE_CERTIFICATE_NAME_PROPERTY);
        UndoBinder.setSubject(message("windowsCodeSigning.keystoreCertificate.subject", "Windows keystore certificate"), certificateField);
        // The PKCS#11 section is created and its fields configured here, before buildPanel adds
        // its rows under the PKCS#11 radio button.
        pkcs11Section = new Pkcs11Section(true);
        pkcs11Section.configureFields();
        certDirField = createBoundTextFieldWithSubject(WINDOWS_CERT_DIR_PROPERTY, message("windowsCodeSigning.certDir.subject", "Windows intermediate certificate directory"));
        binariesField = createTextField(WINDOWS_BINARIES_PROPERTY);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        add(buildPanel());
    }

    private JPanel buildPanel() {
        // MigLayout wraps after each row, with a second column that grows; hidemode 3 lets
        // invisible components take no space, which matters for the keystore radio button load may
        // hide.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap, hidemode 3", "[][grow]"));
        panel.add(new DescriptionLabel(text("windowsCodeSigning.intro.description", "In order to sign Windows executables, you need a Microsoft Authenticode code signing certificate together with its private key.")), "spanx, growx, wrap para");
        panel.add(signCheckBox, "spanx, wrap unrel");

        // gapWidth is the extra left gap given to the rows that belong to each radio button, such
        // as the command line label.
        int gapWidth = getGapWidth();

        addPkcs12Rows(panel, signTypeSelector, pkcs12Field, gapWidth);

        JRadioButton certRadio = signTypeSelector.getRadioButton(KeySource.WINDOWS);
        // Each radio button starts a new row after an unrelated gap, indented by the theme's
        // indent gap.
        panel.add(certRadio, "spanx, newline unrel, gapleft " + Theme.getIndentGap());

        // Reads the keystore config from getCodeSigningConfig on every call, so it follows
        // whatever config the page currently holds, not the one present at layout time.
        CertificateSettingsSource certificateSource = new CertificateSettingsSource() {
            @Override
            public WindowsKeystoreConfig getCertificateSettings() {
                return getCodeSigningConfig().getWindowsKeystoreConfig();
            }

            @Override
            public CertificateSource getKeySourceType() {
                return CertificateSource.STORE;
            }
        };
        String infoText = html("windowsCodeSigning.certificate.description", "The certificate chooser shows all personal certificates in the Windows keystore. Double-click on certificate files in the Windows explorer " +
                "to import them into the Windows keystore. By typing \"certmgr.msc\" in the start menu, you can open the Windows certificate manager.");
        // The chooser row sits under certRadio, and its button runs chooseCertificate.
        addIdentityChooser(messageRef("codeSigning.certificateChooser.certificate.label"), certificateField, null, certificateSource, certRadio, panel, gapWidth, infoText,
                event -> chooseCertificate(), false);

        JRadioButton commandRadio = signTypeSelector.getRadioButton(KeySource.EXECUTABLE);
        panel.add(commandRadio, "spanx, newline unrel, gapleft " + Theme.getIndentGap());
        // The label and the decorated command line field are both enabled through commandRadio,
        // and the field row gets the command line help.
        panel.add(BorderUtil.enableWith(new JLabel(message("windowsCodeSigning.commandLine.label", "Command line:")), commandRadio), "gapleft " + gapWidth);
        LayoutHelper.addWithHelp(BorderUtil.enableWith(getFrame().decorate(executableField), commandRadio), "growx", panel,
                ExecutableProcessingScreen.buildCommandLineHelp("signed"));

        JRadioButton pkcs11Radio = signTypeSelector.getRadioButton(KeySource.PKCS11);
        pkcs11Section.addRows(pkcs11Radio, panel, gapWidth);

        UndoBinder.setSubject(CHAINED_CERTIFICATES_LABEL, certDirField);
        // If the directory chooser is cancelled it returns null and nothing changes; otherwise the
        // path goes into the bound field, the frame remembers the directory for the next chooser,
        // and finishEditing is called.
        JButton browseButton = createChooserButton(CHAINED_CERTIFICATES_LABEL, certDirField, signCheckBox, event -> {
            ProjectFrame frame = getFrame();
            File directory = FileChooserDialogs.chooseDirectory(frame, frame.getLastDirectory(),
                    message("windowsCodeSigning.certDir.choose.title", "Choose certificate directory"));
            if (directory != null) {
                certDirField.setValue(directory.toString());
                frame.setLastDirectory(directory);
                finishEditing();
            }
        });
        // The chooser row is enabled through signCheckBox and adds a paragraph gap at the top; its
        // help text ends with the variables hint.
        layoutChooserRow(CHAINED_CERTIFICATES_LABEL, certDirField, null, signCheckBox, panel, 0, html("windowsCodeSigning.certDir.description",
                "If the key store selected does not contain intermediate or root certificates, you can supply them as *.cer, *.crt or *.pem files " +
                        "in this directory.<br/><br/>") + VariableNames.VARIABLES_HINT, browseButton, "growx, gaptop para|gaptop para");
        // the certificate directory is disabled while the command line option is selected
        certDirField.putClientProperty("invertKeepDisabled", true);
        // The label comes from the field's "label" client property, read after layoutChooserRow
        // has run; field and label get the same inverted flag and link.
        JLabel certDirLabel = (JLabel) certDirField.getClientProperty("label");
        certDirLabel.putClientProperty("invertKeepDisabled", true);
        BorderUtil.linkEnabled(certDirField, commandRadio, true);
        BorderUtil.linkEnabled(certDirLabel, commandRadio, true);

        // Patterns are read from the config on demand; on change they are written back and
        // binariesField is redrawn through updateAdditionalBinaries, because that field has no
        // binding.
        addPatternsChooser(message("codeSigning.additionalBinaries.label", "Additional binaries to be signed"), binariesField, () -> getCodeSigningConfig().getWindowsAdditionalBinaries(false),
                value -> {
                    getCodeSigningConfig().setWindowsAdditionalBinaries(value);
                    updateAdditionalBinaries();
                }, signCheckBox, panel, 0, html("codeSigning.additionalBinaries.windows.description",
                        "By default, install4j signs generated launchers and installer applications. You can sign other executables in the distribution tree as well " +
                                "by defining patters against with all files in the distribution tree are matched.<p>The matched files have to be <a href=\"https://en.wikipedia.org/wiki/Portable_Executable\">PE executables</a>," +
                                " otherwise the build will fail.</p>"), false);
        return panel;
    }

    private void updateAdditionalBinaries() {
        // Turns the configured pattern list into the display text of binariesField.
        setPatternsField(getCodeSigningConfig().getWindowsAdditionalBinaries(false), binariesField);
    }

    private void chooseCertificate() {
        // The keystore can only be listed on a Windows host; other hosts just get a warning
        // dialog, and the config is left unchanged.
        if (Util.isWindows()) {
            try {
                final WindowsKeystore keystore = new WindowsKeystore(new KeyStoreLocation("", ""), getProjectConfig());
                // The listed entries go to chooseIdentity together with the keystore config and
                // the certificate field, using the STORE certificate source.
                var certificates = keystore.listEntries();
                chooseIdentity(getCodeSigningConfig().getWindowsKeystoreConfig(), CertificateSource.STORE,
                        certificateField, message("windowsCodeSigning.certificateSelection.header", "Code-signing certificates in the Windows keystore:"),
                        certificates, List.of(), false);
            } catch (SigningException e) {
                // A SigningException from opening or listing the keystore is printed and shown in
                // an error dialog; String.valueOf turns a null message into the text "null"
                // instead of failing.
                e.printStackTrace();
                AppUi.showInfo(this, message("windowsCodeSigning.keystoreError.title", "Windows keystore error"),
                        String.valueOf(e.getMessage()), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            AppUi.showInfo(this, message("windowsCodeSigning.windowsOnly.title", "Only supported on Windows"),
                    text("windowsCodeSigning.windowsOnly.message", "Certificates from the Windows keystore can only be selected and used on Windows machines.\n" +
                    "For cross-platform compilation, the Windows keystore option cannot be used."), JOptionPane.WARNING_MESSAGE);
        }
    }

    private void updateCertificateField() {
        // Fills the certificate field from the keystore config, treated as a STORE certificate
        // source.
        updateIdentityField(certificateField, getCodeSigningConfig().getWindowsKeystoreConfig(), CertificateSource.STORE, false);
    }
}
