/*
 * Declares the editor metadata for an action that starts an installed launcher from the finish
 * screen. The constructor sets the texts, category and bean class, then registers the launcher and
 * arguments properties. It also targets the installer's finished screen, attaches a confirmation
 * text and sets a default condition. validateBean requires that a launcher is chosen.
 */
package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.screens.FinishedScreen;

@com.install4j.runtime.beans.BeanInfo
public class ExecuteLauncherActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final Class<ExecuteLauncherAction> BEAN_CLASS = ExecuteLauncherAction.class;
    private static final String PROPERTY_LAUNCHER_ID = "launcherId";
    private static final String PROPERTY_ARGUMENTS = "arguments";

    public ExecuteLauncherActionBeanInfo() {
        super(ActionBeanMessages.message("execute.launcher.action.name", "Execute launcher"), ActionBeanMessages.html("execute.launcher.action.description", "Execute an installed launcher and return immediately. This action is intended to be placed on the \"Finish\" screen. A confirmation can be added automatically to the \"Finish\" screen.") + BeanInfoUtil.getUnelevationDescription(), ActionCategories.FINAL_OPTIONS, true, true, null, BEAN_CLASS);
        // Uses the one-argument form, unlike the reboot, show-file and show-URL actions, which
        // pass an extra true with NONE. This matches the unelevation notice appended to the
        // description.
        this.setDefaultActionElevationType(ActionElevationType.NONE);
        // The trailing nonServiceLauncher argument is passed as a hint for the launcher chooser.
        // The description says service launchers are not shown.
        this.addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_LAUNCHER_ID, this.getBeanClass(), "Launcher", "The launcher that will be executed. Service launchers are not shown.", "nonServiceLauncher"));
        this.addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ARGUMENTS, this.getBeanClass(), "Arguments", "The arguments passed to the launcher." + BeanInfoUtil.ARGUMENTS_NOTICE));
        this.setInstallerTargetScreen(FinishedScreen.class.getName());
        // The confirmation is an i18n reference whose argument is the compiler variable
        // sys.fullName, so the message is built around the full name. The two remaining arguments
        // are passed as null.
        this.setAssociatedConfirmation("${i18n:RunEntryExec(\"${compiler:sys.fullName}\")}", null, null);
        // By default the action runs only when the context is not unattended.
        this.setDefaultConditionExpression("!context.isUnattended()");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the launcher id is checked; the arguments property may stay empty.
        this.checkNotEmpty(PROPERTY_LAUNCHER_ID, bean);
    }
}
