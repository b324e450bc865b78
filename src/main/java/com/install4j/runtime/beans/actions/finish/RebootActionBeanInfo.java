/*
 * Describes the reboot action for both the installer and the uninstaller. The constructor sets its
 * texts, category and class, adds an askUser flag and defaults elevation to NONE. It places the
 * action on the installer's finished screen and the uninstaller's success screen. The class
 * implements no validator, so no property value is checked here.
 */
package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

@com.install4j.runtime.beans.BeanInfo
public class RebootActionBeanInfo extends SystemActionBeanInfo {
    private static final String PROPERTY_ASK_USER = "askUser";

    public RebootActionBeanInfo() {
        super(ActionBeanMessages.message("reboot.action.name", "Reboot computer"), ActionBeanMessages.html("reboot.action.description", "Reboot the computer on Windows and macOS. This action will trigger a reboot that takes place at the end of installation or uninstallation. By default, the user will be asked whether to reboot or not."), ActionCategories.FINAL_OPTIONS, true, false, null, RebootAction.class);
        // The extra true argument is passed along with NONE, the same form the show-file and
        // show-URL actions use.
        this.setDefaultActionElevationType(ActionElevationType.NONE, true);
        this.addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ASK_USER, this.getBeanClass(), ActionBeanMessages.message("reboot.action.ask.user.label", "Ask user"), ActionBeanMessages.html("reboot.action.ask.user.description", "Ask the user whether the reboot should be performed or not.")));
        this.setInstallerTargetScreen(FinishedScreen.class.getName());
        this.setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
    }
}
