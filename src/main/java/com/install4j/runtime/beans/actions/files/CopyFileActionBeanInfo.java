/*
 * Describes the copy action. It combines source files from the recursive file base with a
 * destination that has its own relative-resolution root, overwrite and uninstall modes, symlink
 * handling, UNIX access modes and Windows-only options. Recursion is switched off and progress on,
 * so Recursive is absent while show progress and show file names are present. When an action is
 * created for a list with the "archive" key, initializeAction sets the destination root to
 * ARCHIVE. A shared visibility rule then hides every option from overwrite mode onward. Validation
 * needs both sources and a destination.
 */
package com.install4j.runtime.beans.actions.files;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionListInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.config.ConfigMessages;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

import java.util.List;

@BeanInfo
public class CopyFileActionBeanInfo extends AbstractRecursiveFileActionBeanInfo implements ActionListInitializer, BeanValidator {
    private static final String PROPERTY_DESTINATION_FILE = "destinationFile";
    private static final String PROPERTY_OVERWRITE_MODE = "overwriteMode";
    private static final String PROPERTY_UNINSTALL_MODE = "uninstallMode";
    private static final String PROPERTY_MODE = "mode";
    private static final String PROPERTY_DIRECTORY_MODE = "directoryMode";
    private static final String PROPERTY_SHARED = "shared";
    private static final String PROPERTY_DELAY = "delay";
    private static final String PROPERTY_TRIGGER_REBOOT = "triggerReboot";
    private static final String PROPERTY_DESTINATION_ROOT = "destinationRoot";
    private static final String PROPERTY_SYMLINK_MODE = "symlinkMode";
    private static final String PROPERTY_SYMLINK_FAILURE_MODE = "symlinkFailureMode";

    /**
     * The public no-argument constructor binds CopyFileAction and appends the auto-uninstall note.
     * The protected constructor lets subclasses register a CopyFileAction subtype under their own
     * name and description.
     */
    @BeanInfo
    public CopyFileActionBeanInfo() {
        this(ActionBeanMessages.message("copy.file.action.name", "Copy files and directories"), ActionBeanMessages.html("copy.file.action.description", "Copy files and directories.") + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION, CopyFileAction.class);
    }

