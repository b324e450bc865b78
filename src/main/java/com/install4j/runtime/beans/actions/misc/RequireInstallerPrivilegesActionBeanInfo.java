/*
 * Builds the editor metadata for the action that re-acquires, in the uninstaller or a custom
 * application, the privileges obtained during installation. It exposes a single failIfNotObtained
 * flag in the general category. The constructor targets the "#startup" screen for both installer
 * and uninstaller. It also associates LoadResponseFileAction as the startup action, which fits the
 * description's rule that a response file must be loaded before this action has any effect.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class RequireInstallerPrivilegesActionBeanInfo extends SystemActionBeanInfo {
    public RequireInstallerPrivilegesActionBeanInfo() {
        super(ActionBeanMessages.message("require.installer.privileges.action.name", "Require installer privileges"),
                ActionBeanMessages.html("require.installer.privileges.action.description", "Require the same privileges as the ones that were obtained during the installation. On Windows Vista and higher and on macOS, the uninstaller or custom installer application will be restarted with the requested privileges if necessary. This action only has an effect if a \"Load response file\" action is executed previously.<p>Please see the help topic on \"Elevation Of Privileges\" for a detailed discussion of this action.</p>"),
                ActionCategories.MISC, true, false, null, RequireInstallerPrivilegesAction.class);

        // As with the request action, the default elevation type is NONE.
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create("failIfNotObtained", getBeanClass(),
                ActionBeanMessages.message("require.installer.privileges.action.fail.if.not.obtained.label", "Show failure if required privileges cannot be obtained"),
                ActionBeanMessages.html("require.installer.privileges.action.fail.if.not.obtained.description", "If set and the privileges that were obtained in the installer could not be obtained by this action, a failure message will be shown and the installer application will be canceled."))));

        // Both targets use the same "#startup" screen reference string.
        setUninstallerTargetScreen("#startup");
        setInstallerTargetScreen("#startup");
        // Linked by class name string, so renaming LoadResponseFileAction requires no change here,
        // but moving it to another package does.
        setAssociatedStartupAction(LoadResponseFileAction.class.getName());
    }
}
