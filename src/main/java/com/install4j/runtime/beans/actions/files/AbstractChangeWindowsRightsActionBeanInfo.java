/*
 * Base class for actions that change Windows access rights on a trustee. The constructor fixes
 * elevated execution and Windows-only use. It does not add any properties itself; a subclass calls
 * `addRightsPropertyDescriptors` to register the access mode, the trustee group, a conditional SID
 * or account-name field, and four right flags, plus the enum mappers for the two enum types. The
 * SID field is a child of the trustee property and is visible only when the trustee is the
 * SID-or-account-name choice. `validateBean` requires it to be non-empty only in that same case.
 */
package com.install4j.runtime.beans.actions.files;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

public abstract class AbstractChangeWindowsRightsActionBeanInfo extends SystemActionBeanInfo {
    /**
     * The descriptor, the visibility setup in `reparent` and `validateBean` all refer to the
     * trustee through this one name.
     */
    private static final String PROPERTY_GROUP = "group";
    private static final String PROPERTY_SID_OR_ACCOUNT_NAME = "sidOrAccountName";

    /**
     * The category label is resolved once, when the class loads, and is reused for every
     * descriptor that `categoryRights` marks.
     */
    private static final String CATEGORY_RIGHTS = ActionBeanMessages.message("category.rights", "Rights");

