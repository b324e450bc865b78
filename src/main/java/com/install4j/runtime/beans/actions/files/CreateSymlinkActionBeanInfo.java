/*
 * Describes the action that creates a symbolic link. Its properties are the target file or
 * directory, the link path, whether uninstall removes the link, and whether the action also runs
 * on Windows. Elevation defaults to ELEVATE. The Windows elevation note is appended to both the
 * action description and the execute-on-Windows help. Validation requires both the target and the
 * link file.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

@BeanInfo
public class CreateSymlinkActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_LINK_FILE = "linkFile";
    private static final String PROPERTY_REMOVE_ON_UNINSTALL = "removeOnUninstall";
    private static final String PROPERTY_EXECUTE_ON_WINDOWS = "executeOnWindows";

    /**
     * Built once when the class loads. It begins with a space because it is appended directly to
     * other sentences.
     */
    private static final String WINDOWS_ELEVATION_DESCRIPTION = ActionBeanMessages.html("create.symlink.action.windows.elevation.description", " On Windows, symlinks can by default only be created with elevated privileges.");

    public CreateSymlinkActionBeanInfo() {
        // Passes the same true, false and null arguments as the other system actions in this
        // package, with the category fixed to file operations.
        super(ActionBeanMessages.message("create.symlink.action.name", "Create a symbolic link"),
                ActionBeanMessages.html("create.symlink.action.description", "Creates a symbolic link.") + WINDOWS_ELEVATION_DESCRIPTION, ActionCategories.FILE_OPERATIONS, true, false, null, CreateSymlinkAction.class);
        // Set after super, so ELEVATE applies to every instance created by this bean info.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
        // The target uses a file descriptor that accepts both files and directories.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(),
                ActionBeanMessages.message("create.symlink.action.file.label", "File"),
                ActionBeanMessages.html("create.symlink.action.file.description", "The file or directory that the symbolic link should point to."),
                FileSelectionMode.FILES_AND_DIRECTORIES));
        // Created with a plain descriptor, unlike the target, so no file selection mode is set for
        // the link path.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_LINK_FILE, getBeanClass(),
                ActionBeanMessages.message("create.symlink.action.link.file.label", "Link file"),
                ActionBeanMessages.html("create.symlink.action.link.file.description", "The link file that should be created. Relative files will be resolved relative to the installation directory.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REMOVE_ON_UNINSTALL, getBeanClass(),
                ActionBeanMessages.message("create.symlink.action.remove.on.uninstall.label", "Remove on uninstall"),
                ActionBeanMessages.html("create.symlink.action.remove.on.uninstall.description", "If the link should be deleted by the 'Uninstall files' action in the uninstaller.")));
        // The help text ends with the same Windows note as the action description.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_EXECUTE_ON_WINDOWS, getBeanClass(),
                ActionBeanMessages.message("create.symlink.action.execute.on.windows.label", "Execute on Windows"),
                ActionBeanMessages.html("create.symlink.action.execute.on.windows.description", "If the action should also be executed on Windows.") + WINDOWS_ELEVATION_DESCRIPTION));

    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The target is checked before the link file. If that check throws, the link file is not
        // checked.
        checkNotEmpty(PROPERTY_FILE, bean);
        checkNotEmpty(PROPERTY_LINK_FILE, bean);
    }
}
