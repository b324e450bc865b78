/*
 * Describes the check-for-update action by extending DownloadActionBeanInfo, so it inherits the
 * download properties and their validation and adds only a variable property for the result. It
 * overrides the hooks that supply the URL label and description, sets a default URL in
 * initializeBean, and defaults to no elevation.
 */
package com.install4j.runtime.beans.actions.update;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.net.DownloadActionBeanInfo;

@BeanInfo
public class CheckForUpdateActionBeanInfo extends DownloadActionBeanInfo implements BeanInitializer, BeanValidator {

    private static final String PROPERTY_VARIABLE = "variable";

    public CheckForUpdateActionBeanInfo() {
        super(ActionBeanMessages.message("check.for.update.action.name", "Check for update"),
                ActionBeanMessages.html("check.for.update.action.description", "Load the update descriptor from a URL and save it to a variable. If successful, the variable will contain an instance of <tt>com.install4j.api.UpdateDescriptor</tt>"),
                ActionCategories.UPDATE,
                true,
                false,
                null,
                CheckForUpdateAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        // setVariableValueClass ties the chosen variable to UpdateDescriptor, which is the type of
        // value the action stores there.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE,
                getBeanClass(),
                ActionBeanMessages.message("check.for.update.action.variable.label", "Variable"),
                ActionBeanMessages.html("check.for.update.action.variable.description", "The installer variable to which an instance of class <tt>com.install4j.api.UpdateDescriptor</tt> will be saved if the action is successful."),
                "variableName").setVariableValueClass(UpdateDescriptor.class));
    }

    @Override
    protected String getUrlShortDescription() {
        // The description is built from three pieces concatenated in this order: the
        // update-specific HTML, the inherited TEXT_URL_FORMAT text, and a notice about file URLs.
        return ActionBeanMessages.html("check.for.update.action.url.description", "The URL from which the update descriptor for this project can be downloaded. The update descriptor file is automatically created when compiling the project and can be found in the media output directory. ") + TEXT_URL_FORMAT +
                ActionBeanMessages.html("check.for.update.action.file.url.notice", "<p>For testing purposes, you can also use a file URL like <tt>file:/c:/test/updates.xml</tt>.</p>");
    }

    @Override
    protected String getUrlDisplayName() {
        return ActionBeanMessages.message("check.for.update.action.url.label", "Update descriptor URL");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // super.validateBean runs first so the inherited download checks still apply. After that,
        // the variable name must also be non-empty.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_VARIABLE, bean);
    }

    /**
     * The default URL is an expression that names the installer variable updatesUrl and, after the
     * ?: operator, the compiler variable sys.updatesUrl as its alternative.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((CheckForUpdateAction)bean).setUrl("${installer:updatesUrl?:${compiler:sys.updatesUrl}}");
    }
}
