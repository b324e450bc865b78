/*
 * Describes the sleep action with a single sleep-time property and validates it as a
 * BeanValidator. The only rule validateBean enforces is that the sleep time must not be negative.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

import static com.install4j.runtime.beans.actions.ActionBeanMessages.html;
import static com.install4j.runtime.beans.actions.ActionBeanMessages.message;

@BeanInfo
public class SleepActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String PROPERTY_SLEEP_TIME_MS = "sleepTimeMs";

    public SleepActionBeanInfo() {
        super(
                message("sleep.action.name", "Sleep"),
                html("sleep.action.description", "Sleep a specified number of milliseconds. This is useful to ensure that a progress screen is displayed for at least a certain period of time."),
                ActionCategories.CONTROL,
                true,
                false,
                null,
                SleepAction.class);

        setDefaultActionElevationType(ActionElevationType.NONE, true);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SLEEP_TIME_MS, getBeanClass(),
                message("sleep.action.sleep.time.ms.label", "Sleep time"), html("sleep.action.sleep.time.ms.description", "The sleep time in milliseconds.")));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The cast assumes the validated bean is a SleepAction, which is the class passed to the
        // constructor as this bean info's action class.
        SleepAction sleepAction = (SleepAction) bean;

        // Zero is accepted. For example, -1 throws a BeanValidationException carrying the message
        // below, while 0 or 500 pass.
        if (sleepAction.getSleepTimeMs() < 0) {
            throw new BeanValidationException(message("sleep.action.validation.sleep.time", "The sleep time must be a value of 0 or greater."));
        }
    }
}
