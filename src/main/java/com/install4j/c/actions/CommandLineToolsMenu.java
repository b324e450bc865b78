/*
 * Toggle action whose selected state shows whether a symbolic link named after the compiler exists
 * in the link directory and points at the compiler in the bin folder of the working directory. The
 * constructor reads that state from the file system. Each click creates or removes the link to
 * match the new selected state and then reads the state from disk again.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

/**
 * macOS: puts the command line compiler on the path by a link in /usr/local/bin, or removes that
 * link again. The selected state shows whether the link is installed.
 */
public class CommandLineToolsMenu extends LocalizedAction {
    private static final String COMPILER_NAME = "install4jc";
    private static final Path LINK_DIRECTORY = Path.of("/usr/local/bin");

    private final ProjectFrame frame;

    public CommandLineToolsMenu(ProjectFrame frame) {
        super(Messages2.message("project.commandLineTools.action", "Command Line Tools on Path"), AppUi.loadIcon("terminal.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("project.commandLineTools.description", "Add the command line compiler to the path"));
        // The initial check mark comes from the file system through isInstalled, not from a stored
        // setting.
        putValue(SELECTED_KEY, isInstalled());
    }

    private static Path getLink() {
        return LINK_DIRECTORY.resolve(COMPILER_NAME);
    }

    private static Path getTarget() {
        return Install4JApplication.getInstance().getWorkingDir().toPath().resolve("bin").resolve(COMPILER_NAME);
    }

    private static boolean isInstalled() {
        Path link = getLink();
        try {
            // A regular file, or a link to another target, counts as not installed. equals
            // compares paths as written, so a link that names the same file with other text is not
            // recognized.
            return Files.isSymbolicLink(link) && Files.readSymbolicLink(link).equals(getTarget());
        } catch (IOException e) {
            // A link that cannot be read counts as not installed.
            return false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The toggle has already flipped SELECTED_KEY when this runs, so the value is the state
        // the user asked for.
        boolean install = Boolean.TRUE.equals(getValue(SELECTED_KEY));
        try {
            Path link = getLink();
            if (install) {
                Files.createDirectories(LINK_DIRECTORY);
                // Anything already at that name is removed first, because createSymbolicLink fails
                // when the path exists.
                Files.deleteIfExists(link);
                Files.createSymbolicLink(link, getTarget());
            } else if (isInstalled()) {
                Files.delete(link);
            }
        } catch (IOException | UnsupportedOperationException | SecurityException ex) {
            // File system and permission failures show an error message instead of propagating out
            // of the action.
            AppUi.showMessage(frame, Messages2.message("project.commandLineTools.error.title", "Command line tools"),
                    Messages2.message("project.commandLineTools.error.message", "The link {0,comment:path} could not be changed: {1,comment:error message}", getLink(), ex.getMessage()),
                    JOptionPane.ERROR_MESSAGE);
        }
        // Reading the state again puts the check mark back to the real state when the change
        // failed.
        putValue(SELECTED_KEY, isInstalled());
    }
}
