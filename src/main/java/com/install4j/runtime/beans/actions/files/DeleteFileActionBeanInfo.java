/*
 * Describes the delete action to the bean framework. It hands the name, description, action class
 * and file-operations category to the recursive-file base, adds one flag for backing up deleted
 * files for rollback, and supplies the description of the files property through the overridden
 * hook.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;

@BeanInfo
public class DeleteFileActionBeanInfo extends AbstractRecursiveFileActionBeanInfo {
    private static final String PROPERTY_BACKUP_FOR_ROLLBACK = "backupForRollback";

    public DeleteFileActionBeanInfo() {
        super(ActionBeanMessages.message("delete.file.action.name", "Delete files and directories"),
                ActionBeanMessages.html("delete.file.action.description", "Deletes files and directory. Directories can be deleted recursively."),
                DeleteFileAction.class, ActionCategories.FILE_OPERATIONS);

        // The backup flag is hidden in action lists that carry the "noRollback" key, such as the
        // modification list in ModifyZipFileActionBeanInfo. It stays visible everywhere else.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_BACKUP_FOR_ROLLBACK, getBeanClass(), ActionBeanMessages.message("delete.file.action.backup.for.rollback.label","Backup for rollback"),
                ActionBeanMessages.html("delete.file.action.backup.for.rollback.description","If selected, a backup of the files to be deleted will be made and restored in case of rollback.")).setActionListHiddenKeys(new String[]{"noRollback"}));
    }

    @Override
    protected String getFilesOperationDescription() {
        return ActionBeanMessages.html("delete.file.action.files.description", "The files and directories to be deleted.");
    }
}