    protected AbstractChangeWindowsRightsActionBeanInfo(String name, @NonLocalized String description, String category, Class<? extends AbstractChangeWindowsRightsAction> actionClass) {
        // Multiple instances are allowed, installed files are not required, and no sort key is
        // given. A subclass decides the category and the action class.
        super(name, description, category, true, false, null, actionClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
        setWindowsOnly(true);
    }

    /**
     * The constructor never adds these properties, so a subclass must call this to get them. It is
     * final so that the order in which descriptors are added, and the enum mappers, stay the same
     * for every subclass.
     */
    protected final void addRightsPropertyDescriptors() {
        // Access mode is the only descriptor in this method that is not placed in the rights
        // category.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("accessMode", getBeanClass(),
                ActionBeanMessages.message("abstract.change.windows.rights.action.access.mode.label", "Access mode"),
                ActionBeanMessages.html("abstract.change.windows.rights.action.access.mode.description",
                        "The access change mode." +
                                "<ul>" +
                                "<li><b>Grant access: </b>Combines the specified rights with existing rights for the trustee.</li>" +
                                "<li><b>Set access: </b>Set only the specified rights for the trustee.</li>" +
                                "<li><b>Deny access: </b>Combine the specified rights with existing \"deny\" entries for the trustee.</li>" +
                                "<li><b>Revoke access: </b>Remove all existing rights for the trustee. Note that this mode only deletes existing non-inherited \"allow\" entries for the trustee. To prevent access, use the \"Deny access\" mode instead.</li>" +
                                "</ul>")));
        addPropertyDescriptor(categoryRights(Install4JPropertyDescriptor.create(PROPERTY_GROUP, getBeanClass(),
                ActionBeanMessages.message("abstract.change.windows.rights.action.group.label", "Trustee"),
                ActionBeanMessages.html("abstract.change.windows.rights.action.group.description",
                        "The trustee for which the access right should be changed.\n" +
                                "<p>\n" +
                                "Specifies the user or group to which the file system rights should apply. The available options are:\n" +
                                "</p>\n" +
                                "<ul>\n" +
                                "  <li>\n" +
                                "    <b>Authenticated users</b><br/>\n" +
                                "    All users that have successfully logged on to the system. This excludes anonymous or guest sessions.\n" +
                                "    This is equivalent to the Windows built-in group <tt>Authenticated Users</tt>.\n" +
                                "  </li>\n" +
                                "  <li>\n" +
                                "    <b>World</b><br/>\n" +
                                "    All users, including guests and anonymous users. This corresponds to the Windows <tt>Everyone</tt> group.\n" +
                                "  </li>\n" +
                                "  <li>\n" +
                                "    <b>Administrators</b><br/>\n" +
                                "    The built-in Windows group <tt>Administrators</tt>.\n" +
                                "  </li>\n" +
                                "  <li>\n" +
                                "    <b>Users</b><br/>\n" +
                                "    The built-in Windows group <tt>Users</tt>, which includes all standard non-privileged users.\n" +
                                "  </li>\n" +
                                "  <li>" +
                                "    <b>Guests</b><br/>\n" +
                                "    The built-in Windows group <tt>Guests</tt>, typically used for limited access accounts.\n" +
                                "  </li>\n" +
                                "  <li>\n" +
                                "    <b>Original User</b><br/>\n" +
                                "    The user who originally started the installer process. This is relevant if the installer includes a\n" +
                                "    \"Request privileges\" action and the \"Action elevation type\" property of this action is set to\n" +
                                "    \"Elevate to maximum available privileges\".\n" +
                                "  </li>\n" +
                                "  <li>" +
                                "    <b>SID or Account Name</b><br/>\n" +
                                "    Allows specifying a custom security identifier (<tt>SID</tt>) or account name manually in a separate\n" +
                                "    child property. Use this for advanced use cases requiring access control for specific accounts or domain users.\n" +
                                "  </li>\n" +
                                "</ul>"
                ))));
        // The SID field goes through `reparent` instead of `categoryRights`, so it gets a parent
        // and a visibility rule rather than a category.
        addPropertyDescriptor(reparent(Install4JPropertyDescriptor.create(PROPERTY_SID_OR_ACCOUNT_NAME, getBeanClass(),
                ActionBeanMessages.message("abstract.change.windows.rights.action.sid.or.account.name.label", "SID or Account Name"),
                ActionBeanMessages.html("abstract.change.windows.rights.action.sid.or.account.name.description",
                        "The SID in String form or the account name for which the access right should be changed."
                ))));
        addPropertyDescriptor(categoryRights(Install4JPropertyDescriptor.create("read", getBeanClass(),
                ActionBeanMessages.message("abstract.change.windows.rights.action.read.label", "Read"),
                ActionBeanMessages.html("abstract.change.windows.rights.action.read.description",
                        "The right to read the object."
                ))));
        addPropertyDescriptor(categoryRights(Install4JPropertyDescriptor.create("write", getBeanClass(),
                ActionBeanMessages.message("abstract.change.windows.rights.action.write.label", "Write"),
                ActionBeanMessages.html("abstract.change.windows.rights.action.write.description",
                        "The right to write to the object."
                ))));
        addPropertyDescriptor(categoryRights(Install4JPropertyDescriptor.create("execute", getBeanClass(),
                ActionBeanMessages.message("abstract.change.windows.rights.action.execute.label", "Execute"),
                ActionBeanMessages.html("abstract.change.windows.rights.action.execute.description",
                        "The right to execute the object."
                ))));
        addPropertyDescriptor(categoryRights(Install4JPropertyDescriptor.create("all", getBeanClass(),
                ActionBeanMessages.message("abstract.change.windows.rights.action.all.label", "All"),
                ActionBeanMessages.html("abstract.change.windows.rights.action.all.description",
                        "All available rights."
                ))));
        // Both enum types are given a mapper that turns each constant into a translated display
        // text, one mapper per type.
        BeanInfoUtil.addEnumerationMapper(AbstractChangeWindowsRightsAction.AccessMode.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(WindowsGroup.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    /**
     * Makes the descriptor a child of the trustee property and controls its visibility from the
     * trustee's value. It returns the same descriptor so the result can be passed straight to
     * `addPropertyDescriptor`.
     */
    private Install4JPropertyDescriptor reparent(Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTY_GROUP);
        // The value is cast to `WindowsGroup`, so it must be the trustee value. For example, the
        // SID-or-account-name constant makes the field visible, while any other group, or null,
        // hides it.
        descriptor.setVisibilityDiscriminator((bean, value) -> {
            final WindowsGroup group = (WindowsGroup) value;
            return group == WindowsGroup.SID_OR_ACCOUNT_NAME;
        });
        return descriptor;
    }

    /**
     * Sets the rights category in place and returns the same descriptor so calls can be nested
     * inline.
     */
    private static Install4JPropertyDescriptor categoryRights(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_RIGHTS);
        return descriptor;
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // Enum constants are compared by identity. For any other trustee, an empty SID or account
        // name passes validation.
        if (getPropertyValue(PROPERTY_GROUP, bean) == WindowsGroup.SID_OR_ACCOUNT_NAME) {
            checkNotEmpty(PROPERTY_SID_OR_ACCOUNT_NAME, bean);
        }
    }
}
