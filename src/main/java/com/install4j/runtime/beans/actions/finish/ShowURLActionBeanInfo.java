/*
 * Declares the action that opens a URL in the default browser at the end of installation or
 * uninstallation. The constructor registers a urlSpec property and targets both the installer's
 * finished screen and the uninstaller's success screen. By default it skips unattended runs.
 * Validation works in two steps: an emptiness check, then a URL check through BeanInfoUtil.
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
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

@com.install4j.runtime.beans.BeanInfo
public class ShowURLActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final Class<ShowURLAction> BEAN_CLASS = ShowURLAction.class;
    private static final String PROPERTY_URL_SPEC = "urlSpec";

    public ShowURLActionBeanInfo() {
        super(ActionBeanMessages.message("show.url.action.name", "Show URL"), ActionBeanMessages.html("show.url.action.description", "Show a URL in the default browser. This action is intended to be placed on the \"Finish\" or the \"Uninstallation success\" screen.") + BeanInfoUtil.getUnelevationDescription(), ActionCategories.FINAL_OPTIONS, true, true, null, BEAN_CLASS);
        this.setDefaultActionElevationType(ActionElevationType.NONE, true);
        this.addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_URL_SPEC, this.getBeanClass(), "URL", "The URL that will be shown."));
        this.setInstallerTargetScreen(FinishedScreen.class.getName());
        this.setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
        // No associated confirmation is set here, unlike the show-file and execute-launcher
        // actions, while the unattended condition is the same.
        this.setDefaultConditionExpression("!context.isUnattended()");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Emptiness is checked before the URL form, so checkUrl only sees a value once the
        // non-empty check has passed.
        this.checkNotEmpty(PROPERTY_URL_SPEC, bean);
        BeanInfoUtil.checkUrl(PROPERTY_URL_SPEC, this, bean);
    }
}
