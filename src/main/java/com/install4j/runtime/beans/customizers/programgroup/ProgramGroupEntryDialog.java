/*
 * Abstract base dialog for editing one start-menu entry config, with a display name and an
 * optional icon; subclasses add their own fields. setConfig must come first: it loads the fields,
 * remembers the sibling folder, and clears the modified flag. On OK, validateInput checks the
 * input. Then saveConfig compares each field with the stored value before overwriting it, so
 * isModified reports whether anything actually changed. Subclasses extend setupControls,
 * validateInput and saveConfig and call super.
 */
package com.install4j.runtime.beans.customizers.programgroup;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.text.TextField;
import com.install4j.api.beans.ExternalFile;
import com.install4j.AppUi;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.FolderNode;
import com.install4j.definition.tree.NamedNode;
import com.install4j.c.e.dialogs.FileChooserHandler;
import com.install4j.c.e.dialogs.FileChoosers;
import com.install4j.c.e.dialogs.FileChooserField;
import com.install4j.build.ProjectFrame;
import com.install4j.config.editor.ExecutablePanel;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.screens.components.ProgramGroupWithIconConfig;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class ProgramGroupEntryDialog <C extends ProgramGroupWithIconConfig> extends BaseDialog {
    private static final int FRAME_WIDTH = 400;

    public static final String DISPLAY_NAME_TEXT_FIELD_NAME = "displayNameTextField";
    public static final String ICON_TEXT_FIELD_NAME = "iconTextField";

    protected static final String LABEL_MANDATORY_SETTINGS = BeanMessages.message("program.group.entry.dialog.mandatory.settings.title", "Mandatory settings");
    protected static final String LABEL_OPTIONAL_SETTINGS = BeanMessages.message("program.group.entry.dialog.optional.settings.title", "Optional settings");
    protected static final String LABEL_DISPLAY_NAME = BeanMessages.message("program.group.entry.dialog.display.name.label", "Display name:");
    protected static final String LABEL_DISPLAY_ICON = BeanMessages.message("program.group.entry.dialog.display.icon.label", "Display icon:");

    /**
     * Source of the owning frame; subclasses reach the customizer through it.
     */
    private ProgramGroupDefinitionTree definitionTree;
    private C config;
    /**
     * Folder whose children are checked for a duplicate display name.
     */
    private FolderNode parentNode;
    private JTextField txtName;
    private JTextField txtIcon;
    /**
     * Reset by setConfig and set by checkModified; it is never cleared during saveConfig.
     */
    private boolean modified;

    public ProgramGroupEntryDialog(ProgramGroupDefinitionTree definitionTree) {
        super(definitionTree.getFrame());
        this.definitionTree = definitionTree;
        initDialog();
    }

    public boolean isModified() {
        return modified;
    }

    protected ProgramGroupDefinitionTree getDefinitionTree() {
        return definitionTree;
    }

    protected JTextField getNameTextField() {
        return txtName;
    }

    protected JTextField getIconTextField() {
        return txtIcon;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        txtName = new TextField();
        txtName.setName(DISPLAY_NAME_TEXT_FIELD_NAME);
        txtIcon = new TextField();
        txtIcon.setName(ICON_TEXT_FIELD_NAME);
    }

    protected JComponent wrapTextField(JTextField textField) {
        // Tags the field with a client property before the frame decorates it, so the decorated
        // component carries the flag.
        textField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        return getFrame().decorate(textField);
    }

    protected JPanel createFileChooserButton(JTextField field, FileChooserHandler handler) {
        // Wraps the field and adds a chooser button driven by the handler; the field itself is
        // passed too, so a chosen file can fill it.
        return FileChooserField.createPanel(wrapTextField(field), field, handler, null);
    }

    @Override
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    public void setConfig(C config, FolderNode parentNode) {
        // Cleared first, so isModified only reflects edits made in this round of the dialog.
        modified = false;
        this.config = config;
        this.parentNode = parentNode;
        txtName.setText(config.getSimpleName());
        // A null icon is shown as an empty field.
        txtIcon.setText(fileToString(config.getIconFile()));
    }

    @Override
    protected void doOk() {
        // On failed validation the dialog stays open; the check has already shown a warning and
        // focused the offending field.
        if (!validateInput()) {
            return;
        }

        saveConfig(config);

        super.doOk();
    }

    protected void saveConfig(C config) {
        // The comparisons must run before the setters below; otherwise they would compare the new
        // values with themselves.
        checkModified(txtName, config.getSimpleName());
        checkModified(txtIcon, config.getIconFile());

        // The name is stored trimmed, and an icon field that is empty or all blanks is stored as
        // null.
        config.setName(txtName.getText().trim());
        config.setIconFile(stringToExternalFile(txtIcon.getText()));
    }

    protected boolean validateInput() {
        // Short-circuits: an empty name shows only its own warning, and the duplicate check runs
        // only for a non-empty name.
        return
                !checkEmpty(txtName, BeanMessages.message("program.group.entry.dialog.display.name.empty.message", "The display name must not be empty.")) &&
                        !checkNameExists();
    }

    protected void checkModified(JTextField field, String savedValue) {
        // Compares the trimmed text. For example, saved "Docs" and field " Docs " count as
        // unchanged. A null saved value always counts as changed.
        if (!field.getText().trim().equals(savedValue)) {
            modified();
        }
    }

    protected void checkModified(JTextField field, File savedFile) {
        // Both sides go through equals below. For example, an empty field gives new File(""), and
        // against a null saved file that counts as unchanged.
        if (!equals(new File(field.getText()), savedFile)) {
            modified();
        }
    }

    protected void checkModified(JCheckBox field, boolean savedValue) {
        if (field.isSelected() != savedValue) {
            modified();
        }
    }

    private void modified() {
        modified = true;
    }

    /**
     * Returns true when the field is blank, which means the input is invalid. In that case it
     * warns with the given message and focuses the field.
     */
    protected boolean checkEmpty(JTextField field, String message) {
        if (field.getText().trim().isEmpty()) {
            AppUi.showInfo(this, message, null, JOptionPane.WARNING_MESSAGE);
            field.requestFocus();
            return true;
        }
        return false;
    }

    private boolean checkNameExists() {
        final String name = txtName.getText().trim();
        // Only direct children of parentNode are checked; entries in other folders may share the
        // name.
        int childCount = parentNode.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final DefinitionNode child = (DefinitionNode) parentNode.getChildAt(i);
            // Skips the file node that holds this same config instance, compared by identity, so
            // an entry being edited does not clash with itself.
            if (!(child instanceof ProgramGroupFileNode) || ((ProgramGroupFileNode) child).getConfig() != config) {
                // The match is exact and case-sensitive. A name that differs only in case is
                // accepted.
                if (child instanceof NamedNode && ((NamedNode) child).getName().equals(name)) {
                    AppUi.showInfo(this, BeanMessages.message("program.group.entry.dialog.name.exists.message", "This name is already defined in the same folder."), null, JOptionPane.WARNING_MESSAGE);
                    txtName.requestFocus();
                    return true;
                }
            }
        }

        return false;
    }

    protected String fileToString(File file) {
        return file == null ? "" : file.getPath();
    }

    protected File stringToFile(String s) {
        // A blank string gives null. Otherwise the original, untrimmed string becomes the path.
        return s.trim().isEmpty() ? null : new File(s);
    }

    protected ExternalFile stringToExternalFile(String s) {
        return s.trim().isEmpty() ? null : new ExternalFile(s);
    }

    protected boolean equals(File f1, File f2) {
        // A null file and a file with an empty path count as equal. For example, (null, File(""))
        // gives true, while (null, File("a.ico")) gives false. Two non-null files are compared
        // with File.equals.
        if (f1 == null || f2 == null) {
            return (f1 == null || f1.getPath().isEmpty()) && (f2 == null || f2.getPath().isEmpty());
        } else {
            return f1.equals(f2);
        }
    }

    protected ProjectFrame getFrame() {
        return definitionTree.getFrame();
    }

    /**
     * Lets the user pick an existing icon, filtered to ExecutablePanel.ICON_EXTENSIONS.
     */
    protected class IconFileChooserProvider implements FileChooserHandler {

        @Override
        public File chooseFile(java.awt.event.ActionEvent e) {
            return FileChoosers.chooseSingleFile(ProgramGroupEntryDialog.this, getFrame(),
                    BeanMessages.message("program.group.entry.dialog.icon.chooser.title", "Choose icon file"),
                    ExecutablePanel.ICON_EXTENSIONS,
                    BeanMessages.message("program.group.entry.dialog.icon.files.filter.name", "Icon files"));
        }

        @Override
        public File newFile(java.awt.event.ActionEvent e) {
            // Creating a new icon file is not offered.
            throw new UnsupportedOperationException();
        }
    }
}
