/*
 * Declares the editable properties of the create-start-menu-entry action and validates a
 * configured bean. The constructor first adds the name, target and arguments without a category,
 * then the Windows icon, scope, folder, working directory and elevation properties. Last come
 * properties added through shared helpers: a category property from the default start menu entries
 * bean info, and the Unix icon and extra desktop-file properties defined here. Those two helpers
 * are public and static and take any Install4JBeanInfo, so another bean info can add the same
 * descriptors for its own bean class.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class CreateStartMenuEntryActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * Also inserted into the URL link action's description, so changing this text changes that
     * description too.
     */
    public static final String NAME = ActionBeanMessages.message("create.start.menu.entry.action.name", "Create start menu entry");

    private static final String PROPERTY_ENTRY_NAME = "entryName";
    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_ICON = "icon";
    /**
     * Used by addUnixIconProperty, which may be called for a bean info other than this one, so
     * this name is applied to that other bean class as well.
     */
    private static final String PROPERTY_UNIX_ICON_FILE = "unixIconFile";
    private static final String PROPERTY_ALL_USERS = "allUsers";
    private static final String PROPERTY_ARGUMENTS = "arguments";
    private static final String PROPERTY_FOLDER_NAME = "folderName";
    private static final String PROPERTY_START_IN = "startIn";
    private static final String PROPERTY_RUN_AS_ADMINISTRATOR = "runAsAdministrator";

    /**
     * Adds a Unix-category image file property to the given bean info, created against that bean
     * info's own class with files-only selection and the image suffixes and filter name.
     */
    public static void addUnixIconProperty(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(CategoryUtil.categoryUnix(FilePropertyDescriptor.create(
                PROPERTY_UNIX_ICON_FILE,
                beanInfo.getBeanClass(),
                ActionBeanMessages.message("create.start.menu.entry.action.unix.icon.file.label", "Icon file"),
                ActionBeanMessages.html("create.start.menu.entry.action.unix.icon.file.description", "An optional image file (*.png) for the entry. If empty, no icon will be written to the desktop file."),
                FileSelectionMode.FILES_ONLY,
                BeanInfoUtil.IMAGE_SUFFIXES,
                BeanInfoUtil.IMAGE_FILES_FILTER_NAME)
        ));
    }

    /**
     * Adds a Unix-category multiline text property for extra desktop file entries to the given
     * bean info. The name is a literal, so every bean class that receives it gets the same
     * property name.
     */
    public static void addAdditionalDesktopFilesProperty(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create(
                "additionalDesktopFileEntries",
                beanInfo.getBeanClass(),
                ActionBeanMessages.message("create.start.menu.entry.action.additional.desktop.file.entries.label", "Additional desktop file entries"),
                ActionBeanMessages.html("create.start.menu.entry.action.additional.desktop.file.entries.description", "Optional additional desktop file entries. If this property contains default entry types, the default values will be replaced."),
                "multiline"
        )));
    }

    public CreateStartMenuEntryActionBeanInfo() {
        // getBeanDescription is static because its result is passed to the super constructor
        // before the instance exists.
        super(NAME, getBeanDescription(), ActionCategories.DESKTOP_INTEGRATION, true, true, null, CreateStartMenuEntryAction.class);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ENTRY_NAME, getBeanClass(),
                ActionBeanMessages.message("create.start.menu.entry.action.entry.name.label", "Entry name"),
                ActionBeanMessages.html("create.start.menu.entry.action.entry.name.description", "The entry name in the start menu. On Windows, the name can contain subfolders with backslashes.")
        ));
        // The target accepts files and directories, while start-in below accepts directories only
        // and the Windows icon files only.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(),
                ActionBeanMessages.message("create.start.menu.entry.action.file.label", "Target file"),
                ActionBeanMessages.html("create.start.menu.entry.action.file.description", "The installed file or executable for which a start menu entry will be created"),
                FileSelectionMode.FILES_AND_DIRECTORIES
        ));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ARGUMENTS, getBeanClass(),
                ActionBeanMessages.message("create.start.menu.entry.action.arguments.label", "Arguments"),
                ActionBeanMessages.html("create.start.menu.entry.action.arguments.description", "Optional arguments that should be passed to the executable when started with this entry.")
        ));
        // The Windows icon is limited to ICO suffixes, whereas the Unix icon added later through
        // addUnixIconProperty uses image suffixes, so each platform keeps a separate icon value.
        addPropertyDescriptor(CategoryUtil.categoryWindows(FilePropertyDescriptor.create(
                PROPERTY_ICON,
                getBeanClass(),
                ActionBeanMessages.message("create.start.menu.entry.action.icon.label", "Icon file"),
                ActionBeanMessages.html("create.start.menu.entry.action.icon.description", "An optional icon file (*.ico) for the entry. If empty, the default icon will be used."),
                FileSelectionMode.FILES_ONLY,
                BeanInfoUtil.ICO_SUFFIXES,
                BeanInfoUtil.ICO_FILES_FILTER_NAME
        ).setEmptyMessage(BeanInfoUtil.EMPTY_MESSAGE_DEFAULT)));
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_ALL_USERS, getBeanClass(),
                ActionBeanMessages.message("create.start.menu.entry.action.all.users.label", "Create for all users"),
                ActionBeanMessages.html("create.start.menu.entry.action.all.users.description", "If the entry is created for all users or only for the current user."))
        ));
        // Optional and not validated; per its description, an empty folder name places the link at
        // the top level.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_FOLDER_NAME, getBeanClass(),
                ActionBeanMessages.message("create.start.menu.entry.action.folder.name.label", "Folder name"),
                ActionBeanMessages.html("create.start.menu.entry.action.folder.name.description", "The default value for the folder where the link will be created. If you leave this property empty, the link will be created at the top level.")
        )));
        addPropertyDescriptor(CategoryUtil.categoryWindows(FilePropertyDescriptor.create(PROPERTY_START_IN, getBeanClass(),
                ActionBeanMessages.message("create.start.menu.entry.action.start.in.label", "Start in"),
                ActionBeanMessages.html("create.start.menu.entry.action.start.in.description", "An optional working directory for the started executable."),
                FileSelectionMode.DIRECTORIES_ONLY
        )));
        addPropertyDescriptor(CategoryUtil.categoryWindows(FilePropertyDescriptor.create(PROPERTY_RUN_AS_ADMINISTRATOR, getBeanClass(),
                ActionBeanMessages.message("create.start.menu.entry.action.run.as.administrator.label", "Run as administrator"),
                ActionBeanMessages.html("create.start.menu.entry.action.run.as.administrator.description", "If the executable should always be run as administrator.")
        )));
        // The category property is defined by CreateDefaultStartMenuEntriesActionBeanInfo, so both
        // actions share that definition and it follows the Windows properties here.
        CreateDefaultStartMenuEntriesActionBeanInfo.addCategoryProperty(this, true);
        // Both Unix helpers receive this, so their descriptors are created against
        // CreateStartMenuEntryAction.
        addUnixIconProperty(this);
        addAdditionalDesktopFilesProperty(this);
    }

    @NonLocalized
    private static String getBeanDescription() {
        // The localized text is followed directly by the auto-uninstall text, with no paragraph
        // wrapper.
        return ActionBeanMessages.html("create.start.menu.entry.action.description", "Create a single start menu entry on Windows and Unix.") + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the entry name and target are required; arguments, icons, folder and start-in may
        // stay empty.
        checkNotEmpty(PROPERTY_ENTRY_NAME, bean);
        checkNotEmpty(PROPERTY_FILE, bean);
    }

}
