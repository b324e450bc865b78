package com.install4j.config.editor;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.install4j.launcher.ApplicationLauncher2;
import com.install4j.launcher.Dialogs;
import com.install4j.launcher.Messages2;
import com.install4j.launcher3.ConfigPage;
import com.install4j.launcher3.LauncherPage;
import com.install4j.settings.config.VersionInfoResource;
import com.install4j.launcher.util.version.VersionValidator;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VersionInfoPage extends ConfigPage {
    private JCheckBox generateCheckBox;
    private JTextField fileVersionField;
    private JTextField internalNameField;
    private JTextField fileDescriptionField;
    private JTextField legalCopyrightField;
    /**
     * Column width of the version and internal name fields; fields built with it keep their width
     * in addRow instead of growing.
     */
    protected static final int columnCount = 20;

    /**
     * The page identifier comes from the subclass, and the constructor makes no further calls.
     */
    public VersionInfoPage(LauncherPage page, String className) {
        super(page, className);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == generateCheckBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(evt);
        }
    }

    @Override
    public boolean validateInput() {
        String context = "redirection";
        // Nothing is checked while generation is off, so blank fields are accepted in that state.
        if (!isGenerateSelected()) {
            return true;
        }
        return checkNotEmpty(context, internalNameField, Messages2.message("version.info.internal.name.required.message", "Please enter the internal name", new Object[0])) &&
               checkNotEmpty(context, fileDescriptionField, Messages2.message("version.info.file.description.required.message", "Please enter the file description", new Object[0])) &&
               checkNotEmpty(context, legalCopyrightField, Messages2.message("version.info.legal.copyright.required.message", "Please enter the legal copyright", new Object[0])) &&
               validateField(fileVersionField, Messages2.message("version.info.product.version.name", "product version", new Object[0]));
    }

    @Override
    public void reload() {
        // Settings are reread into the fields before the superclass reload runs.
        loadSettings();
        super.reload();
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        VersionInfoResource versionInfo = getLauncher().getExecutableSettings().getVersionInfo();
        generateCheckBox.setSelected(versionInfo.isEnabled());
        fileVersionField.setText(versionInfo.getFileVersion(false));
        internalNameField.setText(versionInfo.getInternalName(false));
        fileDescriptionField.setText(versionInfo.getFileDescription(false));
        legalCopyrightField.setText(versionInfo.getLegalCopyright(false));
        // setSelected fires no action event, so the enabled state has to be synced explicitly
        // after loading.
        updateEnabledState();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        VersionInfoResource versionInfo = getLauncher().getExecutableSettings().getVersionInfo();
        versionInfo.setEnabled(generateCheckBox.isSelected());
        // Only the version is trimmed; the other three values are stored exactly as typed.
        versionInfo.setFileVersion(fileVersionField.getText().trim());
        versionInfo.setInternalName(internalNameField.getText());
        versionInfo.setFileDescription(fileDescriptionField.getText());
        versionInfo.setLegalCopyright(legalCopyrightField.getText());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        generateCheckBox = new JCheckBox(Messages2.message("version.info.generate.label", "Generate version info resource", new Object[0]));
        fileVersionField = createVersionField();
        BorderUtil.applyFieldStyle(fileVersionField);
        // The initial single space is replaced by loadSettings. columnCount fixes this field's
        // width in addRow.
        internalNameField = decorateField(new TextField(" ", columnCount));
        BorderUtil.applyFieldStyle(internalNameField);
        // No column count is given, so getColumns() is 0 and addRow lets these two fields grow.
        fileDescriptionField = decorateField(new TextField(" "));
        legalCopyrightField = decorateField(new TextField(" "));
    }

    /**
     * Override to supply a different version field; the default has the same width as the internal
     * name field.
     */
    protected @NotNull TextField createVersionField() {
        return new TextField(" ", columnCount);
    }

    protected JTextField decorateField(JTextField field) {
        return field;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        generateCheckBox.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(new DescriptionLabel(
                Messages2.buildText("version.info.header",
                          "{0,comment:product name} can generate a version info resource for Windows executables. This information is displayed, for example, as a tab in " +
                          "the Windows explorer property dialog.").format(ApplicationLauncher2.getCurrent().getAppName())), "spanx, growx");
        panel.add(generateCheckBox, "newline para, spanx");
        // Subclass rows here sit between the generate box and the file version row.
        addTopRows(panel);
        addRow(fileVersionField, Messages2.message("version.info.file.version.label", "File version:", new Object[0]), panel, getFileVersionDescription());
        addRow(internalNameField, Messages2.message("version.info.internal.name.label", "Internal name:", new Object[0]), panel, null);
        addRow(fileDescriptionField, Messages2.message("version.info.file.description.label", "File description:", new Object[0]), panel, null);
        addRow(legalCopyrightField, Messages2.message("version.info.legal.copyright.label", "Legal copyright:", new Object[0]), panel, null);
        addBottomRows(panel);
        return panel;
    }

    /**
     * Help text for the file version row, the only built-in row given a description.
     */
    protected abstract String getFileVersionDescription();

    protected void addTopRows(JPanel panel) {
    }

    protected void addBottomRows(JPanel panel) {

    }

    protected boolean isGenerateSelected() {
        return generateCheckBox.isSelected();
    }

    /**
     * Updates the enabled state.
     */
    protected void updateEnabledState() {
        // The generate box alone drives these four fields; rows added by subclasses are not
        // touched here.
        boolean enabled = generateCheckBox.isSelected();
        fileVersionField.setEnabled(enabled);
        internalNameField.setEnabled(enabled);
        fileDescriptionField.setEnabled(enabled);
        legalCopyrightField.setEnabled(enabled);
    }

    /**
     * The text is trimmed before validation. On failure the field gets focus and false is
     * returned, which stops validateInput().
     */
    protected boolean validateField(JTextField versionField, String desc) {
        String version = versionField.getText().trim();
        // Validity is decided by VersionValidator on the trimmed text; the dialog names the field
        // through desc.
        if (!VersionValidator.isValid(version)) {
            Dialogs.showInfo(getOwnerWindow(), Messages2.message("version.info.invalid.alert", "Invalid version", new Object[0]),
                             Messages2.buildText("version.info.invalid.message", "The {0,comment:version type} is invalid. It must be composed of a maximum of 4 numbers,\n" +
                                            "separated by spaces, commas or dots.").format(desc), JOptionPane.WARNING_MESSAGE);
            // Focus is requested after the dialog call, so it returns to the rejected field.
            versionField.requestFocus();
            return false;
        }
        return true;
    }

    protected void addRow(JTextField field, String label, JPanel panel, @Nullable @NonLocalized String description) {
        JLabel textLabel = new JLabel(label);
        // The label is paired with its field, and the row is indented by indentGap.
        panel.add(BorderUtil.pair(textLabel, field), "gapleft " + indentGap);

        // For example, the internal name field built with 20 columns gets "" and keeps its width,
        // while the description field with 0 columns gets "growx" and fills the column.
        String constraint = field.getColumns() == 0 ? "growx" : "";
        JComponent newComponent = decorate(field);
        // A row with a description gets help text through LayoutHelper; a null description adds
        // the field plainly.
        if (description != null) {
            LayoutHelper.addWithDescriptionAt(newComponent, constraint, panel, description);
        } else {
            panel.add(newComponent, constraint);
        }
    }
}
