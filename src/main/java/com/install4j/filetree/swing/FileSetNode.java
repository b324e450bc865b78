/*
 * A file tree node for a file set. It backs its file with a pseudo path built from the set name
 * and returns an empty display name. It shows the default file set icon when the set name is
 * empty, otherwise the regular file set icon.
 */
package com.install4j.filetree.swing;

import com.install4j.build.ui.editor.icons.FileIcons;
import com.install4j.config.files.FileType;

import java.io.File;

import javax.swing.Icon;

public class FileSetNode extends FileTreeNode {
    private String filesetName;
    private File file;

    /**
     * Builds the pseudo path for a fileset. For example, "main" becomes ".i4j_fileset_main". The
     * constructor uses it as the file returned by getFile.
     */
    public static String toFilesetPath(String filesetName) {
        return ".i4j_fileset_" + filesetName;
    }

    public FileSetNode(FileTreeModel fileTreeModel, boolean needsChildren, String name, String filesetName) {
        super(fileTreeModel, name, null, true, needsChildren, FileType.REGULAR);
        this.filesetName = filesetName;
        // Computed once here, so getFile returns the same File each time.
        file = new File(toFilesetPath(filesetName));
    }

    @Override
    public Icon getLeafIcon() {
        return getStatusIcon();
    }

    @Override
    public Icon getClosedIcon() {
        return getStatusIcon();
    }

    @Override
    public Icon getOpenIcon() {
        return getStatusIcon();
    }

    private Icon getStatusIcon() {
        // An empty set name selects the default file set icon.
        return filesetName.isEmpty() ? FileIcons.DEFAULT_FILE_SET : FileIcons.FILE_SET;
    }

    public String getFilesetName() {
        return filesetName;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public String getDisplayName() {
        // Empty text; the node supplies no display name of its own.
        return "";
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
