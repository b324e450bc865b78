/*
 * Describes the action that puts a link to an installed file or executable on the desktop, and
 * acts both as initializer and as validator of that bean. The constructor registers the target
 * file and link name for every platform, Windows-only icon, tooltip, working directory and
 * administrator options, a macOS single-bundle option, and arguments. Two Unix-side properties
 * come from static helpers on CreateStartMenuEntryActionBeanInfo, which add their descriptors to
 * this bean info directly. initializeBean pre-fills the name so a new action has a value.
 * validateBean requires that the file and name are set.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanInitializer;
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
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class CreateDesktopLinkActionBeanInfo extends SystemActionBeanInfo implements BeanInitializer, BeanValidator {

    /**
     * Only the file and name constants are used outside the constructor, by validateBean.
     */
    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_NAME = "name";
    private static final String PROPERTY_MAC_SINGLE_BUNDLE_TARGET = "macSingleBundleTarget";
    private static final String PROPERTY_ALL_USERS = "allUsers";
    private static final String PROPERTY_WIN_ICON_FILE = "winIconFile";
    private static final String PROPERTY_ARGUMENTS = "arguments";
    private static final String PROPERTY_DESCRIPTION = "description";
    private static final String PROPERTY_START_IN = "startIn";
    private static final String PROPERTY_RUN_AS_ADMINISTRATOR = "runAsAdministrator";

    public CreateDesktopLinkActionBeanInfo() {
        // The display name is built inline here, unlike the public NAME constants of the startup
        // item and start menu bean infos.
        super(ActionBeanMessages.message("create.desktop.link.action.name", "Add a desktop link"), getBeanDescription(), ActionCategories.DESKTOP_INTEGRATION, true, true, null, CreateDesktopLinkAction.class);

        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
        // Both further arguments are null, unlike the dock action, which gives an expression
        // string as its last argument.
        setAssociatedConfirmation("${i18n:CreateDesktopIcon}", null, null);


        // FILES_AND_DIRECTORIES allows a directory as link target as well as a file.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(), ActionBeanMessages.message("create.desktop.link.action.file.label", "Target file"), ActionBeanMessages.html("create.desktop.link.action.file.description", "The installed file or executable for which a link will be created on the desktop"), FileSelectionMode.FILES_AND_DIRECTORIES));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_NAME, getBeanClass(), ActionBeanMessages.message("create.desktop.link.action.name.label", "Name"), ActionBeanMessages.html("create.desktop.link.action.name.description", "The name of the desktop icon")));
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_ALL_USERS, getBeanClass(), ActionBeanMessages.message("create.desktop.link.action.all.users.label", "Create for all users"), ActionBeanMessages.html("create.desktop.link.action.all.users.description", "If the desktop link should be created for all users. If unselected, the link will be created for the current user only."))));
        // The chooser is limited to files and filtered by BeanInfoUtil.ICO_SUFFIXES under the name
        // BeanInfoUtil.ICO_FILES_FILTER_NAME.
        addPropertyDescriptor(CategoryUtil.categoryWindows(FilePropertyDescriptor.create(PROPERTY_WIN_ICON_FILE, getBeanClass(), ActionBeanMessages.message("create.desktop.link.action.win.icon.file.label", "Icon file"), ActionBeanMessages.html("create.desktop.link.action.win.icon.file.description", "An optional different icon (*.ico) for the link on Windows."), FileSelectionMode.FILES_ONLY, BeanInfoUtil.ICO_SUFFIXES, BeanInfoUtil.ICO_FILES_FILTER_NAME)));
        // These helpers call addPropertyDescriptor on this bean info themselves, so their
        // descriptors take their place in registration order between the Windows icon and the
        // tooltip description.
        CreateStartMenuEntryActionBeanInfo.addUnixIconProperty(this);
        CreateStartMenuEntryActionBeanInfo.addAdditionalDesktopFilesProperty(this);
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_DESCRIPTION, getBeanClass(), ActionBeanMessages.message("create.desktop.link.action.description.label", "Tooltip description"), ActionBeanMessages.html("create.desktop.link.action.description.description", "An optional description for Windows that will be displayed in the tooltip."))));
        // DIRECTORIES_ONLY because the value is a working directory.
        addPropertyDescriptor(CategoryUtil.categoryWindows(FilePropertyDescriptor.create(PROPERTY_START_IN, getBeanClass(), ActionBeanMessages.message("create.desktop.link.action.start.in.label", "Start in"), ActionBeanMessages.html("create.desktop.link.action.start.in.description", "An optional working directory for the started executable."), FileSelectionMode.DIRECTORIES_ONLY)));
        addPropertyDescriptor(CategoryUtil.categoryWindows(FilePropertyDescriptor.create(PROPERTY_RUN_AS_ADMINISTRATOR, getBeanClass(), ActionBeanMessages.message("create.desktop.link.action.run.as.administrator.label", "Run as administrator"), ActionBeanMessages.html("create.desktop.link.action.run.as.administrator.description", "If the desktop link should always be run as administrator."))));
        // Only relevant to macOS; the description ties it to media sets built as a single bundle
        // archive.
        addPropertyDescriptor(CategoryUtil.categoryMacos(Install4JPropertyDescriptor.create(PROPERTY_MAC_SINGLE_BUNDLE_TARGET, getBeanClass(), ActionBeanMessages.message("create.desktop.link.action.mac.single.bundle.target.label", "Target is Single Bundle"), ActionBeanMessages.html("create.desktop.link.action.mac.single.bundle.target.description", "If selected and the media set is a single bundle archive, the desktop icon will point to the bundle instead."))));
        // Registered last and without a platform category; its description names Windows and Unix.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ARGUMENTS, getBeanClass(), ActionBeanMessages.message("create.desktop.link.action.arguments.label", "Arguments"), ActionBeanMessages.html("create.desktop.link.action.arguments.description", "Optional arguments to the executable for Windows and Unix.")));
    }

    @NonLocalized
    private static String getBeanDescription() {
        return ActionBeanMessages.html("create.desktop.link.action.description", "Create a link on the desktop to an installed executable or file.") + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only file and name are required; the icon, description, working directory and arguments
        // may be empty.
        checkNotEmpty(PROPERTY_FILE, bean);
        checkNotEmpty(PROPERTY_NAME, bean);
    }

    @Override
    public void initializeBean(Bean bean) {
        ((CreateDesktopLinkAction)bean).setName("${compiler:sys.fullName}");
    }

}
