/*
 * Describes the tar and tar.gz extraction action on top of the shared archive-extraction bean
 * info. It supplies the name, description and action class, plus the texts the base shows for the
 * archive property. It adds a note that tar entries are not ordered by hierarchy, and declares the
 * script parameters for each entry. Together these tell scripts which entry they are handling and
 * what kind it is.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;

import java.io.File;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class ExtractTarFileActionBeanInfo extends AbstractExtractArchiveActionBeanInfo {
    public ExtractTarFileActionBeanInfo() {
        super(ActionBeanMessages.message("extract.tar.file.action.name", "Extract a TAR file"),
                ActionBeanMessages.html("extract.tar.file.action.description", "Extracts the content of a tar or tar.gz file to an arbitrary location."),
                true, false, null, ExtractTarFileAction.class);
    }

    @Override
    protected String getArchiveDescription() {
        return ActionBeanMessages.html("extract.tar.file.action.archive.file.description","The tar or tar.gz file that contains the content to be extracted.");
    }

    @Override
    protected String getHierarchicalNote() {
        // Returned to the base as the hierarchical note. Because entries can arrive in any order,
        // excluding a directory entry does not exclude its files, and each contained file has to
        // be rejected on its own.
        return ActionBeanMessages.html("extract.tar.file.action.hierarchical.note", "<p>Note that tar files have no hierarchical directory structure, so it is not guaranteed that you are passed directory entries before entries of contained files. This also means that by excluding a directory, you do not automatically exclude its contents, you have to check and reject each contained file as well.</p>");
    }

    @Override
    protected String getArchiveDisplayName() {
        return ActionBeanMessages.message("extract.tar.file.action.archive.file.label", "Tar file");
    }

    /**
     * Unlike the DMG variant, which passes the file and the mount point, these parameters are the
     * entry's file plus two boolean flags. A script can use the flags to tell directories and
     * symbolic links from plain files.
     */
    @Override
    @NotNull
    protected ScriptParameter[] getScriptParameters() {
        return new ScriptParameter[] {new ScriptParameter("file", File.class),
                new ScriptParameter("directory", boolean.class),
                new ScriptParameter("symbolicLink", boolean.class)};
    }
}
