/*
 * Builds the label and icon for each node of a file set tree, choosing by node type. Content nodes
 * show a compiler variable, a directory with its optional subdirectory target, or a single file.
 * Folder nodes get the base folder label plus either an id note or a bracketed mode note. When
 * there is no definition tree, directories that have excludes are numbered through
 * excludedEntries, and getExcludedEntries hands that list out so the report can list the excludes
 * after the tree in the same order.
 */
package com.install4j.files.editor;

import com.welneria.internal.gui.AppIcons;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.config.CustomizableConfigItem;
import com.install4j.config.files.DirEntryMode;
import com.install4j.config.files.DirectoryEntry;
import com.install4j.config.files.VariableEntry;
import com.install4j.definition.tree.BaseNode;
import com.install4j.definition.tree.DefinitionTreeRenderer;
import com.install4j.definition.tree.FolderNode;
import com.install4j.filenodes.config.BaseFileNode;
import com.install4j.filenodes.config.CompilerVariableEdit;
import com.install4j.filenodes.config.ConfigDirectoryNode;
import com.install4j.filenodes.config.ConfigFileNode;
import com.install4j.filenodes.config.ConfigNodeEdit;
import com.install4j.filenodes.config.DirectoryEdit;
import com.install4j.filenodes.config.InstallDirNode;
import com.install4j.filenodes.config.PermissionNode;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the distribution tree: file sets, installation roots and folders with their unix mode if
 * it is overridden, and the entries with their source path.
 */
public class FileSetTreeRenderer extends DefinitionTreeRenderer {
    private final IdVisibility idVisibility;
    private final ProjectFrame frame;
    /**
     * Holds the directory entries numbered in report mode. An entry's position plus one is its
     * printed number, so the first such directory shows (1) and the second shows (2).
     */
    private final List<DirectoryEntry> excludedEntries = new ArrayList<>();

    public FileSetTreeRenderer(FileSetTree tree, IdVisibility idVisibility, ProjectFrame frame) {
        super(tree);
        this.idVisibility = idVisibility;
        this.frame = frame;
    }

    @Override
    protected void handleContentNode(BaseNode node, StyledLabelBuilder builder) {
        // Every content node passed here must be a ConfigNodeEdit. Any other type throws
        // ClassCastException at this cast.
        ConfigNodeEdit edit = (ConfigNodeEdit) node;
        if (edit instanceof CompilerVariableEdit variableEdit) {
            setIcon(AppIcons.FILE);
            VariableEntry entry = variableEdit.getCompilerVariable();
            builder.add(Messages2.message("files.tree.compilerVariable.label", "Files from compiler variable {0,comment:variable name}", entry.getVariableName(false)));
        } else if (edit instanceof DirectoryEdit) {
            setIcon(AppIcons.DIRECTORY);
            DirectoryEntry entry = (DirectoryEntry) edit.getConfig();
            builder.add(Messages2.message("files.tree.directory.label", "Contents of {0,comment:directory}", entry.getFile(false)));
            // Only the SUBDIR mode adds an arrow and the target subdirectory as a note.
            if (entry.getDirEntryMode() == DirEntryMode.SUBDIR) {
                builder.add(" \u2192 " + entry.getSubdirectory(false), COLOR_NOTE);
            }
            // Without a tree the renderer writes the report: directories with excludes get a
            // number that refers to their list of excluded files after the tree.
            if (getDefinitionTree() == null && !entry.getExcludes().getEntries().isEmpty()) {
                // indexOf finds an entry that already has a number, so rendering the same
                // directory again reuses that number. For example, after A and B are rendered, A
                // is at index 0 and shows (1) again rather than being appended a second time.
                int index = excludedEntries.indexOf(entry);
                if (index < 0) {
                    excludedEntries.add(entry);
                    index = excludedEntries.size() - 1;
                }
                builder.add(" (" + (index + 1) + ")", COLOR_NOTE);
            }
        } else {
            setIcon(AppIcons.FILE);
            builder.add(edit.getConfig().getFile(false));
        }
    }

    @Override
    protected void handleFolderNode(FolderNode node, StyledLabelBuilder builder, boolean expanded) {
        // The base label is built first, and the checks below only append notes to it.
        super.handleFolderNode(node, builder, expanded);
        if (node instanceof ConfigFileNode fileNode) {
            appendId(builder, fileNode.getConfig());
        } else if (node instanceof ConfigDirectoryNode directoryNode) {
            appendId(builder, directoryNode.getConfig());
        } else if (node instanceof PermissionNode permissionNode && !(node instanceof InstallDirNode) && !(node instanceof BaseFileNode)) {
            if (permissionNode.isExecutable()) {
                builder.add(" [" + permissionNode.getPermissions() + "]", COLOR_NOTE);
            }
        }
    }

    /**
     * The displayed id is added only when ids are switched on and the output is not an HTML
     * export.
     */
    private void appendId(StyledLabelBuilder builder, CustomizableConfigItem config) {
        if (idVisibility.isShowIds() && !isExportToHTML()) {
            builder.add(" " + Messages2.messageRef("common.item.id.label", config.getDisplayedId()), COLOR_NOTE);
        }
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    /**
     * The directory entries with excludes that were rendered for the report, in their numbering order.
     */
    public List<DirectoryEntry> getExcludedEntries() {
        // This is the live list, not a copy, so any later report render adds to the list the
        // caller already holds.
        return excludedEntries;
    }
}
