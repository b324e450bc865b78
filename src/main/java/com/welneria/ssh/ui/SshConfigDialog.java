/*
 * Shows a list-selection dialog of host names with a fixed title, a fixed label and the size
 * values 500 by 500, plus an info text that lists every given OpenSSH config file path and marks
 * each path missing on disk at the moment the text is built. Callers fill the items and read the
 * choice through the inherited methods, as SshHostPage does with setItems, setVisible, isCanceled
 * and getSelectedItem.
 */
package com.welneria.ssh.ui;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ListSelectionDialog;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public class SshConfigDialog extends ListSelectionDialog<String> {
    private static final int DIALOG_WIDTH = 500;
    private static final int DIALOG_HEIGHT = 500;

    private final List<Path> configFiles;

    public SshConfigDialog(Window parent, List<Path> configFiles) {
        super(
                parent,
                null,
                SshMessages.message("select.ssh.configuration.title", "Select An SSH Configuration"),
                SshMessages.message("ssh.configurations.found.label", "SSH configurations found:"),
                -DIALOG_WIDTH,
                DIALOG_HEIGHT
        );
        // The superclass constructor has already run when this line executes, so configFiles is
        // still null during the super(...) call and is only usable from here on, including inside
        // initDialog().
        this.configFiles = configFiles;
        initDialog();
    }

    @Override
    protected boolean isHelpVisible() {
        return false;
    }

    @Nls
    @Nullable
    @Override
    protected String getInfoText() {
        // Each path becomes one list entry, and " (not found)" is appended only when Files.exists
        // is false at build time; for example, a missing system file appears as its path followed
        // by "(not found)".
        return SshMessages.html("ssh.config.dialog.info",
                "JProfiler parses both the OpenSSH <b>user config file</b> and the OpenSSH <b>system config file</b>, if available.\n" +
                "<p>The locations of the parsed files are:</p>\n")
                + "<br/>" + BorderUtil.toHtmlList(
                    configFiles.stream()
                            .map(p -> p.toString() + (Files.exists(p) ? "" : " (" + SshMessages.message("not.found.label", "not found") + ")"))
                            .toList()
                        );
    }
}
