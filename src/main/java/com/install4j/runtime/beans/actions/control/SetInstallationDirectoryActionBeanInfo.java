/*
 * Describes the set-installation-directory action. It has a scope property and a
 * search-for-previous flag with two child flags that are shown only when the flag is true. A flag
 * to skip the action when the directory came from the command line follows, then an enum mapper
 * for InstallationScope. Three static helpers build the HTML descriptions by filling templates
 * with names from other bean infos, enum labels and this class's display-name constants. Those
 * constants are static finals, so they are set at class initialization, before the constructor
 * calls the helpers.
 */
package com.install4j.runtime.beans.actions.control;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.i18n.TranslatorNote;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.formcomponents.InstallationScopeChooserComponentBeanInfo;

/**
 * The note is keyed to a message key that does not appear literally in this class; the variable
 * name it protects is also passed as argument {4} in getBeanDescription.
 */
@TranslatorNote(comment = "The variable name sys.installForAllUsers is a technical identifier. Do not translate or change it.", key = "installation.scope.according.to.variable.label")
@BeanInfo
public class SetInstallationDirectoryActionBeanInfo extends SystemActionBeanInfo {
    /**
     * Computed once at class initialization from a message lookup; other bean infos can read it
     * the same way this class reads RequestPrivilegesActionBeanInfo.NAME.
     */
    public static final String NAME = ActionBeanMessages.message("set.installation.directory.action.name", "Set installation directory");

    public static final String PROPERTY_INSTALLATION_SCOPE = "installationScope";
    public static final String PROPERTY_SKIP_FOR_COMMAND_LINE_INSTALLATION_DIRECTORY = "skipForCommandLineInstallationDirectory";
    public static final String INSTALLATION_SCOPE_DISPLAY_NAME = ActionBeanMessages.message("set.installation.directory.action.installation.scope.label", "Installation scope");
    public static final String PROPERTY_SEARCH_FOR_PREVIOUS_INSTALLATION = "searchForPreviousInstallation";
    public static final String PROPERTY_INCLUDE_ALL_USERS = "includeAllUsers";
    public static final String PROPERTY_INCLUDE_USER_SPECIFIC = "includeUserSpecific";
    /**
     * Each of these two labels serves as a property display name and also as argument {1} or {2}
     * of the search description, so a change to one shows in both places.
     */
    public static final String SEARCH_FOR_GLOBAL_INSTALLATIONS_DISPLAY_NAME = ActionBeanMessages.message("set.installation.directory.action.include.all.users.label", "Always search for global installations");
    public static final String SEARCH_FOR_USER_SPECIFIC_INSTALLATIONS_DISPLAY_NAME = ActionBeanMessages.message("set.installation.directory.action.include.user.specific.label", "Always search for user-specific installations");

