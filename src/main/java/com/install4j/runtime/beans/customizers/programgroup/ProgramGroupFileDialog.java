/*
 * Concrete entry dialog for a start menu link to a file. It adds a target file, command-line
 * arguments and a run-as-administrator option to the inherited name and icon fields. Each override
 * calls super first: setupControls creates the extra controls, setConfig fills them, validateInput
 * additionally requires a target, and saveConfig detects changes and writes them back. The target
 * chooser can return either a file or a directory.
 */
package com.install4j.runtime.beans.customizers.programgroup;

import com.welneria.internal.gui.SectionLabel;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.text.TextField;
import com.install4j.definition.tree.FolderNode;
import com.install4j.c.e.dialogs.ChooserSource;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.screens.components.ProgramGroupFileConfig;
import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ProgramGroupFileDialog extends ProgramGroupEntryDialog<ProgramGroupFileConfig> {

    public static final String TARGET_FILE_TEXT_FIELD_NAME = "targetFileTextField";
    public static final String ARGUMENTS_TEXT_FIELD_NAME = "argumentsTextField";
    public static final String RUN_AS_ADMINISTRATOR_CHECKBOX_NAME = "runAsAdministratorCheckbox";
    /**
     * A single "*" pattern, used as the "All files" filter.
     */
    private String[] ALL_SUFFIXES = new String[] { "*" };

    private JTextField txtTarget;
    private JTextField txtArguments;
    private JCheckBox chkRunAsAdministrator;

    public ProgramGroupFileDialog(ProgramGroupDefinitionTree definitionTree) {
        super(definitionTree);
    }

    @Override
    protected String getTitleText() {
        return BeanMessages.message("program.group.file.dialog.title", "Edit Start Menu File Link");
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        txtTarget = new TextField();
        txtTarget.setName(TARGET_FILE_TEXT_FIELD_NAME);
        txtArguments = new TextField();
        txtArguments.setName(ARGUMENTS_TEXT_FIELD_NAME);
        chkRunAsAdministrator = new JCheckBox(BeanMessages.message("program.group.file.dialog.run.as.administrator.checkbox", "Run as administrator"));
        chkRunAsAdministrator.setName(RUN_AS_ADMINISTRATOR_CHECKBOX_NAME);
    }

    @Override
    protected JComponent createCenterPanel() {
        // The layout wraps every two components, giving label/field pairs. Rows: mandatory header,
        // name, target, a paragraph gap, then the optional header, icon, and arguments; an
        // unrelated gap comes before the checkbox row.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][fill, grow]", "[][][]para[][][]unrel"));
        panel.add(new SectionLabel(LABEL_MANDATORY_SETTINGS), "spanx, growx");
        panel.add(new JLabel(LABEL_DISPLAY_NAME));
        panel.add(wrapTextField(getNameTextField()));
        panel.add(new JLabel(BeanMessages.message("program.group.file.dialog.target.file.label", "Target file:")));
        panel.add(createFileChooserButton(txtTarget, new TargetFileChooserProvider()));

        panel.add(new SectionLabel(LABEL_OPTIONAL_SETTINGS), "spanx, growx");
        panel.add(new JLabel(LABEL_DISPLAY_ICON));
        panel.add(createFileChooserButton(getIconTextField(), new IconFileChooserProvider()));
        panel.add(new JLabel(BeanMessages.message("program.group.file.dialog.arguments.label", "Arguments:")));
        panel.add(wrapTextField(txtArguments));
        // spanx lets the checkbox take the full row, since it has no label.
        panel.add(chkRunAsAdministrator, "spanx");
        return panel;
    }

    @Override
    public void setConfig(ProgramGroupFileConfig config, FolderNode parentNode) {
        // super loads name and icon and clears the modified flag before the extra fields are
        // filled.
        super.setConfig(config, parentNode);
        txtTarget.setText(fileToString(config.getTarget()));
        txtArguments.setText(config.getArguments());
        chkRunAsAdministrator.setSelected(config.isRunAsAdministrator());
    }

    @Override
    protected boolean validateInput() {
        // Runs only after the name checks pass, so at most one warning is shown per OK attempt.
        return super.validateInput() && !checkEmpty(txtTarget, BeanMessages.message("program.group.file.dialog.target.file.empty.message", "The target file must not be empty."));
    }

    @Override
    protected void saveConfig(ProgramGroupFileConfig config) {
        // super compares and stores name and icon; the extra fields below follow the same order of
        // comparing first, then writing.
        super.saveConfig(config);

        checkModified(txtTarget, config.getTarget());
        checkModified(txtArguments, config.getArguments());
        checkModified(chkRunAsAdministrator, config.isRunAsAdministrator());

        // A blank target would become null here, but validateInput has already rejected a blank
        // target.
        config.setTarget(stringToFile(txtTarget.getText()));
        // Arguments are stored trimmed, and the modified check compares trimmed text, so
        // surrounding spaces alone never count as a change.
        config.setArguments(txtArguments.getText().trim());
        config.setRunAsAdministrator(chkRunAsAdministrator.isSelected());
    }

    private class TargetFileChooserProvider implements ChooserSource {

        @Override
        public File chooseFile(ActionEvent e) {
            // A plain choose request defaults to picking a file.
            return chooseFile(e, FileSystemChooserType.FILES);
        }

        @Override
        public File newFile(ActionEvent e) {
            throw new UnsupportedOperationException();
        }

        @Override
        public File chooseFile(ActionEvent e, FileSystemChooserType fileSystemChooserType) {
            return switch (fileSystemChooserType) {
                // Files are picked with the single "*" filter, using the file chooser created by
                // the customizer's frame.
                case FILES -> FileChooserDialogs.chooseFile(
                        ProgramGroupFileDialog.this,
                        null,
                        BeanMessages.message("program.group.file.dialog.chooser.title", "Choose start menu entry"),
                        ALL_SUFFIXES,
                        BeanMessages.message("program.group.file.dialog.all.files.filter.name", "All files"),
                        getDefinitionTree().getCustomizer().getFrame().createFileChooser(false), null
                );
                // Directories reuse the same title message by reference and use the frame's
                // directory chooser.
                case DIRECTORIES -> FileChooserDialogs.chooseDirectory(
                        ProgramGroupFileDialog.this,
                        null,
                        BeanMessages.messageRef("program.group.file.dialog.chooser.title"),
                        getDefinitionTree().getCustomizer().getFrame().createDirectoryChooser(false)
                );
            };
        }

        @Override
        public boolean isDirectoryOrFile(ActionEvent e) {
            // Always true: the target may be a directory as well as a file, matching the
            // DIRECTORIES branch.
            return true;
        }
    }
}
