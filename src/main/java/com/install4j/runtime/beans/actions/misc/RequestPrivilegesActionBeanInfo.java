/*
 * Builds the editor metadata for the action that requests elevated privileges, with separate
 * property groups for Windows, macOS, Linux and Unix. Windows and macOS each get obtain-if-admin,
 * obtain-if-normal and fail-if-not-obtained flags. Linux uses a PrivilegeRequirement value with a
 * nested failure flag that is shown only for OBTAIN, and Unix has a single flag. Shared HTML
 * snippets are built once as static fields and joined into several descriptions. The constructor
 * also maps PrivilegeRequirement to translated labels and names RequireInstallerPrivilegesAction
 * as the uninstaller startup action.
 */
package com.install4j.runtime.beans.actions.misc;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class RequestPrivilegesActionBeanInfo extends SystemActionBeanInfo {
    /**
     * Passed to the superclass constructor as the display name.
     */
    public static final String NAME = ActionBeanMessages.message("request.privileges.action.name", "Request privileges");
    /**
     * Used both as the Linux descriptor's name and as the parent of failIfNotObtainedLinux; the
     * two uses must stay identical.
     */
    private static final String LINUX_PRIVILEGE_REQUIREMENT = "linuxPrivilegeRequirement";

    /**
     * The leading space lets the text be appended straight after another sentence. For example,
     * FAIL_IF_NOT_OBTAINED_TEXT + FAILURE_STRATEGY_TEXT reads "...will be canceled. This property
     * overrides...".
     */
    @NonLocalized
    private static final String FAILURE_STRATEGY_TEXT = ActionBeanMessages.html("request.privileges.action.failure.strategy.notice", " This property overrides the \"Failure strategy\" property of the action. A separate property is necessary since the behavior can be configured differently for Windows, macOS and Unix.");
    /**
     * Reused as the first part of the Windows, macOS and Linux failure-flag descriptions.
     */
    @NonLocalized
    private static final String FAIL_IF_NOT_OBTAINED_TEXT = ActionBeanMessages.html("request.privileges.action.fail.if.not.obtained.description", "If selected and the privileges required above could not be obtained a failure message will be shown and the installation will be canceled.");

    public RequestPrivilegesActionBeanInfo() {
        super(NAME, ActionBeanMessages.html("request.privileges.action.description", "Requests configurable administrator privileges. On Windows Vista and higher and on macOS, the installer will be restarted with the requested privileges or a helper process will be created that can perform certain actions in a privileged context. When you restart the installer, you should not install files before this action.<p>Please see the help topic on \"Elevation Of Privileges\" for a detailed discussion of this action.</p>"),
                ActionCategories.MISC, true, false, null, RequestPrivilegesAction.class);

        // The action itself defaults to the NONE elevation type.
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        // Each Windows property is wrapped with categoryWindows to group it. The property names
        // are string literals and must match the bean's properties.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create("obtainIfAdminWin", getBeanClass(),
                ActionBeanMessages.message("request.privileges.action.obtain.if.admin.win.label","Try to obtain full privileges if admin user"),
                ActionBeanMessages.html("request.privileges.action.obtain.if.admin.win.description", "If selected and the user is an admin user with limited privileges on Vista and higher, the action will try to start a new process with full privileges."))));

        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create("obtainIfNormalWin", getBeanClass(),
                ActionBeanMessages.message("request.privileges.action.obtain.if.normal.win.label", "Try to obtain full privileges if normal user"),
                ActionBeanMessages.html("request.privileges.action.obtain.if.normal.win.description", "If selected and the user is a non-admin user, the action will either try to start a new process with full privileges on Vista and higher or fail on previous versions of Windows."))));

        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create("failIfNotObtainedWin", getBeanClass(),
                ActionBeanMessages.message("request.privileges.action.fail.if.not.obtained.win.label", "Show failure if requested privileges cannot be obtained"),
                FAIL_IF_NOT_OBTAINED_TEXT + FAILURE_STRATEGY_TEXT)));

        // The macOS descriptors mirror the three Windows ones, grouped with categoryMacos.
        addPropertyDescriptor(CategoryUtil.categoryMacos(Install4JPropertyDescriptor.create("obtainIfAdminMac", getBeanClass(),
                ActionBeanMessages.message("request.privileges.action.obtain.if.admin.mac.label", "Try to obtain root privileges if admin user"),
                ActionBeanMessages.html("request.privileges.action.obtain.if.admin.mac.description", "If selected and the user is an admin user, the action will try to start a new process with root privileges. The user will have to enter his password."))));

        addPropertyDescriptor(CategoryUtil.categoryMacos(Install4JPropertyDescriptor.create("obtainIfNormalMac", getBeanClass(),
                ActionBeanMessages.message("request.privileges.action.obtain.if.normal.mac.label", "Try to obtain root privileges if normal user"),
                ActionBeanMessages.html("request.privileges.action.obtain.if.normal.mac.description", "If selected and the user is a non-admin user, the action will try to start a new process with root privileges. The user will have to enter the password of an admin account."))));

        addPropertyDescriptor(CategoryUtil.categoryMacos(Install4JPropertyDescriptor.create("failIfNotObtainedMac", getBeanClass(),
                ActionBeanMessages.message("request.privileges.action.fail.if.not.obtained.mac.label", "Show failure if requested privileges cannot be obtained"),
                FAIL_IF_NOT_OBTAINED_TEXT + FAILURE_STRATEGY_TEXT)));

        // The description is built from three parts in order: the main sentence, the
        // failure-strategy note, and the notice that quotes the translated OBTAIN label.
        addPropertyDescriptor(CategoryUtil.categoryLinux(Install4JPropertyDescriptor.create(LINUX_PRIVILEGE_REQUIREMENT, getBeanClass(),
                ActionBeanMessages.message("request.privileges.action.linux.privilege.requirement.label", "Linux privilege requirement"),
                ActionBeanMessages.html("request.privileges.action.linux.privilege.requirement.description", "If set to \"Root\" the installer must be started as root, otherwise a failure message will be shown, and the installation will be canceled.") +
                        FAILURE_STRATEGY_TEXT + getObtainPrivilegesNotice())));

        // This descriptor is not wrapped in categoryLinux; it is placed under
        // linuxPrivilegeRequirement instead. It is visible only when the discriminator's second
        // argument is the OBTAIN constant, and == suffices because enum constants are singletons.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("failIfNotObtainedLinux", getBeanClass(),
                ActionBeanMessages.message("request.privileges.action.fail.if.not.obtained.linux.label", "Show failure if requested privileges cannot be obtained"),
                FAIL_IF_NOT_OBTAINED_TEXT + FAILURE_STRATEGY_TEXT)
                .setParentProperty(LINUX_PRIVILEGE_REQUIREMENT).setVisibilityDiscriminator((bean, o) -> o == PrivilegeRequirement.OBTAIN));

        // Unix has no obtain options, only this failure flag.
        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create("failIfNotRootUnix", getBeanClass(),
                ActionBeanMessages.message("request.privileges.action.fail.if.not.root.unix.label", "Show failure if current user is not root"),
                ActionBeanMessages.html("request.privileges.action.fail.if.not.root.unix.description", "If selected and the current user is not root a failure message will be shown and the installation will be canceled.") + FAILURE_STRATEGY_TEXT)));

        // getObtainPrivilegesNotice uses the same translator, so the notice quotes the label the
        // user sees in the choice list.
        BeanInfoUtil.addEnumerationMapper(PrivilegeRequirement.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);

        // The uninstaller runs RequireInstallerPrivilegesAction at startup, referenced by its
        // class name string.
        setUninstallerStartupAction(RequireInstallerPrivilegesAction.class.getName());
    }

    @NonLocalized
    private static String getObtainPrivilegesNotice() {
        // Called from the constructor, so it is static. The translated OBTAIN label fills {0}; for
        // example, a label "Obtain" yields "If set to \"Obtain\" the installer will start a helper
        // process...".
        String obtainText = ActionBeanMessages.autoTranslateEnumMessageRef(PrivilegeRequirement.class, PrivilegeRequirement.OBTAIN);
        return ActionBeanMessages.buildHtml("request.privileges.action.linux.privilege.requirement.obtain.notice", "<p>If set to \"{0,comment:privilege requirement label}\" the installer will start a helper process with pkexec in GUI mode and with sudo or su in console mode.</p>").format(obtainText);
    }
}
