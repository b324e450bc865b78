/*
 * Describes the uninstall-files action. Its name comes from
 * BeanInfoUtil.UNINSTALL_FILES_ACTION_NAME, which is also filled into its own description. By
 * default it runs elevated, it uses the uninstall icons, and it targets the uninstallation screen.
 */
package com.install4j.runtime.beans.actions;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.FilesBeanUtil;
import com.install4j.runtime.beans.screens.UninstallationScreen;

@BeanInfo
public class UninstallFilesActionBeanInfo extends SystemActionBeanInfo {
    public UninstallFilesActionBeanInfo() {
        // The description's {0} placeholder is filled with the same name constant, so the advice
        // to move process-launching actions before this action names it exactly as displayed;
        // multiple instances are not allowed.
        super(BeanInfoUtil.UNINSTALL_FILES_ACTION_NAME,
                ActionBeanMessages.buildHtml("uninstall.files.action.description", "Uninstall all installed files.<p>If a bundled JRE is present, that JRE will be removed after this action is run. This means that some operations, like launching a process, will not be possible anymore and result in an error. Such actions need to be moved before the \"{0,comment:uninstall files action name}\".</p>")
                        .format(BeanInfoUtil.UNINSTALL_FILES_ACTION_NAME), null,
                false, false, null, UninstallFilesAction.class);

        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        FilesBeanUtil.addUninstallIcons(this);

        setUninstallerTargetScreen(UninstallationScreen.class.getName());
    }
}
