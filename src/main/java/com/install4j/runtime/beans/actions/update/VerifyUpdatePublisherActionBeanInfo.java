/*
 * Describes the action that checks a downloaded update's code-signing publisher against the
 * current application's. The constructor registers the action with no elevation by default and
 * adds a single installerFile property. validateBean requires that property, and initializeBean
 * gives the bean a default value for it.
 */
package com.install4j.runtime.beans.actions.update;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

import java.io.File;

@BeanInfo
public class VerifyUpdatePublisherActionBeanInfo extends SystemActionBeanInfo implements BeanInitializer, BeanValidator {

    private static final String PROPERTY_INSTALLER_FILE = "installerFile";

    public VerifyUpdatePublisherActionBeanInfo() {
        super(ActionBeanMessages.message("verify.update.publisher.action.name", "Verify update publisher"),
                ActionBeanMessages.html("verify.update.publisher.action.description", "Verify that a downloaded update has a trusted code signature with the same publisher as the current application. On Windows, publisher identities are compared, on macOS, team IDs. If no trusted publisher identity can be established for the current application, no verification is performed."),
                ActionCategories.UPDATE,
                true,
                false,
                null,
                VerifyUpdatePublisherAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INSTALLER_FILE,
                getBeanClass(),
                ActionBeanMessages.message("verify.update.publisher.action.installer.file.label", "Installer file"),
                ActionBeanMessages.html("verify.update.publisher.action.installer.file.description", "The downloaded installer, a macOS DMG, an application bundle or a directory containing exactly one application bundle.")));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the installer file is checked. The default set in initializeBean is a non-empty
        // path, so a bean keeps a value here unless it is cleared.
        checkNotEmpty(PROPERTY_INSTALLER_FILE, bean);
    }

    /**
     * The File wraps the literal expression ${installer:updaterDownloadFile}. Nothing in this
     * method resolves the variable, so the File's path is the expression text itself.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((VerifyUpdatePublisherAction)bean).setInstallerFile(new File("${installer:updaterDownloadFile}"));
    }
}
