/*
 * A file tree leaf for a file outside the project, always shown with the external-file icon and
 * always selectable. Its display name is a pseudo path built from the external name when the
 * external flag is set, otherwise the node name.
 */
package com.install4j.filetree.swing;

import com.install4j.build.ui.editor.icons.FileIcons;
import com.install4j.config.files.FileType;

import javax.swing.Icon;

public class ExternalFileNode extends FileTreeNode {
    private String externalName;
    private boolean external;

    public ExternalFileNode(FileTreeModel fileTreeModel, boolean needsChildren, String name, String externalName, boolean external) {
        super(fileTreeModel, name, null, true, needsChildren, FileType.REGULAR);
        this.externalName = externalName;
        this.external = external;
    }

    @Override
    public Icon getLeafIcon() {
        return FileIcons.EXTERNAL_FILE;
    }

    @Override
    public Icon getClosedIcon() {
        return FileIcons.EXTERNAL_FILE;
    }

    @Override
    public Icon getOpenIcon() {
        return FileIcons.EXTERNAL_FILE;
    }

    @Override
    public String getDisplayName() {
        // Example: externalName "lib" with the flag set gives ".i4j_external_lib".
        return external ?  ".i4j_external_" + externalName : getDefaultPath();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * The display name used when the external flag is off; subclasses can override it.
     */
    protected String getDefaultPath() {
        return getName();
    }
}