    /**
     * Requires a CopyFileAction subtype, because the visibility rule and initializeAction both
     * cast the bean to CopyFileAction.
     */
    protected CopyFileActionBeanInfo(String name, @NonLocalized String description, Class<? extends CopyFileAction> beanClass) {
        super(name, description, beanClass, ActionCategories.FILE_OPERATIONS);

        // Sort key -10 is the only explicit key in this class and is set on the destination
        // descriptor.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_DESTINATION_FILE, getBeanClass(),
                ActionBeanMessages.message("copy.file.action.destination.file.label", "Destination directory"),
                ActionBeanMessages.html("copy.file.action.destination.file.description", "The destination directory. If you have selected a single source file, this can also be a file rather than a directory. The destination directory will not be created, it must exist before this action is executed, otherwise it will be treated as a destination file."), FileSelectionMode.FILES_AND_DIRECTORIES).setSortKey(-10));
        // The destination root is reparented under the destination and, like the files root added
        // next, limited to the "archive" action-list key.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_DESTINATION_FILE,
                Install4JPropertyDescriptor.create(PROPERTY_DESTINATION_ROOT, getBeanClass(),
                        ActionBeanMessages.message("copy.file.action.destination.root.label", "Resolve relative file in"),
                        ActionBeanMessages.html("copy.file.action.destination.root.description", "A relative destination file can be resolved against the installation directory or against the root of the temporarily extracted archive."))
                        .setActionListShownKeys(new String[]{"archive"})));
        // Called after the destination descriptors, so the files root is registered after them.
        addFilesRootProperty();

        // Only the bean is read; the value argument is ignored. A bean whose destinationRoot is
        // ARCHIVE hides all nine descriptors below, from overwrite mode to trigger reboot. Any
        // other root value shows them.
        VisibilityDiscriminator discriminator = (bean, value) -> ((CopyFileAction) bean).getDestinationRoot() != ArchiveFileOperationRoot.ARCHIVE;

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_OVERWRITE_MODE, getBeanClass(),
                ActionBeanMessages.message("copy.file.action.overwrite.mode.label", "Overwrite mode"),
                ActionBeanMessages.html("copy.file.action.overwrite.mode.description", "How to handle an existing destination file.")).setVisibilityDiscriminator(discriminator));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_UNINSTALL_MODE, getBeanClass(),
                ActionBeanMessages.message("copy.file.action.uninstall.mode.label", "Uninstall mode"),
                ActionBeanMessages.html("copy.file.action.uninstall.mode.description", "The mode how the uninstaller should handle the files created with this action.")).setVisibilityDiscriminator(discriminator));

        // One category string is shared by both symlink descriptors so that they are grouped under
        // the same category.
        String symlinkCategory = ActionBeanMessages.message("copy.file.action.symlinks.category", "Symlinks");
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SYMLINK_MODE, getBeanClass(),
                ActionBeanMessages.message("copy.file.action.symlink.mode.label", "Symlink handling"),
                ActionBeanMessages.html("copy.file.action.symlink.mode.description", "If symlinks are created, absolute symlinks will always be created with the same absolute target path. Relative symlinks can either retain the same relative target path or point to the same file as the source as an absolute target."))
                .setVisibilityDiscriminator(discriminator).setPropertyCategory(symlinkCategory));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SYMLINK_FAILURE_MODE, getBeanClass(),
                ActionBeanMessages.message("copy.file.action.symlink.failure.mode.label", "On symlink creation failure"),
                ActionBeanMessages.html("copy.file.action.symlink.failure.mode.description", "How the action should handle a failure to create symlinks. This mainly applies to Windows."))
                .setVisibilityDiscriminator(discriminator).setPropertyCategory(symlinkCategory));

        // The visibility rule is attached before the descriptor is passed to categoryUnix. The two
        // access-mode descriptors still follow the archive rule.
        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create(PROPERTY_MODE, getBeanClass(),
                ActionBeanMessages.message("copy.file.action.mode.label", "Access mode"),
                ActionBeanMessages.html("copy.file.action.mode.description", "The UNIX access mode for files.")).setVisibilityDiscriminator(discriminator)));
        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create(PROPERTY_DIRECTORY_MODE, getBeanClass(),
                ActionBeanMessages.message("copy.file.action.directory.mode.label", "Directory access mode"),
                ActionBeanMessages.html("copy.file.action.directory.mode.description", "The UNIX access mode for directories.")).setVisibilityDiscriminator(discriminator)));

        // These three Windows-category descriptors are wrapped the same way: visibility rule
        // first, then categoryWindows.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_SHARED, getBeanClass(),
                ActionBeanMessages.message("copy.file.action.shared.label", "Shared file"),
                ActionBeanMessages.html("copy.file.action.shared.description", "If created files should be registered as a shared files.")).setVisibilityDiscriminator(discriminator)));
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_DELAY, getBeanClass(),
                ActionBeanMessages.message("copy.file.action.delay.label", "Delay if necessary"),
                ActionBeanMessages.html("copy.file.action.delay.description", "If selected and a destination file cannot be replaced, the operation will be scheduled for the next reboot. The context method <tt>isRebootRequired()</tt> will return <tt>true</tt> in this case.")).setVisibilityDiscriminator(discriminator)));
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_TRIGGER_REBOOT, getBeanClass(),
                ActionBeanMessages.message("copy.file.action.trigger.reboot.label", "Trigger reboot if required"),
                ActionBeanMessages.html("copy.file.action.trigger.reboot.description", "If selected and the operation is delayed until reboot, the user will be asked for a reboot automatically at the end of installation.")).setVisibilityDiscriminator(discriminator)));

        // Registers display text for five enum types. OverwriteMode and UninstallMode, from the
        // API context package, go through ConfigMessages.translateEnumMessage. The three enums
        // from this package use ActionBeanMessages.autoTranslateEnumMessageRef.
        BeanInfoUtil.addEnumerationMapper(ArchiveFileOperationRoot.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(OverwriteMode.class, ConfigMessages::translateEnumMessage, this);
        BeanInfoUtil.addEnumerationMapper(UninstallMode.class, ConfigMessages::translateEnumMessage, this);
        BeanInfoUtil.addEnumerationMapper(SymlinkMode.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(SymlinkFailureMode.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);

    }

    @Override
    protected String getFilesOperationDescription() {
        return ActionBeanMessages.html("copy.file.action.files.description", "The files and directories to be copied.");
    }

    @Override
    protected String getFilesDisplayName() {
        return ActionBeanMessages.message("copy.file.action.files.label", "Source files or directories");
    }

    /**
     * Returning false makes the base constructor skip the Recursive property for copies.
     */
    @Override
    protected boolean isRecursiveSupported() {
        return false;
    }

    /**
     * Returning true makes the base constructor add show progress and, under it, show file names.
     */
    @Override
    protected boolean isProgressSupported() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The base checks the files list first, then the destination is required.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_DESTINATION_FILE, bean);
    }

    @Override
    public void initializeAction(Action action, List<String> keys) {
        if (keys.contains("archive")) {
            ((CopyFileAction) action).setDestinationRoot(ArchiveFileOperationRoot.ARCHIVE);
        }
    }
}
