/*
 * Builds the shared part of a code-signing wizard step, made of rows that each hold a label, a
 * field and a chooser button. Every row is tied to a key-source radio button, so the row is shown
 * and enabled only while that source is selected. A nested section builds and binds the PKCS #11
 * rows for one platform and talks to the native library to list slots and keystore entries.
 * Choosing, configuring or clearing a certificate identity changes the live WindowsKeystoreConfig
 * in place. The change is recorded as an undo edit that holds copies taken before and after it,
 * and then the read-only identity field is rendered again. The validation, file chooser and
 * pattern list helpers are reused by the subclasses that lay out the actual panels.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.ActionButton;
import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ConfirmOption;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.util.TextUtils;
import com.install4j.AppUi;
import com.install4j.api.Util;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.UndoBinder;
import com.install4j.common.undo.UndoEnumSelector;
import com.install4j.undo.UndoEnumRadioButtons;
import com.install4j.undo.UndoSpinner;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.ValueSource;
import com.install4j.undo.ViewActivator;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.SigningPlatform;
import com.install4j.config.VariableNames;
import com.install4j.config.jre.CertificateSource;
import com.install4j.config.jre.CodeSigningConfig;
import com.install4j.config.jre.KeySource;
import com.install4j.config.jre.SigningKeySource;
import com.install4j.config.jre.WindowsKeystoreConfig;
import com.install4j.signing.CertificateFileException;
import com.install4j.signing.SigningKey;
import com.install4j.signing.KeyStoreLocation;
import com.install4j.signing.CertificateEntry;
import com.install4j.signing.SigningException;
import com.install4j.signing.keystore.KeySource.KeyEntry;
import com.install4j.signing.pkcs11.Pkcs11Factory;
import com.install4j.signing.pkcs11.Pkcs11Signer;
import com.install4j.f.certificate.Pkcs11Util;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The only per-instance state is the lazily created pattern dialog; every other widget is created
 * per row and tied to the frame's config and undo manager.
 */
abstract public class CodeSigningPanel extends WizardStep {

    /**
     * Returned by getHelpTopic, so the help shown for this step is keyed by this string.
     */
    public static final String CONCEPT_KEY = "install4j.concepts.codeSigning";

    public static final String SECTION_TITLE = Messages2.messageRef("codeSigning.section.title");

    /**
     * Prefixes put in front of component names by Pkcs11Section.prefixedName so the two platform
     * sections get distinct names, e.g. "windows" + "pkcs11Library" gives "windowspkcs11Library".
     */
    public static final String WINDOWS = "windows";
    public static final String MAC = "mac";

    /**
     * Names given to the three popup menu items that addIdentityChooser builds, so each item can
     * be found by its component name.
     */
    public static final String SELECT_FROM_KEYSTORE = "selectFromKeystore";
    public static final String CONFIGURE_MANUALLY = "configureManually";
    public static final String CLEAR_CERTIFICATE = "clearCertificate";

    /**
     * Suffixes combined with the WINDOWS or MAC prefix to name the library field, the identity
     * field and the slot spinner of a Pkcs11Section.
     */
    public static final String PKCS11_LIBRARY = "pkcs11Library";
    public static final String PKCS11_CERTIFICATE = "pkcs11Certificate";
    public static final String SLOT_SPINNER = "slotSpinner";

    /**
     * Appended to the acceptor's component name to name its chooser button, e.g.
     * "windowspkcs11Library" becomes "windowspkcs11LibraryChooserButton".
     */
    public static final String CHOOSER_BUTTON_SUFFIX = "ChooserButton";

    /**
     * Extensions and filter text handed to the file chooser by addPkcs12Rows.
     */
    public static final String[] P12_EXTENSIONS = {"p12", "pfx"};
    public static final String P12_FILTER_DESCRIPTION = Messages2.message("codeSigning.fileChooser.filter.pkcs12", "PKCS #12 files");

    public static final String[] P8_EXTENSIONS = {"p8"};
    public static final String P8_FILTER_DESCRIPTION = Messages2.message("codeSigning.fileChooser.filter.pkcs8", "PKCS #8 files");

    /**
     * Assigned once in the static block from the host operating system; on hosts that are neither
     * Windows nor macOS it stays null, and that null is passed to the library file chooser
     * unchanged.
     */
    public static final @Nullable String[] NATIVE_LIBRARY_EXTENSIONS;
    public static final String NATIVE_LIBRARY_FILTER_DESCRIPTION = Messages2.message("codeSigning.fileChooser.filter.library", "Native libraries");

    /**
     * Client property keys that layoutChooserRow stores on each acceptor, so later code can reach
     * its chooser button (undo edits) and its label (visibility rule for the certificate file
     * row).
     */
    protected static final String CHOOSER_BUTTON_PROPERTY = "chooserButton";
    protected static final String LABEL_PROPERTY = "label";

    static {
        // The local final lets the static final be assigned exactly once: Windows gets ".dll",
        // macOS gets ".dylib" and ".so", and any other system gets null.
        final String[] extensions;
        if (Util.isWindows()) {
            extensions = new String[]{".dll"};
        } else if (Util.isMacOS()) {
            extensions = new String[]{".dylib", ".so"};
        } else {
            extensions = null;
        }
        NATIVE_LIBRARY_EXTENSIONS = extensions;
    }

    /**
     * Created on the first use in addPatternsChooser and reused by every later pattern edit in
     * this panel.
     */
    private PatternListDialog patternsDialog;

    public CodeSigningPanel(ProjectFrame frame, boolean stacked) {
        super(frame, stacked);
    }

