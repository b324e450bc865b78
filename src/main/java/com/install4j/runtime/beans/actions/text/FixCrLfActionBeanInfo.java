/*
 * Describes the "Fix line feeds" action, which converts text files to the platform's line-feed
 * type. It skips addFileProperty and addCommonProperties and registers its own files descriptor
 * that also accepts directories. It adds a suffixes filter and a recursive flag that apply only to
 * directory entries. Validation comes from the base class, so only the files list is required, and
 * there is no encoding or replacement property.
 */
package com.install4j.runtime.beans.actions.text;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class FixCrLfActionBeanInfo extends AbstractModifyTextFileActionBeanInfo implements BeanValidator {

    private static final String PROPERTY_SUFFIXES = "suffixes";
    private static final String PROPERTY_RECURSIVE = "recursive";

    /**
     * Entry-type word passed to getStringArrayHelp to build the suffixes help text.
     */
    @NonLocalized
    private static final String SUFFIXES_ENTRY_TYPE = ActionBeanMessages.message("fix.cr.lf.action.suffixes.entry.type", "suffixes");

    public FixCrLfActionBeanInfo() {
        // Multiple instances allowed, installed files not required, and no sort key.
        super(ActionBeanMessages.message("fix.cr.lf.action.name", "Fix line feeds"),
                ActionBeanMessages.html("fix.cr.lf.action.description", "Changes the line feeds of text files to the platform-specific type."),
                ActionCategories.TEXT_FILES, true, false, null, FixCrLfAction.class);

        // The literal "files" equals the base PROPERTY_FILES, so the inherited validateBean checks
        // this descriptor; FILES_AND_DIRECTORIES allows directories, which is what the suffixes
        // and recursive properties act on.
        addPropertyDescriptor(FilePropertyDescriptor.create("files", getBeanClass(),
                ActionBeanMessages.message("fix.cr.lf.action.files.label", "Text files"),
                ActionBeanMessages.html("fix.cr.lf.action.files.description", "The text files that should be fixed.") +
                        BeanInfoUtil.getMultipleFilesEditHelp(TEXT_FILES_ENTRY_TYPE)
                        + ActionBeanMessages.html("fix.cr.lf.action.files.directories.description", " You can add directories as well. In this case, all files in the selected directories that satisfy the \"Suffixes\" property will be fixed."),
                FileSelectionMode.FILES_AND_DIRECTORIES));

        // Suffixes are entered with a leading dot, for example ".txt"; setEmptyMessage shows
        // "[All]" for an empty list, matching the rule that no suffixes selects every file.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SUFFIXES, getBeanClass(),
                ActionBeanMessages.message("fix.cr.lf.action.suffixes.label", "Suffixes"),
                ActionBeanMessages.html("fix.cr.lf.action.suffixes.description", "The suffixes with a leading dot of the files to be fixed if the \"File\" property is a directory. If empty, all files will be used. ") + BeanInfoUtil.getStringArrayHelp(SUFFIXES_ENTRY_TYPE))
                .setEmptyMessage(ActionBeanMessages.message("fix.cr.lf.action.suffixes.empty.message", "[All]")));

        // Only matters for directory entries: when unselected, files directly inside are fixed but
        // subdirectories are left untouched.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_RECURSIVE, getBeanClass(),
                ActionBeanMessages.message("fix.cr.lf.action.recursive.label", "Recursive"),
                ActionBeanMessages.html("fix.cr.lf.action.recursive.description", "If selected, the operation will be performed recursively on directories. If no selected, all files in directories will be fixed, but subdirectories will not be touched.")));
    }
}
