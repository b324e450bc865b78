/*
 * Edits how a WindowsKeystoreConfig identifies its signing certificate: by subject, issuer and
 * serial, by a single key ID for file keystores, or by a label. setupControls builds a radio group
 * over the identifier types and one text field per value, each prefilled from the config.
 * createCenterPanel lays these out according to the keystore type and to whether both choices are
 * offered. On OK, doOk checks the fields for the chosen type, writes trimmed values into the
 * config, blanks the values of the other type and only then closes through super.doOk. A failed
 * check shows a warning and keeps the dialog open.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.text.TextField;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.jre.CertificateIdentifierType;
import com.install4j.config.jre.CertificateSource;
import com.install4j.config.jre.WindowsKeystoreConfig;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class CertificateConfigDialog extends BaseDialog {

    /**
     * Component names given to the four text fields through setName.
     */
    public static final String subjectFieldName = "subjectTextField";
    public static final String issuerFieldName = "issuerTextField";
    public static final String serialFieldName = "serialTextField";
    public static final String labelFieldName = "labelTextField";

    private EnumRadioGroup<CertificateIdentifierType> selector;

    private JTextField subjectField;
    private JTextField issuerField;
    private JTextField serialField;
    private JTextField labelField;

    /**
     * Used to decorate each field as its row is added.
     */
    private final ProjectFrame frame;
    private final WindowsKeystoreConfig certificate;
    private final CertificateSource keystoreType;
    /**
     * When false, neither radio button is shown and rows are not indented, but the selector still
     * starts on the config's stored type.
     */
    private final boolean showSelectorChoices;

    public CertificateConfigDialog(ProjectFrame frame, WindowsKeystoreConfig certificate, CertificateSource keystoreType, boolean showSelectorChoices) {
        super(frame);
        this.frame = frame;
        this.certificate = certificate;
        this.keystoreType = keystoreType;
        this.showSelectorChoices = showSelectorChoices;
        // Runs after the fields are assigned, since the overrides here read certificate,
        // keystoreType and showSelectorChoices.
        initDialog();
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("codeSigning.certificateConfig.title", "Configure Certificate");
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // The stored identifier type preselects a button, and all four fields are filled from the
        // config whichever type is active.
        selector = new EnumRadioGroup<>(CertificateIdentifierType.values());
        selector.setSelectedValue(certificate.getIdentifierType());
        JRadioButton serialButton = selector.getButton(CertificateIdentifierType.SERIAL);
        JRadioButton labelButton = selector.getButton(CertificateIdentifierType.LABEL);
        // Subject, issuer and serial are each passed to bindEnabled with the serial button; the
        // label field is paired with the label button.
        subjectField = BorderUtil.bindEnabled(createField(subjectFieldName, certificate.getSubject(false)), serialButton);
        issuerField = BorderUtil.bindEnabled(createField(issuerFieldName, certificate.getIssuer(false)), serialButton);
        serialField = BorderUtil.bindEnabled(createField(serialFieldName, certificate.getSerial(false)), serialButton);
        labelField = BorderUtil.bindEnabled(createField(labelFieldName, certificate.getLabel(false)), labelButton);
    }

    private JTextField createField(String name, String value) {
        TextField field = new TextField(value);
        field.setName(name);
        return field;
    }

    @Override
    protected JComponent createCenterPanel() {
        // Two columns per row, a label and a field that grows; components given spanx take a whole
        // row.
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][]"));
        panel.add(new HtmlLabel(Messages2.html("codeSigning.certificateConfig.intro.description", "Under normal circumstances you should select a certificate from the keystore, this configuration exists for advanced use cases.")), "spanx, wrap para");
        if (showSelectorChoices) {
            panel.add(selector.getButton(CertificateIdentifierType.SERIAL), "spanx");
        }
        // File keystores show only the serial field, labeled ID, and the serial radio button is
        // renamed Key ID. Other sources show subject, issuer and serial.
        if (keystoreType == CertificateSource.FILE) {
            addRow(panel, Messages2.message("codeSigning.certificateConfig.id.label", "ID"), serialField);
            selector.getButton(CertificateIdentifierType.SERIAL).setText(Messages2.message("codeSigning.certificateConfig.keyId.label", "Key ID"));
        } else {
            addRow(panel, Messages2.message("codeSigning.certificateConfig.subject.label", "Subject"), subjectField);
            addRow(panel, Messages2.message("codeSigning.certificateConfig.issuer.label", "Issuer"), issuerField);
            addRow(panel, Messages2.message("codeSigning.certificateConfig.serial.label", "Serial"), serialField);
        }
        // The label choice and its field appear only when both choices are offered.
        if (showSelectorChoices) {
            panel.add(selector.getButton(CertificateIdentifierType.LABEL), "spanx");
            addRow(panel, Messages2.message("codeSigning.certificateConfig.label.label", "Label"), labelField);
        }
        return panel;
    }

    private void addRow(JPanel panel, String label, JTextField field) {
        // With radio buttons visible, labels are indented by the theme gap so each group of fields
        // sits under its button.
        panel.add(new JLabel(label + ":"), showSelectorChoices ? "gapleft " + Theme.gap() : null);
        panel.add(frame.decorate(field), "growx");
    }

    @Override
    protected int getFrameWidth() {
        return 600;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    @Override
    protected void doOk() {
        final CertificateIdentifierType identifierType = selector.getSelectedValue();
        switch (identifierType) {
            // With no button selected nothing is written and the dialog stays open.
            case null -> {}
            case SERIAL -> {
                // The type is stored only after validation, as in the LABEL case.
                if (keystoreType == CertificateSource.FILE) {
                    // For file keystores only the key ID is required and stored; subject and
                    // issuer keep their previous values.
                    if (validateField(Messages2.message("codeSigning.certificateConfig.keyId.missing", "The key ID must not be empty."), serialField)) {
                        certificate.setIdentifierType(CertificateIdentifierType.SERIAL);
                        certificate.setSerial(serialField.getText().trim());
                        certificate.setLabel("");
                        super.doOk();
                    }
                } else {
                    // The && chain stops at the first empty field, so only one warning appears and
                    // focus lands there. For example, a blank subject and a blank issuer produce
                    // only the subject message.
                    if (validateField(Messages2.message("codeSigning.certificateConfig.subject.missing", "The subject must not be empty."), subjectField)
                            && validateField(Messages2.message("codeSigning.certificateConfig.issuer.missing", "The issuer must not be empty."), issuerField)
                            && validateField(Messages2.message("codeSigning.certificateConfig.serial.missing", "The serial must not be empty."), serialField)) {
                        certificate.setIdentifierType(CertificateIdentifierType.SERIAL);
                        certificate.setSubject(subjectField.getText().trim());
                        certificate.setIssuer(issuerField.getText().trim());
                        certificate.setSerial(serialField.getText().trim());
                        // Blanking the label leaves the serial-based values as the config's only
                        // identifier.
                        certificate.setLabel("");
                        super.doOk();
                    }
                }
            }
            case LABEL -> {
                if (validateField(Messages2.message("codeSigning.certificateConfig.label.missing", "The label must not be empty."), labelField)) {
                    certificate.setIdentifierType(CertificateIdentifierType.LABEL);
                    // Subject, issuer and serial are blanked so that only the label identifies the
                    // certificate.
                    certificate.setSubject("");
                    certificate.setIssuer("");
                    certificate.setSerial("");
                    certificate.setLabel(labelField.getText().trim());
                    super.doOk();
                }
            }
        }
    }

    /**
     * A field holding only spaces counts as empty, matching the trim applied when values are
     * stored. Focus moves to the field before the warning opens.
     */
    private boolean validateField(String message, JTextField field) {
        if (field.getText().trim().isEmpty()) {
            field.requestFocus();
            AppUi.showMessage(this, Messages2.message("codeSigning.certificateConfig.invalidInput.title", "Invalid input"), message, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

}