    @Override
    public String getTitle() {
        return SECTION_TITLE;
    }

    /**
     * Returns false after showing an error on the first missing setting, and true otherwise. For
     * PKCS11 the library path is checked first, and the certificate file is checked only when the
     * certificate source is FILE. For PKCS12 the caller-supplied userPKCS12File is checked. Any
     * other key source passes. Each failure path calls lateInit before showValidationError points
     * at the matching field.
     */
    protected boolean validateKeySource(KeySource keySource, String userPKCS12File,
                                        BoundTextField pkcs12FileField, SigningKeySource signingKeySource, Pkcs11Section pkcs11Section) {
        switch (keySource) {
            case PKCS11:
                // Reads the stored path with the false flag, while the slot and certificate
                // dialogs read it with true and trim it.
                if (signingKeySource.getLibraryPath(false).isEmpty()) {
                    lateInit();
                    showValidationError(Messages2.message("codeSigning.keySource.pkcs11Library.missing",
                            "Please choose a PKCS #11 library first."), pkcs11Section.libraryField);
                    return false;
                }
                // A certificate file is demanded only for the FILE source; with the STORE source
                // no further PKCS #11 setting is checked here.
                if (signingKeySource.getCertificateSource() == CertificateSource.FILE) {
                    if (signingKeySource.getCertificateFile(false).isEmpty()) {
                        lateInit();
                        showValidationError(Messages2.message("codeSigning.keySource.certificateFile.missing",
                                "Please choose a certificate file first."), pkcs11Section.certificateFileField);

                        return false;
                    }
                }
                break;
            case PKCS12:
                if (userPKCS12File.isEmpty()) {
                    lateInit();
                    showValidationError(Messages2.message("codeSigning.keySource.pkcs12File.missing",
                            "Please choose the PKCS12 file first."), pkcs12FileField);

                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Looked up through the frame on each call rather than cached, so the result follows whichever
     * config the frame holds at that moment.
     */
    protected CodeSigningConfig getCodeSigningConfig() {
        return getFrame().getConfig().getGeneralConfig().getCodeSigning();
    }

    @Override
    public String getHelpTopic() {
        return CONCEPT_KEY;
    }

    protected boolean isCommandLineSupported() {
        return false;
    }

    /**
     * Delegates with a null subject, so no undo subject is set here; addFileChooserRow later makes
     * the row's label text the subject.
     */
    protected BoundTextField createBoundTextField(String name) {
        return createBoundTextFieldWithSubject(name, null);
    }

    /**
     * Creates the bound text field that backs a chooser row. With a null
     * subjectName, no undo subject is set.
     */
    protected BoundTextField createBoundTextFieldWithSubject(@NotNull String name, @Nullable String subjectName) {
        BoundTextField textField = new BoundTextField(this, getFrame());
        textField.setName(name);
        if (subjectName != null) {
            UndoBinder.setSubject(subjectName, textField);
        }
        return textField;
    }

    /**
     * Gives a display-only field: it cannot be edited or focused, so its text changes only through
     * code such as updateIdentityField.
     */
    protected JTextField createTextField(String name) {
        JTextField certificateField = new JTextField();
        certificateField.setName(name);
        certificateField.setEditable(false);
        certificateField.setFocusable(false);
        return certificateField;
    }

    /**
     * Base layout runs first, then setupLayout adds this step's rows on top of it.
     */
    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setupLayout();
    }

    /**
     * Sum of the theme indent and the theme horizontal gap, for subclasses that need the same
     * offset.
     */
    protected int getGapWidth() {
        return Theme.getIndent() + Theme.getHorizontalGap();
    }

    /**
     * Adds the PKCS #12 radio button on a new row, indented by the theme indent and spanning all
     * columns, then a file row bound to that button. Passing false for addFileField gives the row
     * the plain "growx" constraint. addFileChooserRow appends the variables hint to the
     * description.
     */
    protected void addPkcs12Rows(JPanel panel, UndoEnumRadioButtons<KeySource> keySourceGroup,
                                 BoundTextField pkcs12FileField, int yOffset) {
        JRadioButton sourceButton = keySourceGroup.getButton(KeySource.PKCS12);
        panel.add(sourceButton, "spanx, newline unrel, gapleft " + Theme.getIndent());
        addFileChooserRow(Messages2.message("codeSigning.fileChooser.pkcs12.label", "PKCS #12 file"),
                Messages2.message("codeSigning.fileChooser.pkcs12.choose.title", "Choose PKCS #12 file"),
                pkcs12FileField, sourceButton, panel, yOffset, P12_EXTENSIONS, P12_FILTER_DESCRIPTION,
                Messages2.html("codeSigning.fileChooser.pkcs12.description",
                        "A PKCS #12 file is a keystore in text file format. For code signing, it must contain a certificate as well as the private key."),
                false);
    }

    /**
     * One instance per platform: the windows flag picks the PKCS #11 config and the name prefix.
     * configureFields must run first because it creates the widgets. addRows then lays the widgets
     * out and wires their listeners, and bindSettings connects them to a SigningKeySource.
     */
    protected class Pkcs11Section {

        private final boolean windows;

        protected Pkcs11Section(boolean windows) {
            this.windows = windows;
        }

        /**
         * Resolved on each call, so the dialogs and the identity source always act on the config
         * for this section's platform as it is at the time of the call.
         */
        private SigningKeySource getSourceConfig() {
            return windows ? getCodeSigningConfig().getWindowsPkcs11Config() : getCodeSigningConfig().getMacPkcs11Config();
        }

        private String prefixedName(String str) {
            return (windows ? WINDOWS : MAC) + str;
        }

        /**
         * Created in configureFields, and bound to the slot index in bindSettings.
         */
        private UndoSpinner slotSpinner;

        private UndoEnumSelector<CertificateSource> certificateSource;
        private JTextField certificateField;
        private BoundTextField libraryField;
        private BoundTextField certificateFileField;

        /**
         * Only the library field, the identity field and the slot spinner get prefixed names; the
         * certificate source selector and the certificate file field get only undo subjects.
         */
        public void configureFields() {
            libraryField = createBoundTextField(prefixedName(PKCS11_LIBRARY));

            certificateField = createTextField(prefixedName(PKCS11_CERTIFICATE));
            UndoBinder.setSubject(Messages2.message("codeSigning.pkcs11.keystoreCertificate.subject", "PKCS #11 keystore certificate"), certificateField);

            certificateSource = new UndoEnumSelector<>(CertificateSource.values(), CodeSigningPanel.this, getFrame());
            UndoBinder.setSubject(Messages2.message("codeSigning.pkcs11.searchStrategy.subject", "PKCS #11 certificate search strategy"), certificateSource.getSelectorComponent());

            certificateFileField = new BoundTextField(CodeSigningPanel.this, getFrame());
            UndoBinder.setSubject(Messages2.message("codeSigning.pkcs11.certificateFile.subject", "PKCS #11 certificate file"), certificateFileField);

            // Slot index from 0 to 99 in steps of 1, starting at 0; the editor is narrowed to two
            // columns, enough for two digits.
            slotSpinner = new UndoSpinner(new SpinnerNumberModel(0, 0, 99, 1), CodeSigningPanel.this, getFrame());
            ((JSpinner.DefaultEditor) slotSpinner.getEditor()).getTextField().setColumns(2);
            slotSpinner.setName(prefixedName(SLOT_SPINNER));
        }

        /**
         * Adds, in order, the radio button, the library row, the slot row, the certificate
         * identity row and the certificate file row. All of them are enabled and shown according
         * to sourceButton.
         */
        public void addRows(JRadioButton sourceButton, JPanel panel, int yOffset) {
            panel.add(sourceButton, "spanx, newline unrel, gapleft " + Theme.getIndent());

            addFileChooserRow(Messages2.message("codeSigning.fileChooser.pkcs11Library.label", "PKCS #11 library"),
                    Messages2.message("codeSigning.fileChooser.pkcs11Library.choose.title", "Choose PKCS #11 library"), libraryField,
                    sourceButton, panel, yOffset, NATIVE_LIBRARY_EXTENSIONS, NATIVE_LIBRARY_FILTER_DESCRIPTION, null, true);

            String slotIndexLabel = Messages2.message("codeSigning.pkcs11.slotIndex.label", "Slot index");
            UndoBinder.setSubject(slotIndexLabel, slotSpinner);
            // The spinner's chooser button opens the slot list read from the configured library
            // instead of a file dialog.
            JButton slotChooserButton = createChooserButton(slotIndexLabel, slotSpinner, sourceButton, e -> {
                showSlotSelection();
            });
            // Passing -1 makes layoutChooserRow add the label with no constraint. This row's cell
            // constraint is the literal "|wrap" instead of the growx forms the other rows use.
            layoutChooserRow(slotIndexLabel, slotSpinner, null, sourceButton, panel, -1,
                    Messages2.html("codeSigning.pkcs11.slotIndex.description",
                            "A hardware security module (HSM) is accessible through its native driver library. Select the library that " +
                                    "was delivered together with your HSM.<p>If a single driver is used to access multiple HSMs, you can select " +
                                    "the HSM by changing the slot index. The default slot index is 0, this is the correct setting if you only have one HSM.</p>"),
                    slotChooserButton, "|wrap");

            // Reads through getSourceConfig on each call, so the identity menu actions see the
            // platform config current when they are clicked rather than one captured when the row
            // was built.
            CertificateSettingsSource sourceSelector = new CertificateSettingsSource() {
                @Override
                public WindowsKeystoreConfig getCertificateSettings() {
                    return getSourceConfig().getCertificateSettings();
                }

                @Override
                public CertificateSource getKeySourceType() {
                    return getSourceConfig().getCertificateSource();
                }
            };

            // The drop-down offers keystore selection through showCertificateSelection, manual
            // configuration and clearing; the true flag asks for placeholder text when nothing is
            // configured.
            addIdentityChooser(Messages2.message("codeSigning.certificateChooser.certificate.label", "Certificate"),
                    certificateField, certificateSource, sourceSelector, sourceButton, panel, yOffset,
                    Messages2.html("codeSigning.pkcs11.certificate.description",
                            "Each hardware security module (HSM) can store multiple certificates. When you extend the validity of a certificate, a new certificate will " +
                                    "typically be added to the same HSM."), e -> {
                        showCertificateSelection();
                    }, true);

            // The returned panel is kept so the visibility rule below can hide the whole row.
            JPanel certificateFilePanel = addFileChooserRow(Messages2.message("codeSigning.fileChooser.certificateFile.label", "Certificate file"),
                    Messages2.message("codeSigning.fileChooser.certificateFile.choose.title", "Choose certificate file"),
                    certificateFileField, sourceButton, panel, yOffset, null, null,
                    Messages2.html("codeSigning.fileChooser.certificateFile.description",
                            "Specify a PEM-encoded X.509 certificate file. This is useful for situations where the certificate or the full certificate chain " +
                                    "cannot be found in the keystore."), false);
            // The certificate file row and its label are shown only while PKCS #11 is selected with
            // the FILE source; the radio's own binding of the row runs before this rule. The
            // identity text is rebuilt from the source selected in the UI, with placeholders.
            Runnable updateCertificateFileRow = () -> {
                final boolean isFileSource = sourceButton.isSelected() && certificateSource.getSelected() == CertificateSource.FILE;
                certificateFilePanel.setVisible(isFileSource);
                ((JComponent) certificateFileField.getClientProperty(LABEL_PROPERTY)).setVisible(isFileSource);
            };
            // Item events fire on both selection and deselection, so switching to another key
            // source also hides the certificate file row.
            sourceButton.addItemListener(e -> updateCertificateFileRow.run());
            certificateSource.addSelectionListener(e -> {
                CertificateSource uiSource = certificateSource.getSelected();
                updateCertificateFileRow.run();

                updateIdentityField(certificateField, sourceSelector.getCertificateSettings(), uiSource, true);
            });
        }

        /**
         * Lists the slots that the configured library reports, lets the user pick one, and writes
         * its index into the spinner; bindSettings ties the spinner to setSlotIndex. A blank
         * library path only shows the warning. Any exception while listing or choosing goes to
         * showHardwareError.
         */
        private void showSlotSelection() {
            String librarySetting = getSourceConfig().getLibraryPath(true).trim();
            if (!librarySetting.isEmpty()) {
                try {
                    // Loads the native library to enumerate its slots, so driver and token
                    // failures surface here as exceptions.
                    List<Pkcs11Util.Slot> slots = Pkcs11Util.listSlots(new File(librarySetting));
                    SlotChooserDialog slotChooserDialog = new SlotChooserDialog(getFrame(),
                            SlotChooserDialog.SlotRow.fromSlots(slots),
                            Messages2.message("codeSigning.slotSelection.title", "Select a Slot"),
                            Messages2.message("codeSigning.slotSelection.header", "Present tokens for PKCS# 11 library:"));
                    slotChooserDialog.setVisible(true);
                    // On cancel the spinner, and with it the config, keeps its current value.
                    if (!slotChooserDialog.isCanceled()) {
                        Pkcs11Util.Slot slot = slotChooserDialog.getSelectedItem().getSlot();
                        // The spinner holds the slot index as an Integer. It is set only when the
                        // number actually differs.
                        int slotIndex = (int) slot.getIndex();
                        if (((Number) slotSpinner.getValue()).intValue() != slotIndex) {
                            slotSpinner.setValue(slotIndex);
                        }
                    }
                } catch (Exception e) {
                    showHardwareError(e);
                }
            } else {
                showNotConfiguredWarning();
            }
        }

        /**
         * Moves focus to the library field before the message appears, so the user lands on the
         * setting that is missing.
         */
        private void showNotConfiguredWarning() {
            libraryField.requestFocus();
            AppUi.showInfo(CodeSigningPanel.this, Messages2.message("codeSigning.pkcs11.notConfigured.warning",
                    "The PKCS #11 library has to be configured first."), null, 2);
        }

        /**
         * Opens the PKCS #11 keystore with the config's library, slot index and certificate
         * source, verifies it as a signing key for this section's platform with a silent logger,
         * and then passes its certificates and private key entries to chooseIdentity. Placeholders
         * are asked for only when the created key is a Pkcs11Signer. A blank library path shows
         * the warning instead.
         */
        private void showCertificateSelection() {
            String librarySetting = getSourceConfig().getLibraryPath(true).trim();
            if (!librarySetting.isEmpty()) {
                try {
                    final SigningKey settings = Pkcs11Factory.create(null,
                            new File(librarySetting), getSourceConfig().getSlotIndex(),
                            getSourceConfig().getCertificateSource(), null,
                            new KeyStoreLocation("", ""), true);
                    // Verification runs before anything is listed, so an unusable token or key
                    // raises its error here and no dialog opens.
                    MediaCompiler.verifySigningKey(windows ? SigningPlatform.WINDOWS : SigningPlatform.MACOS, settings, BuildLogger.SILENT);

                    com.install4j.signing.keystore.KeySource keySource = (com.install4j.signing.keystore.KeySource) settings;
                    // With the FILE source the certificate comes from a file, so chooseIdentity
                    // shows the private key dialog, and the header names private keys instead of
                    // certificates.
                    String desc = getSourceConfig().getCertificateSource() == CertificateSource.FILE ?
                            Messages2.message("codeSigning.selectCertificate.pkcs11.privateKeys.header", "Private Keys in the PKCS #11 keystore:") :
                            Messages2.message("codeSigning.selectCertificate.pkcs11.certificates.header", "Certificates in the PKCS #11 keystore:");
                    chooseIdentity(getSourceConfig().getCertificateSettings(), getSourceConfig().getCertificateSource(), certificateField, desc,
                            keySource.listCertificates(), keySource.getPrivateKeyEntries(), settings instanceof Pkcs11Signer);

                } catch (SigningException | IOException | CertificateFileException e) {
                    showHardwareError(e);
                } catch (BundleException e) {
                    if (!e.isCanceled()) {
                        showHardwareError(e);
                    }
                }
            } else {
                showNotConfiguredWarning();
            }
        }

        /**
         * Walks to the deepest cause. The identity set stops the walk when a cause repeats, so a
         * cycle A→B→A ends at A. The text is that cause's message, or its toString when the
         * message is null, followed by stack frames up to and including the first frame whose
         * class is not under "sun.". For example, frames sun.a, sun.b, com.x, com.y give three
         * lines: sun.a, sun.b and com.x. The root cause is also printed to standard error.
         */
        private void showHardwareError(Throwable e) {
            Set<Throwable> handledThrowables = Collections.newSetFromMap(new IdentityHashMap<>());
            Throwable rootException = e;
            while (handledThrowables.add(rootException) && rootException.getCause() != null) {
                rootException = rootException.getCause();
            }
            rootException.printStackTrace();
            String message = rootException.getMessage();
            StringBuilder stack = new StringBuilder(message != null ? message : rootException.toString());
            for (StackTraceElement stackTraceElement : rootException.getStackTrace()) {
                stack.append("\n");
                stack.append(stackTraceElement.toString());
                if (!stackTraceElement.getClassName().startsWith("sun.")) {
                    break;
                }
            }
            AppUi.showInfo(CodeSigningPanel.this, Messages2.message("codeSigning.hardwareError.title", "Error"),
                    "(?raw)" + Messages2.buildText("codeSigning.hardwareError.message",
                            "An error occurred while accessing the hardware security module.\n\nThe error message is: {0,comment:error message and stack trace}").format(stack), 0);
        }

        /**
         * Binds the four editable widgets to the getters and setters of the given source. The
         * identity field has no binding of its own, so it is rendered once here from the source's
         * current settings and afterwards only by listeners and undo edits.
         */
        public void bindSettings(SigningKeySource signingKeySource) {
            {
                libraryField.bind((ValueSource<String>) signingKeySource::getLibraryPath, signingKeySource::setLibraryPath);
                certificateSource.bind((BooleanProperty<CertificateSource>) signingKeySource::getCertificateSource, signingKeySource::setCertificateSource);
                certificateFileField.bind((ValueSource<String>) signingKeySource::getCertificateFile, signingKeySource::setCertificateFile);
                slotSpinner.bindPrimitive((BooleanProperty<Integer>) signingKeySource::getSlotIndex, signingKeySource::setSlotIndex);
            }
            {
                updateIdentityField(certificateField, signingKeySource.getCertificateSettings(), signingKeySource.getCertificateSource(), true);
            }
        }
    }

    /**
     * Read half of a pattern list; addPatternsChooser takes the read and write halves separately
     * so its undo binding can replay either direction.
     */
    protected interface PatternsProvider {
        List<String> getPatterns();
    }

    protected interface PatternsSetter {
        void setPatterns(List<String> patterns);
    }

    /**
     * Supplies the identity settings and the certificate source on demand, so the menu actions in
     * addIdentityChooser read them when clicked.
     */
    protected interface CertificateSettingsSource {
        WindowsKeystoreConfig getCertificateSettings();
        CertificateSource getKeySourceType();
    }

    /**
     * Opens the certificate dialog for STORE or the private key dialog for FILE; any other source
     * does nothing. Before the dialog opens, the frame's modified flag is saved and the settings
     * are copied so an undo edit can restore them. The settings change in place, and an edit is
     * recorded only when the dialog is not canceled, the selection is non-null and it differs from
     * the current selection.
     */
    protected void chooseIdentity(WindowsKeystoreConfig certificateSettings, CertificateSource keySourceType, JTextField certificateField,
                                  String message, List<CertificateEntry> certificateEntries,
                                  List<KeyEntry> keynames, boolean placeholders) {
        final boolean wasUnknownProjectFile = getFrame().isModified();
        final WindowsKeystoreConfig oldCertificateSettings = certificateSettings.copy();
        switch (keySourceType) {
            case STORE: {
                CertificateSelectorDialog dialog = CertificateSelectorDialog.create(getFrame(), CertificateTableModel.fromCertificates(certificateEntries),
                        Messages2.message("codeSigning.certificateSelection.title", "Select a Certificate"),
                        message, placeholders);
                dialog.setVisible(true);
                if (!dialog.isCanceled()) {
                    CertificateEntry selectedCertificate = dialog.getSelectedCertificate();
                    if (selectedCertificate != null && !certificateSettings.isSelected(selectedCertificate, dialog.getSelectedKind())) {
                        certificateSettings.select(selectedCertificate, dialog.getSelectedKind());

                        applyIdentityChange(certificateSettings, keySourceType, certificateField, placeholders, oldCertificateSettings, wasUnknownProjectFile);
                    }
                }
                break;
            }
            case FILE: {
                PrivateKeyChooserDialog dialog = PrivateKeyChooserDialog.create(getFrame(), PrivateKeyRow.fromEntries(keynames),
                        Messages2.message("codeSigning.privateKeySelection.title", "Select a Private Key"),
                        message, placeholders);
                dialog.setVisible(true);
                if (!dialog.isCanceled()) {
                    KeyEntry selectedEntry = dialog.getSelectedEntry();
                    if (selectedEntry != null && !certificateSettings.isSelected(selectedEntry, dialog.getSelectionMode())) {
                        certificateSettings.select(selectedEntry, dialog.getSelectionMode());

                        applyIdentityChange(certificateSettings, keySourceType, certificateField, placeholders, oldCertificateSettings, wasUnknownProjectFile);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Expects certificateSettings to hold the new state already: the edit snapshots it as the redo
     * state when it is created, keeps oldCertificateSettings for undo, and the field is then
     * rendered again from the new state.
     */
    private void applyIdentityChange(WindowsKeystoreConfig certificateSettings, CertificateSource keySourceType, JTextField certificateField, boolean placeholders, WindowsKeystoreConfig oldCertificateSettings, boolean wasUnknownProjectFile) {
        getFrame().getUndoManager().addEdit(new CertificateChangeEdit(certificateSettings, keySourceType, oldCertificateSettings, certificateField, wasUnknownProjectFile, placeholders));

        updateIdentityField(certificateField, certificateSettings, keySourceType, placeholders);
    }

    /**
     * Undo and redo copy a stored snapshot into the live target in place, so every holder of that
     * config object sees the restored state, and then render the identity field again.
     */
    private class CertificateChangeEdit extends SelectorBase {

        private final WindowsKeystoreConfig target;
        private final CertificateSource keySourceType;
        private final WindowsKeystoreConfig oldCertificateSettings;
        private final WindowsKeystoreConfig newCertificateSettings;
        private final JTextField certificateField;
        private final boolean placeholders;

        public CertificateChangeEdit(WindowsKeystoreConfig target, CertificateSource keySourceType,
                                     WindowsKeystoreConfig oldCertificateSettings, JTextField certificateField, boolean wasUnknownProjectFile, boolean unconfiguredPlaceholders) {
            // Takes its label from the field's undo subject and its button from the client
            // property set by layoutChooserRow; a field that never went through that method yields
            // a null button here.
            super(UndoBinder.getChangedLabel(certificateField), ViewActivator.forViewSelectorItem(CodeSigningPanel.this, getFrame()),
                    (JButton) certificateField.getClientProperty(CHOOSER_BUTTON_PROPERTY), getFrame(), wasUnknownProjectFile);
            this.target = target;
            this.keySourceType = keySourceType;
            this.oldCertificateSettings = oldCertificateSettings;
            // Snapshot taken at construction, which is why the edit must be created after the
            // change has been applied to the target.
            this.newCertificateSettings = target.copy();
            this.certificateField = certificateField;
            this.placeholders = unconfiguredPlaceholders;
        }

        @Override
        public void undoChange() throws CannotUndoException {
            applyConfig(oldCertificateSettings);
        }

        @Override
        public void redoChange() throws CannotRedoException {
            applyConfig(newCertificateSettings);
        }

        private void applyConfig(WindowsKeystoreConfig settings) {
            target.copyFrom(settings);
            updateIdentityField(certificateField, target, keySourceType, placeholders);
        }
    }

    /**
     * Chooses the text by identifier type and certificate source. SERIAL with STORE shows subject
     * and issuer, plus serial when it is non-empty; subject "CN=A", issuer "CN=B" and an empty
     * serial give Subject="CN=A", Issuer="CN=B". SERIAL with FILE shows the serial as a private
     * key ID. LABEL shows the label, worded as a private key label for FILE. Placeholders appear
     * only in the SERIAL cases; an empty label gives empty text. The field is always overwritten,
     * so an unmatched case clears it.
     */
    protected void updateIdentityField(JTextField certificateField, WindowsKeystoreConfig certificateSettings,
                                       CertificateSource keySourceType, boolean placeholders) {
        StringBuilder text = new StringBuilder();
        switch (certificateSettings.getIdentifierType()) {
            case SERIAL: {
                switch (keySourceType) {
                    case STORE: {
                        String subjectDN = certificateSettings.getSubject(false);
                        if (!subjectDN.isEmpty()) {
                            String issuer = certificateSettings.getIssuer(false);
                            String serial = certificateSettings.getSerial(false);
                            if (!serial.isEmpty()) {
                                text.append(Messages2.message("codeSigning.identity.subjectIssuerSerial",
                                        "Subject=\"{0}\", Issuer=\"{1}\", Serial=\"{2}\"",
                                        new Object[]{subjectDN, issuer, serial}));
                            } else {
                                text.append(Messages2.message("codeSigning.identity.subjectIssuer",
                                        "Subject=\"{0}\", Issuer=\"{1}\"",
                                        new Object[]{subjectDN, issuer}));
                            }
                        } else if (placeholders) {
                            text.append(keySourceType.getUnconfiguredIdentifierLabel());
                        }
                        break;
                    }
                    case FILE: {
                        // For a FILE source the serial setting holds the private key ID.
                        String privateKeyId = certificateSettings.getSerial(false);
                        if (!privateKeyId.isEmpty()) {
                            text.append(Messages2.message("codeSigning.identity.privateKeyId",
                                    "Private Key ID=\"{0}\"",
                                    new Object[]{privateKeyId}));
                        } else if (placeholders) {
                            text.append(keySourceType.getUnconfiguredIdentifierLabel());
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case LABEL: {
                String label = certificateSettings.getLabel(false);
                if (!label.isEmpty()) {
                    if (keySourceType == CertificateSource.FILE) {
                        text.append(Messages2.message("codeSigning.identity.privateKeyLabel",
                                "Private Key Label=\"{0}\"",
                                new Object[]{label}));
                    } else {
                        text.append(Messages2.message("codeSigning.identity.label",
                                "Label=\"{0}\"",
                                new Object[]{label}));
                    }
                }
                break;
            }
            default:
                break;
        }
        certificateField.setText(text.toString());
    }

    /**
     * Makes the row label the undo subject and builds the help text: a null description stays null
     * and gets no help, an empty one becomes just VARIABLES_HINT, and any other one becomes
     * description + "<br/><br/>" + hint. The chooser opens in the frame's last directory. A picked
     * file becomes the field value, its parent becomes the last directory, and modified() is
     * called. On cancel nothing changes.
     */
    protected JPanel addFileChooserRow(String text, String chooserTitle, BoundTextField file,
                                       JToggleButton sourceButton, JPanel panel, int yOffset, String[] extensions, String filterDescription,
                                       @Nullable @NonLocalized String description, boolean addFileField) {
        UndoBinder.setSubject(text, file);
        return addChooserRow(text, file, sourceButton, panel, yOffset, description != null ? (description.isEmpty() ? "" : description + "<br/><br/>") + VariableNames.VARIABLES_HINT : null, e -> {
            ProjectFrame frame = getFrame();
            File result = FileChooserDialogs.chooseFile(frame, frame.getLastDirectory(), chooserTitle, extensions, filterDescription, null, null, false, false);
            if (result != null) {
                file.setValue(result.toString());
                frame.setLastDirectory(result.getParentFile());
                modified();
            }
        }, addFileField);
    }

    /**
     * Builds a drop-down with three named actions in place of a plain chooser button. Here
     * acceptor is laid out as the addon under the identity field. Clear warns when nothing is
     * configured. Otherwise it asks for confirmation, copies the settings, clears them in place
     * and records an undo edit through applyIdentityChange.
     */
    protected void addIdentityChooser(String text, JTextField certificateField,
                                      JComponent acceptor, CertificateSettingsSource sourceSelector,
                                      JToggleButton sourceButton, JPanel panel, int yOffset, @Nullable @NonLocalized String description,
                                      ActionListener selectFromKeystoreListener, boolean prependPlaceholders) {
        ActionPopupMenu actionList = new ActionPopupMenu();

        withName(actionList.add(Messages2.message("codeSigning.certificateChooser.selectFromKeystore", "Select From Keystore")), SELECT_FROM_KEYSTORE)
                .addActionListener(selectFromKeystoreListener);

        withName(actionList.add(Messages2.message("codeSigning.certificateChooser.configureManually", "Configure Manually")), CONFIGURE_MANUALLY)
                .addActionListener(e -> showConfigDialog(certificateField, sourceSelector.getCertificateSettings(), sourceSelector.getKeySourceType(), prependPlaceholders));

        withName(actionList.add(Messages2.message("codeSigning.certificateChooser.clear", "Clear")), CLEAR_CERTIFICATE)
                .addActionListener(e -> {
                    WindowsKeystoreConfig certificateSettings = sourceSelector.getCertificateSettings();
                    CertificateSource keySourceType = sourceSelector.getKeySourceType();
                    // Clearing an identity that is not configured only shows a notice and records
                    // no undo edit.
                    if (certificateSettings.isUnconfigured(keySourceType)) {
                        AppUi.showInfo(this, Messages2.message("codeSigning.certificateChooser.clear.notConfigured",
                                "No certificate has been configured yet."), null, 2);
                    } else {
                        if (AppUi.showChoice(this, Messages2.message("codeSigning.certificateChooser.clear.confirm",
                                "Really clear the certificate configuration?"), null, ConfirmOption.PROCEED,
                                ConfirmOption.CANCEL, JOptionPane.QUESTION_MESSAGE).isConfirmed()) {
                            WindowsKeystoreConfig oldSetting = certificateSettings.copy();
                            final boolean wasUnknownProjectFile = getFrame().isModified();

                            certificateSettings.clear();

                            applyIdentityChange(certificateSettings, keySourceType, certificateField, prependPlaceholders, oldSetting, wasUnknownProjectFile);
                        }
                    }
                });
        ActionButton chooserButton = new ActionButton(null, AppIcons.DROP_DOWN, actionList);
        chooserButton.setName(certificateField.getName() + CHOOSER_BUTTON_SUFFIX);
        addChooserRowWithButton(text, certificateField, acceptor, sourceButton, panel, yOffset, description, chooserButton, false);
    }

    private JMenuItem withName(JMenuItem menuItem, String name) {
        menuItem.setName(name);
        return menuItem;
    }

    /**
     * The dialog gets the live settings and its result is not copied back here, so it changes them
     * itself. The old state is copied before the dialog is shown, and an undo edit is recorded
     * only when it closes without cancel.
     */
    private void showConfigDialog(JTextField certificateField, WindowsKeystoreConfig certificateSettings,
                                  CertificateSource keySourceType, boolean showPlaceholders) {
        final boolean wasUnknownProjectFile = getFrame().isModified();
        CertificateConfigDialog configDialog = new CertificateConfigDialog(getFrame(), certificateSettings, keySourceType, showPlaceholders);
        WindowsKeystoreConfig oldSetting = certificateSettings.copy();
        configDialog.setVisible(true);
        if (!configDialog.isCanceled()) {
            applyIdentityChange(certificateSettings, keySourceType, certificateField, showPlaceholders, oldSetting, wasUnknownProjectFile);
        }
    }

    /**
     * Plain chooser row: the listener goes on a standard chooser button, and no addon is placed
     * under the field.
     */
    protected JPanel addChooserRow(String text, JComponent acceptor, JToggleButton sourceButton, JPanel panel, int yOffset, @Nullable @NonLocalized String description, ActionListener chooserListener, boolean addFileField) {
        JButton chooserButton = createChooserButton(text, acceptor, sourceButton, chooserListener);
        return addChooserRowWithButton(text, acceptor, null, sourceButton, panel, yOffset, description, chooserButton, addFileField);
    }

    /**
     * The button's enabled state follows sourceButton, and its name is the acceptor's name plus
     * CHOOSER_BUTTON_SUFFIX; setting the undo subject here also labels the acceptor for undo.
     */
    @NotNull
    protected static JButton createChooserButton(String text, JComponent acceptor, JToggleButton sourceButton, ActionListener chooserListener) {
        UndoBinder.setSubject(text, acceptor);
        JButton chooserButton = BorderUtil.bindEnabled(FileChooserDialogs.createChooserButton(), sourceButton);
        chooserButton.setName(acceptor.getName() + CHOOSER_BUTTON_SUFFIX);
        chooserButton.addActionListener(chooserListener);
        return chooserButton;
    }

    protected JPanel addChooserRowWithButton(String text, JComponent acceptor, JComponent addon,
                                             JToggleButton sourceButton, JPanel panel, int yOffset,
                                             @Nullable @NonLocalized String description, JButton chooserButton, boolean addFileField) {
        // addFileField adds ",split" to the cell constraint, so "growx" becomes "growx,split".
        String constraint = "growx" + (addFileField ? ",split" : "");
        return layoutChooserRow(text, acceptor, addon, sourceButton, panel, yOffset, description, chooserButton, constraint);
    }

    /**
     * Ties the visibility of the button, label and chooser panel, and the enabled state of the
     * button, label, acceptor and addon, to sourceButton. A negative yOffset adds the label with
     * no constraint, and any other value becomes "gapleft " + yOffset. Editable text fields go
     * into the panel wrapped by the frame's decoration; read-only ones are added as they are. With
     * a description the panel is added with help text.
     */
    protected JPanel layoutChooserRow(String text, JComponent acceptor, JComponent addon, JToggleButton sourceButton, JPanel panel, int yOffset, @Nullable @NonLocalized String description, JButton chooserButton, String constraint) {
        BorderUtil.bindVisible((Component) chooserButton, (JComponent) sourceButton);
        BorderUtil.bindEnabled(chooserButton, sourceButton);
        // Stored on the undecorated acceptor, because that is the object other methods hold and
        // query later.
        acceptor.putClientProperty(CHOOSER_BUTTON_PROPERTY, chooserButton);

        JLabel label = new JLabel(text + ":");
        acceptor.putClientProperty(LABEL_PROPERTY, label);

        panel.add(BorderUtil.bindEnabled(label, sourceButton), yOffset < 0 ? null : "gapleft " + yOffset);
        BorderUtil.bindEnabled(acceptor, sourceButton);
        if (addon != null) {
            BorderUtil.bindEnabled(addon, sourceButton);
        }
        BorderUtil.bindVisible((Component) label, (JComponent) sourceButton);

        if (acceptor instanceof JTextField) {
            JTextField textField = (JTextField) acceptor;
            // Reassigning acceptor makes the chooser panel hold the decorated wrapper, while the
            // client properties stay on the original field.
            acceptor = textField.isEditable() ? getFrame().decorate(textField) : textField;
        }
        JPanel chooserPanel = FileChooserDialogs.createChooserPanel(acceptor, chooserButton);
        if (addon != null) {
            // under the field, which keeps the width of the other fields
            chooserPanel.add(addon, "newline");
        }
        BorderUtil.bindVisible((Component) chooserPanel, (JComponent) sourceButton);

        if (description != null) {
            LayoutHelper.addWithHelp(chooserPanel, constraint, panel, description);
        } else {
            panel.add(chooserPanel, constraint);
        }
        return chooserPanel;
    }

    /**
     * The first click creates the shared pattern dialog, whose title is the row text with each
     * word capitalized. A null result leaves the patterns unchanged. Otherwise the undo binding is
     * registered while the provider still returns the old list, with a supplier for the new one,
     * and only then is the new list set.
     */
    protected void addPatternsChooser(String text, JTextField patterns, PatternsProvider patternsProvider,
                                      PatternsSetter patternsSetter,
                                      JToggleButton source, JPanel panel, int offset, @NonLocalized String description, boolean addFileField) {
        addChooserRow(text, patterns, source, panel, offset, description, e -> {
            if (patternsDialog == null) {
                patternsDialog = new PatternListDialog(getFrame());
            }
            List<String> newPatterns = patternsDialog.editPatterns(patternsProvider.getPatterns(),
                    TextUtils.capitalizeWords(text));
            if (newPatterns != null) {
                getFrame().getUndoManager().bindSelector(ValueSource.ofPrimitive(patternsProvider::getPatterns),
                        patternsSetter::setPatterns, () -> newPatterns, s -> {
                        }, this,
                        (JButton) patterns.getClientProperty(CHOOSER_BUTTON_PROPERTY),
                        UndoBinder.getChangedLabel(patterns));
                patternsSetter.setPatterns(newPatterns);
            }
        }, addFileField);
    }

    /**
     * Same as setPatternsFieldText with a fixed "no patterns" label for an empty list.
     */
    protected void setPatternsField(List<String> patterns, JTextField patternsField) {
        setPatternsFieldText(patterns, patternsField, Messages2.message("codeSigning.patterns.none", "[no patterns defined]"));
    }

    /**
     * Joins the patterns with "; ", e.g. ["*.exe", "*.dll"] gives "*.exe; *.dll"; an empty list
     * shows labelIfEmpty instead.
     */
    protected void setPatternsFieldText(List<String> patterns, JTextField patternsField, String labelIfEmpty) {
        StringBuilder patternsTextBuilder = new StringBuilder();
        if (patterns.isEmpty()) {
            patternsTextBuilder.append(labelIfEmpty);
        } else {
            for (String pattern : patterns) {
                // The separator goes in only after the first pattern, so the text never starts
                // with "; ".
                if (!patternsTextBuilder.isEmpty()) {
                    patternsTextBuilder.append("; ");
                }
                patternsTextBuilder.append(pattern);
            }
        }
        patternsField.setText(patternsTextBuilder.toString());
    }
}
