/*
 * Describes the schedule-update action. The constructor registers the action with
 * SystemActionBeanInfo, sets its default elevation to NONE, and adds seven property descriptors,
 * the last three grouped under one error-handling category. These properties cover the installer
 * file and version to schedule, whether to check for a newer installed version, extra installer
 * arguments, and retry limits. validateBean requires only the installer file and the version, so
 * all other properties may stay empty.
 */
package com.install4j.runtime.beans.actions.update;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

@BeanInfo
public class ScheduleUpdateActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String PROPERTY_INSTALLER_FILE = "installerFile";
    private static final String PROPERTY_VERSION = "version";
    private static final String PROPERTY_ARGUMENTS = "arguments";
    private static final String PROPERTY_MAX_TRIES = "maxTries";
    /**
     * The value maxCancelCount is the property name actually used, and it must match the property
     * on ScheduleUpdateAction.
     */
    private static final String PROPERTY_MAX_CANCEL_COUNTS = "maxCancelCount";
    private static final String PROPERTY_RETRY_INHIBITION_MINUTES = "retryInhibitionMinutes";
    private static final String PROPERTY_CHECK_NEWER_VERSION = "checkNewerVersion";
    /**
     * Unlike the other constants, this one holds a display string rather than a property name. It
     * is computed once, when the class is initialized, and passed to setPropertyCategory so the
     * three retry properties share one category.
     */
    private static final String INSTALLATION_ERROR_HANDLING = ActionBeanMessages.message("schedule.update.action.installation.error.handling.category", "Installation Error Handling");

    public ScheduleUpdateActionBeanInfo() {
        super(ActionBeanMessages.message("schedule.update.action.name", "Schedule update installation"),
                ActionBeanMessages.html("schedule.update.action.description", "Schedule a downloaded media file to be started upon the next start of a launcher configured accordingly or by calling UpdateChecker.executeScheduledUpdate()."),
                ActionCategories.UPDATE,
                true,
                false,
                null,
                ScheduleUpdateAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        // installerFile and version are added first, and they are the only two properties that
        // validateBean requires.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INSTALLER_FILE,
                getBeanClass(),
                ActionBeanMessages.message("schedule.update.action.installer.file.label", "Installer file"),
                ActionBeanMessages.html("schedule.update.action.installer.file.description", "The downloaded installer or macOS single bundle archive.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VERSION,
                getBeanClass(),
                ActionBeanMessages.message("schedule.update.action.version.label", "Version"),
                ActionBeanMessages.html("schedule.update.action.version.description", "The version of the new installer.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_CHECK_NEWER_VERSION,
                getBeanClass(),
                ActionBeanMessages.message("schedule.update.action.check.newer.version.label", "Check for newer installation"),
                ActionBeanMessages.html("schedule.update.action.check.newer.version.description", "Check directly before execution of the installation if a newer version has been installed in the meantime.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ARGUMENTS,
                getBeanClass(),
                ActionBeanMessages.message("schedule.update.action.arguments.label", "Installer arguments"),
                ActionBeanMessages.html("schedule.update.action.arguments.description", "Optional additional arguments that should be passed to the installer.")));

        // setPropertyCategory returns the descriptor, which is why the call can be chained
        // straight into addPropertyDescriptor. This descriptor and the next two use the same
        // category string, so they are grouped together.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_MAX_TRIES,
                getBeanClass(),
                ActionBeanMessages.message("schedule.update.action.max.tries.label", "Maximum retries on error"),
                ActionBeanMessages.html("schedule.update.action.max.tries.description", "The maximum number of the times the installer will be executed if an error occurs during installation."))
                .setPropertyCategory(INSTALLATION_ERROR_HANDLING));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_MAX_CANCEL_COUNTS,
                getBeanClass(),
                ActionBeanMessages.message("schedule.update.action.max.cancel.counts.label", "Maximum retries on cancel"),
                ActionBeanMessages.html("schedule.update.action.max.cancel.counts.description", "The maximum number of the times the installer will be executed if it was canceled by the user."))
                .setPropertyCategory(INSTALLATION_ERROR_HANDLING));

        // The value is in minutes, as the label states. For example, a value of 60 means no retry
        // for an hour after an error or cancel event.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_RETRY_INHIBITION_MINUTES,
                getBeanClass(),
                ActionBeanMessages.message("schedule.update.action.retry.inhibition.minutes.label", "Retry inhibition in minutes"),
                ActionBeanMessages.html("schedule.update.action.retry.inhibition.minutes.description", "The duration without retry after an error or cancel event."))
                .setPropertyCategory(INSTALLATION_ERROR_HANDLING));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only these two properties are checked. If the installer-file check throws, the version
        // check is not reached. Retry counts and minutes are not range-checked here, so zero or
        // negative values pass validation.
        checkNotEmpty(PROPERTY_INSTALLER_FILE, bean);
        checkNotEmpty(PROPERTY_VERSION, bean);
    }
}