    public SetInstallationDirectoryActionBeanInfo() {
        // The description comes from a static method because it is evaluated as an argument to
        // super, where no instance method may be called yet.
        super(NAME, getBeanDescription(), ActionCategories.CONTROL,
                true, false, null, SetInstallationDirectoryAction.class);
        // Among these bean infos, only this one uses the two-argument overload, which takes an
        // extra true flag.
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INSTALLATION_SCOPE, getBeanClass(),
                INSTALLATION_SCOPE_DISPLAY_NAME,
                getInstallationScopeDescription()));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SEARCH_FOR_PREVIOUS_INSTALLATION, getBeanClass(),
                ActionBeanMessages.message("set.installation.directory.action.search.for.previous.installation.label", "Search for previous installation"),
                getSearchForPreviousInstallationDescription()));

        // One discriminator is shared by both child properties; it returns true only when the
        // value is Boolean.TRUE, so null, FALSE or a non-Boolean value all give false.
        VisibilityDiscriminator searchForPreviousInstallationVisibilityDiscriminator = (bean, value) -> Boolean.TRUE.equals(value);
        // setParentProperty nests this flag under searchForPreviousInstallation; both setters
        // return the descriptor, so the chain can be passed straight to addPropertyDescriptor.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INCLUDE_ALL_USERS, getBeanClass(),
                SEARCH_FOR_GLOBAL_INSTALLATIONS_DISPLAY_NAME,
                ActionBeanMessages.html("set.installation.directory.action.include.all.users.description", "In addition to the configured installation scope, search for a global installation.")).setParentProperty(PROPERTY_SEARCH_FOR_PREVIOUS_INSTALLATION).setVisibilityDiscriminator(searchForPreviousInstallationVisibilityDiscriminator));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INCLUDE_USER_SPECIFIC, getBeanClass(),
                SEARCH_FOR_USER_SPECIFIC_INSTALLATIONS_DISPLAY_NAME,
                ActionBeanMessages.html("set.installation.directory.action.include.user.specific.description", "In addition to the configured installation scope, search for a user-specific installation.")).setParentProperty(PROPERTY_SEARCH_FOR_PREVIOUS_INSTALLATION).setVisibilityDiscriminator(searchForPreviousInstallationVisibilityDiscriminator));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SKIP_FOR_COMMAND_LINE_INSTALLATION_DIRECTORY, getBeanClass(),
                ActionBeanMessages.message("set.installation.directory.action.skip.for.command.line.installation.directory.label","Skip for command line installation directory"),
                ActionBeanMessages.html("set.installation.directory.action.skip.for.command.line.installation.directory.description", "Skip this action, if the installation directory was set on the command line with the <tt>-dir</tt> parameter.")));

        // The same translation function fills the FULL_ADMIN, ACCORDING_TO_VARIABLE and
        // DIRECTORY_WRITABLE labels into the descriptions, so those texts match the choice labels
        // this mapper produces.
        BeanInfoUtil.addEnumerationMapper(InstallationScope.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    /**
     * Fills five placeholders in order: {0} the FULL_ADMIN label, {1} the request-privileges
     * action name, {2} the scope chooser component name, {3} the ACCORDING_TO_VARIABLE label, and
     * {4} the literal variable name. Reading the other classes' NAME fields initializes those
     * classes if they are not yet loaded.
     */
    @NonLocalized
    private static String getBeanDescription() {
        String requestPrivilegesName = RequestPrivilegesActionBeanInfo.NAME;
        String installationScopeChooserName = InstallationScopeChooserComponentBeanInfo.NAME;

        return ActionBeanMessages
                .buildHtml("set.installation.directory.action.description", "Set the installation directory according to a selected installation scope.<p>With the installation scope set to \"{0,comment:installation scope label}\", " +
                        "this action can be placed after a \"{1,comment:action name}\" action to set the installation directory to " +
                        "a directory that is used by all users.</p><p>When used together with the \"{2,comment:form component name}\" form component, the installation scope should be set to \"{3,comment:installation scope label}\" to set the " +
                        "installation directory according to the user selection.</p><p>This action sets the boolean installer variable \"{4,comment:installer variable name}\" with a value depending on the actual installation scope.</p>")
                .format(ActionBeanMessages.autoTranslateEnumMessageRef(InstallationScope.class, InstallationScope.FULL_ADMIN),
                        requestPrivilegesName,
                        installationScopeChooserName,
                        ActionBeanMessages.autoTranslateEnumMessageRef(InstallationScope.class, InstallationScope.ACCORDING_TO_VARIABLE),
                        "sys.installForAllUsers");
    }

    /**
     * {0} becomes the DIRECTORY_WRITABLE label and {1} the request-privileges action name, which
     * the text names as the action that can change the writability condition.
     */
    @NonLocalized
    private static String getInstallationScopeDescription() {
        String requestPrivilegesName = RequestPrivilegesActionBeanInfo.NAME;

        return ActionBeanMessages
                .buildHtml("set.installation.directory.action.installation.scope.description", "The scope of the installation.<p>For \"{0,comment:installation scope label}\", the actual installation scope depends on whether the" +
                        " current process can write into the directory that is used for global installations. That condition can change if a \"{1,comment:action name}\" action is executed successfully.</p>")
                .format(ActionBeanMessages.autoTranslateEnumMessageRef(InstallationScope.class, InstallationScope.DIRECTORY_WRITABLE),
                        requestPrivilegesName);
    }

    /**
     * {0} gets INSTALLATION_SCOPE_DISPLAY_NAME and {1} and {2} get the two search labels; these
     * static fields are already set when the constructor calls this method.
     */
    @NonLocalized
    private static String getSearchForPreviousInstallationDescription() {
        return ActionBeanMessages
                .buildHtml("set.installation.directory.action.search.for.previous.installation.description", "Search for a previous installation of this application according to the \"{0,comment:property " +
                        "label}\" property.<p>The action can be configured to search additionally in other scopes with the \"{1,comment:property label}\" and \"{2,comment:property label}\" properties</p>")
                .format(INSTALLATION_SCOPE_DISPLAY_NAME,
                        SEARCH_FOR_GLOBAL_INSTALLATIONS_DISPLAY_NAME,
                        SEARCH_FOR_USER_SPECIFIC_INSTALLATIONS_DISPLAY_NAME);
    }
}
