/*
 * Describes the program group screen to the bean framework and checks how it is configured. The
 * constructor registers eight properties with labels, help text and a Windows, Unix or general
 * category. It nests each dependent property under the checkbox that governs it, pairs the screen
 * with the default start-menu entries action, and hides it in streamlined installs. After that,
 * initializeBean gives a new screen a default group name, and validateBean rejects Unix symlinks
 * without a link directory. The same name constants feed both the descriptors and the validation,
 * so a renamed property has to change in one place only.
 */
package com.install4j.runtime.beans.screens;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.desktop.CreateDefaultStartMenuEntriesAction;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class StandardProgramGroupScreenBeanInfo extends SystemScreenBeanInfo implements BeanInitializer, BeanValidator {
    /**
     * Display name resolved once at class load from its message key, with the English text as
     * fallback; the constructor passes it to the superclass as the screen name.
     */
    @NonLocalized
    public static final String NAME = ScreenBeanMessages.message("standard.program.group.screen.name", "Create program group");

    /**
     * Used both as the screen class handed to the superclass and as the key for ScreenSorter, so
     * the sort position follows the class.
     */
    private static final Class<StandardProgramGroupScreen> BEAN_CLASS = StandardProgramGroupScreen.class;
    /**
     * Property names handed to the descriptors below; the link directory name is also used by
     * validateBean when it reports an empty value.
     */
    private static final String PROPERTY_ALLOW_USER_CHANGE_ENABLED = "allowUserChangeEnabled";
    private static final String PROPERTY_ALLOW_USER_CHANGE_ALL_USERS = "allowUserChangeAllUsers";
    private static final String PROPERTY_PROGRAM_GROUP_ENABLED = "programGroupEnabled";
    private static final String PROPERTY_PROGRAM_GROUP_NAME = "programGroupName";
    private static final String PROPERTY_ALL_USERS = "allUsers";
    private static final String PROPERTY_SHOW_WARNING_IF_EXISTS = "showWarningIfExists";
    private static final String PROPERTY_UNIX_SYMLINKS = "unixSymlinks";
    private static final String PROPERTY_LINK_DIRECTORY = "linkDirectory";

    public StandardProgramGroupScreenBeanInfo() {
        // The two false arguments land in the superclass parameters multipleInstancesSupported and
        // installedFilesRequired.
        super(NAME, ScreenBeanMessages.html("standard.program.group.screen.description", "A screen that allows the user to select the default program group. Under Windows, this screen sets installer variables that influence \"Create program group\" and \"Create start menu entry\" entry actions. Under Unix, the screen asks the user whether and where symbolic links to launchers should be created. Under macOS, the screen is not shown."), ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS);

        // The help text holds a {0} placeholder, filled by format with the installer variable name
        // sys.programGroupName that receives the user's choice.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_PROGRAM_GROUP_NAME, getBeanClass(), ScreenBeanMessages.message("standard.program.group.screen.program.group.name.label", "Program group name"), ScreenBeanMessages.buildHtml("standard.program.group.screen.program.group.name.description", "The default value for the program group where entries for all relevant launchers (those with \"menu integration\" enabled) will be created. If the \"Create program group\" screen is present, the user can change this selection. If you leave this property empty, the links will be created at the top level. The user selection will be saved to the variable <tt>{0,comment:installer variable}</tt>.").format("sys.programGroupName"))));

        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create(PROPERTY_UNIX_SYMLINKS, getBeanClass(), ScreenBeanMessages.message("standard.program.group.screen.unix.symlinks.label", "Create symlinks"), ScreenBeanMessages.buildHtml("standard.program.group.screen.unix.symlinks.description", "If symbolic links for all relevant launchers (those with \"menu integration\" enabled) should be created on UNIX. If this property is deselected, the variable <tt>{0,comment:installer variable}</tt> will be set to <tt>Boolean.TRUE</tt> in Linux/Unix installers.").format("sys.programGroupDisabled"))));

        // reparent nests the link directory under the unixSymlinks checkbox; validateBean requires
        // it to be non-empty only while that checkbox is set.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_UNIX_SYMLINKS, Install4JPropertyDescriptor.create(PROPERTY_LINK_DIRECTORY, getBeanClass(), ScreenBeanMessages.message("standard.program.group.screen.link.directory.label", "Directory for links"), ScreenBeanMessages.buildHtml("standard.program.group.screen.link.directory.description", "The default value for the directory in which links for all relevant launchers (those with \"menu integration\" enabled) will be created on UNIX. The user selection will be saved to the variable <tt>{0,comment:installer variable}</tt>.").format("sys.symlinkDir"))));


        // Kept in the general category rather than a platform one; it names
        // sys.programGroupDisabled, the same variable the Unix symlinks help refers to.
        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_ALLOW_USER_CHANGE_ENABLED, getBeanClass(), ScreenBeanMessages.message("standard.program.group.screen.allow.user.change.enabled.label", "User can disable creation"), ScreenBeanMessages.buildHtml("standard.program.group.screen.allow.user.change.enabled.description", "If the user can disable all program group actions that rely on a default program group, such as the \"Create default start menu entries\". If the user disables program group creation, the variable <tt>{0,comment:installer variable}</tt> will be set to <tt>Boolean.TRUE</tt>.").format("sys.programGroupDisabled"))));

        // Nested under allowUserChangeEnabled, so the initial checkbox state sits with the option
        // that lets the user change it.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_ALLOW_USER_CHANGE_ENABLED, Install4JPropertyDescriptor.create(PROPERTY_PROGRAM_GROUP_ENABLED, getBeanClass(), ScreenBeanMessages.message("standard.program.group.screen.program.group.enabled.label", "Initially enabled"), ScreenBeanMessages.html("standard.program.group.screen.program.group.enabled.description", "If the checkbox for enabling program group or launcher link creation should be selected by default."))));


        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_ALLOW_USER_CHANGE_ALL_USERS, getBeanClass(), ScreenBeanMessages.message("standard.program.group.screen.allow.user.change.all.users.label", "User can change \"all users\""), ScreenBeanMessages.buildHtml("standard.program.group.screen.allow.user.change.all.users.description", "If the user can override the default value of the \"Create for all users\" property in the \"Create default start menu entries\" action. The user selection will be saved to the variable <tt>{0,comment:installer variable}</tt>.").format("sys.programGroupAllUsers"))));

        // Child of allowUserChangeAllUsers, giving the initial state of the "all users" checkbox
        // that the parent lets the user override.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_ALLOW_USER_CHANGE_ALL_USERS, Install4JPropertyDescriptor.create(PROPERTY_ALL_USERS, getBeanClass(), ScreenBeanMessages.message("standard.program.group.screen.all.users.label", "Initially selected"), ScreenBeanMessages.html("standard.program.group.screen.all.users.description", "If the \"Create for all users\" check box be selected by default."))));

        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_SHOW_WARNING_IF_EXISTS, getBeanClass(), ScreenBeanMessages.message("standard.program.group.screen.show.warning.if.exists.label", "Show warning if program group exists"), ScreenBeanMessages.html("standard.program.group.screen.show.warning.if.exists.description", "If selected, a warning will be shown if the selected program group already exists."))));

        // Both classes are passed by name as strings, linking this screen to the default
        // start-menu entries action and to the installation screen.
        setAssociatedAction(CreateDefaultStartMenuEntriesAction.class.getName(), InstallationScreen.class.getName());

        // Sets the default condition to the negated sys.streamlinedInstallation check, so the
        // screen is skipped in streamlined installs.
        onlyIfNotStreamlined();
    }

    /**
     * Seeds a new screen's group name with the literal reference text "${compiler:sys.fullName}"
     * rather than a fixed name.
     */
    public void initializeBean(Bean bean) {
        ((StandardProgramGroupScreen) bean).setProgramGroupName("${compiler:sys.fullName}");
    }

    /**
     * The link directory is checked only when Unix symlinks are on; with symlinks off, an empty
     * directory passes validation.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        StandardProgramGroupScreen standardProgramGroupScreen = (StandardProgramGroupScreen) bean;
        if (standardProgramGroupScreen.isUnixSymlinks()) {
            checkNotEmpty(PROPERTY_LINK_DIRECTORY, standardProgramGroupScreen);
        }
    }
}
