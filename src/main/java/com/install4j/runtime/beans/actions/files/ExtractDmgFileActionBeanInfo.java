/*
 * Describes the DMG extraction action on top of the shared archive-extraction bean info. It gives
 * the name, description and action class to the base constructor and overrides the hooks for the
 * archive's label, description and note. It also declares the parameters that scripts configured
 * through the base receive: the entry's file and the DMG mount point.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;

import java.io.File;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class ExtractDmgFileActionBeanInfo extends AbstractExtractArchiveActionBeanInfo {
    public ExtractDmgFileActionBeanInfo() {
        // The flags true, false and null are the same ones that ExtractTarFileActionBeanInfo
        // passes to this base.
        super(ActionBeanMessages.message("extract.dmg.file.action.name", "Extract a DMG file on macOS"),
                ActionBeanMessages.html("extract.dmg.file.action.description", "Extracts the content of a DMG file to an arbitrary location on macOS."),
                true, false, null, ExtractDmgFileAction.class);
    }

    @Override
    protected String getArchiveDescription() {
        return ActionBeanMessages.html("extract.dmg.file.action.archive.file.description","The DMG file that contains the content to be extracted.");
    }

    @Override
    protected String getHierarchicalNote() {
        return "";
    }

    @Override
    protected String getArchiveDisplayName() {
        return ActionBeanMessages.message("extract.dmg.file.action.archive.file.label","DMG file");
    }

    @Override
    @NotNull
    protected ScriptParameter[] getScriptParameters() {
        return new ScriptParameter[] {new ScriptParameter("file", File.class),
                new ScriptParameter("dmgMountPoint", File.class)};
    }

}
