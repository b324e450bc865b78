/*
 * Describes the Windows action that changes access rights on files and directories. It declares
 * its own files property, because its superclass is the rights base rather than the file-action
 * base, but reuses that base's file-type wording. After the files property it adds the inherited
 * rights descriptors. Validation runs the superclass checks first, then requires a non-empty files
 * list.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class AddWindowsFileRightsActionBeanInfo extends AbstractChangeWindowsRightsActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_FILES = "files";

    public AddWindowsFileRightsActionBeanInfo() {
        // The shared elevation note is appended directly to the action description.
        super(ActionBeanMessages.message("add.windows.file.rights.action.name", "Change Windows file rights"),
                ActionBeanMessages.html("add.windows.file.rights.action.description", "Changes access rights to files and directories on Windows.") + BeanInfoUtil.ELEVATION_DESCRIPTION,
                ActionCategories.FILE_OPERATIONS, AddWindowsFileRightsAction.class);

        // The help text joins three parts without separators: the purpose sentence, the
        // multiple-files help, and an inheritance notice that begins with its own leading space.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILES, getBeanClass(),
                ActionBeanMessages.message("add.windows.file.rights.action.files.label", "Files and directories"),
                ActionBeanMessages.html("add.windows.file.rights.action.files.description", "The files and directories whose rights should be modified.") +
                BeanInfoUtil.getMultipleFilesEditHelp(AbstractFileActionBeanInfo.FILES_AND_DIRECTORIES_FILE_TYPE) +
                ActionBeanMessages.html("add.windows.file.rights.action.files.inheritance.notice", " The rights for a directory will be inherited by all subdirectories and their contained files."),
                FileSelectionMode.FILES_AND_DIRECTORIES));

        // Runs after the files descriptor has been added, so the rights descriptors are registered
        // after it.
        addRightsPropertyDescriptors();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The superclass checks run first. If they throw, the files list is never checked.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_FILES, bean);
    }
}
