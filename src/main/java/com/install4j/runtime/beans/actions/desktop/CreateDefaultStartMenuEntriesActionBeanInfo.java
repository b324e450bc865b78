/*
 * Describes an action that creates the default start menu entries on Windows and freedesktop.org
 * desktops. The constructor registers Windows options (all users, folder name), then Unix symlink
 * options, then Unix menu options. It reparents dependent descriptors under their switches: link
 * directory and fail flag under unixSymlinks, categories under unixMenuEntries. The public static
 * addCategoryProperty builds the categories descriptor, so other bean infos can add the same
 * property. Two properties without labels are edited through ProgramGroupEntriesCustomizer, which
 * is placed before the property list. validateBean requires a link directory only when symlinks
 * are enabled.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;
import com.install4j.runtime.beans.customizers.programgroup.ProgramGroupEntriesCustomizer;

@BeanInfo
public class CreateDefaultStartMenuEntriesActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * Public display name, available to other classes.
     */
    public static final String NAME = ActionBeanMessages.message("create.default.start.menu.entries.action.name", "Create default start menu entries");
    private static final String PROPERTY_ALL_USERS = "allUsers";
    private static final String PROPERTY_FOLDER_NAME = "folderName";
    private static final String PROPERTY_LINK_DIRECTORY = "linkDirectory";
    /**
     * Must be static because addCategoryProperty, a static method, uses it for any bean info it is
     * given.
     */
    private static final String PROPERTY_CATEGORIES = "categories";
    private static final String PROPERTY_PROGRAM_GROUP_ENTRY_CONFIGS = "programGroupEntryConfigs";
    private static final String PROPERTY_ADD_DEFAULT_LAUNCHER_LINKS = "addDefaultLauncherLinks";
    private static final String PROPERTY_UNIX_SYMLINKS = "unixSymlinks";
    private static final String PROPERTY_UNIX_MENU_ENTRIES = "unixMenuEntries";
    private static final String PROPERTY_FAIL_FOR_SYMLINKS_NOT_CREATED = "failForSymlinksNotCreated";

    /**
     * Creates the categories descriptor for beanInfo's own bean class, adds it to beanInfo and
     * returns it, so the caller can further adjust it, as this constructor does by reparenting it.
     */
    public static Install4JPropertyDescriptor addCategoryProperty(Install4JBeanInfo beanInfo, boolean unixOnly) {
        Install4JPropertyDescriptor pd = Install4JPropertyDescriptor.create(PROPERTY_CATEGORIES, beanInfo.getBeanClass(),
                ActionBeanMessages.message("create.default.start.menu.entries.action.categories.label", "Application categories"),
                ActionBeanMessages.html("create.default.start.menu.entries.action.categories.description", "The freedesktop.org (KDE, GNOME) application categories used to determine the best place in the application menu. Multiple categories can be separated by semicolons."));
        // With unixOnly false the descriptor gets no platform category here; this constructor
        // passes false and instead reparents it under the Unix menu entries switch.
        if (unixOnly) {
            CategoryUtil.categoryUnix(pd);
        }
        // The descriptor is added before being returned, so callers must not add it a second time.
        beanInfo.addPropertyDescriptor(pd);
        return pd;
    }

    public CreateDefaultStartMenuEntriesActionBeanInfo() {
        // ProgramGroupEntriesCustomizer.class is an extra superclass argument compared with the
        // other action bean infos here.
        super(NAME, getBeanDescription(), ActionCategories.DESKTOP_INTEGRATION, true, true, null, CreateDefaultStartMenuEntriesAction.class, ProgramGroupEntriesCustomizer.class);

        // Default elevation is ELEVATE, as for the startup item and desktop link actions.
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);

        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_ALL_USERS, getBeanClass(), ActionBeanMessages.message("create.default.start.menu.entries.action.all.users.label", "Create for all users"), ActionBeanMessages.html("create.default.start.menu.entries.action.all.users.description", "If the entries are created for all users or only for the current user."))));
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_FOLDER_NAME, getBeanClass(), ActionBeanMessages.message("create.default.start.menu.entries.action.folder.name.label", "Folder name"), ActionBeanMessages.html("create.default.start.menu.entries.action.folder.name.description",
                "The default value for the folder where the links will be created. If you leave this property empty, the links will be created at the top level."))));
        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create(PROPERTY_UNIX_SYMLINKS, getBeanClass(), ActionBeanMessages.message("create.default.start.menu.entries.action.unix.symlinks.label", "Create symlinks"), ActionBeanMessages.html("create.default.start.menu.entries.action.unix.symlinks.description", "If symbolic links for all relevant launchers (those with \"menu integration\" enabled) should be created on UNIX."))));
        // Reparenting under unixSymlinks makes the link directory a child of the symlink switch it
        // depends on; the symlink descriptor is registered first.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_UNIX_SYMLINKS, Install4JPropertyDescriptor.create(PROPERTY_LINK_DIRECTORY, getBeanClass(), ActionBeanMessages.message("create.default.start.menu.entries.action.link.directory.label", "Directory for links"), ActionBeanMessages.html("create.default.start.menu.entries.action.link.directory.description", "The directory in which links for all relevant launchers (those with \"menu integration\" enabled) will be created on UNIX."))));
        // Also a child of unixSymlinks; this flag only matters when symlinks are being created.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_UNIX_SYMLINKS, Install4JPropertyDescriptor.create(PROPERTY_FAIL_FOR_SYMLINKS_NOT_CREATED, getBeanClass(), ActionBeanMessages.message("create.default.start.menu.entries.action.fail.for.symlinks.not.created.label", "Fail if symlinks are not created"), ActionBeanMessages.html("create.default.start.menu.entries.action.fail.for.symlinks.not.created.description", "If selected, the action will fail if the symlinks cannot be created. Usually this is due to missing write permissions which is a common condition, so that the action does not fail by default."))));
        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create(PROPERTY_UNIX_MENU_ENTRIES, getBeanClass(), ActionBeanMessages.message("create.default.start.menu.entries.action.unix.menu.entries.label", "Create menu entries"), ActionBeanMessages.html("create.default.start.menu.entries.action.unix.menu.entries.description", "If menu entries should be created on freedesktop.org (KDE, GNOME) systems."))));
        // The categories descriptor becomes a child of unixMenuEntries, which is registered just
        // above it.
        BeanInfoUtil.reparent(PROPERTY_UNIX_MENU_ENTRIES, addCategoryProperty(this, false));
        // properties without display name and description
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ADD_DEFAULT_LAUNCHER_LINKS, getBeanClass(), "", ""));
        // Holds the entry configurations, which get no label here; the customizer set in the
        // superclass call sits alongside the property list.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PROGRAM_GROUP_ENTRY_CONFIGS, getBeanClass(), "", ""));

        // BEFORE_PROPERTIES puts the customizer ahead of the property list.
        setCustomizerPlacement(CustomizerPlacement.BEFORE_PROPERTIES);
    }

    @NonLocalized
    private static String getBeanDescription() {
        return ActionBeanMessages.html("create.default.start.menu.entries.action.description", "Create default start menu entries on Windows and freedesktop.org compatible UNIX desktops.") + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Assumes the bean is a CreateDefaultStartMenuEntriesAction; any other bean type would
        // fail this cast with a ClassCastException.
        CreateDefaultStartMenuEntriesAction action = (CreateDefaultStartMenuEntriesAction) bean;
        // The link directory is required only when symlinks are on: with unixSymlinks false an
        // empty directory passes, with it true an empty one goes to checkNotEmpty.
        if (action.isUnixSymlinks()) {
            checkNotEmpty(PROPERTY_LINK_DIRECTORY, bean);
        }
    }
}
