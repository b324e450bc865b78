/*
 * Edits a custom code entry for a single class or resource file, stored as a CustomCode.FileEntry.
 * After checkTextField accepts the field, validateInput reads the chosen file as bytecode with
 * jclasslib and warns when the class is in the default package or cannot be parsed. In either case
 * the user can still confirm and keep the file.
 */
package com.install4j.c.e.e.customcode;

import com.welneria.internal.gui.ConfirmOption;
import com.install4j.AppUi;
import com.install4j.config.application.CustomCode;
import com.install4j.build.Messages2;
import com.install4j.log.compile.BundleLocator;
import com.install4j.launcher2.ConfigListener;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.panel.FileEntryPanel;

import javax.swing.JOptionPane;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.jetbrains.annotations.NotNull;

public class ClassFileEntryType extends FileEntryPanel {
    private static final String[] CLASS_EXTENSIONS = {"class"};

    /**
     * Used only to reach the base configuration for path expansion and resolution.
     */
    private ConfigListener project;

    public ClassFileEntryType(ConfigListener project) {
        super(Messages2.messageRef("mergedProjects.editDialog.file.label"), Messages2.html("customCode.fileEntry.description", "Add a single class file or resource file to a special custom code jar file for the installer. Inner classes will be selected automatically."));
        this.project = project;
    }

    @Override
    protected String getDialogTitle() {
        return Messages2.message("customCode.fileEntry.chooser.title", "Choose a .class file");
    }

    @Override
    protected String[] getFileExtensions() {
        return CLASS_EXTENSIONS;
    }

    @Override
    protected String getFilterDescription() {
        return Messages2.message("customCode.fileEntry.fileType.label", "Java class files");
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile holder) {
        return new CustomCode.FileEntry(holder);
    }

    @Override
    public boolean validateInput() {
        // Short-circuits, so the file is read only after the text field check passes.
        return checkTextField(getTextField(), Messages2.message("customCode.fileEntry.missing.fragment", "a class or resource file")) && validateClassFile(getTextField().getText());
    }

    private boolean validateClassFile(String fileName) {
        ProjectFile baseConfig = project.getBaseConfig();
        // Variables in the typed path are expanded first, then the path is resolved against the
        // base configuration and made canonical before it is read.
        String resolved = baseConfig.getResolver().expand(fileName);
        try {
            ClassFile classFile = ClassFileReader.readFromFile(BundleLocator.resolveFile(resolved, baseConfig).getCanonicalFile());
            // a class in the default package has no '/' in its internal name
            if (!classFile.getThisClassName().contains("/")) {
                // Cancel is the default, so only an explicit confirmation keeps the class. For
                // example, an internal name of com/example/Foo passes silently, while Foo leads to
                // this prompt.
                if (!AppUi.showChoice(this, Messages2.message("customCode.fileEntry.defaultPackage.title", "Class is not usable"), Messages2.text("customCode.fileEntry.defaultPackage.message", "The selected class is in the default package and will not be usable from scripts.\n\nDo you want to add it anyway?"), ConfirmOption.CANCEL, ConfirmOption.CANCEL, JOptionPane.QUESTION_MESSAGE).isConfirmed()) {
                    return false;
                }
            }
        } catch (InvalidByteCodeException ex) {
            // Bytecode that fails to parse gets the same confirm-or-cancel choice.
            if (!AppUi.showChoice(this, Messages2.message("customCode.fileEntry.loadError.title", "Error loading class"), Messages2.text("customCode.fileEntry.loadError.message", "There was an error loading the selected class. This means that it will not be usable from scripts.\n\nDo you want to add it anyway?"), ConfirmOption.CANCEL, ConfirmOption.CANCEL, JOptionPane.QUESTION_MESSAGE).isConfirmed()) {
                return false;
            }
        } catch (Exception ex) {
            // ignore
        }
        // Reached when the class is in a named package, when the user confirmed a warning, or when
        // reading failed with any exception other than InvalidByteCodeException, such as an I/O
        // error.
        return true;
    }

}
