/*
 * Describes the update schedule selector form component. The constructor places it among the
 * special selectors, adds one property for the initial schedule and registers an enumeration
 * mapper for UpdateSchedule backed by autoTranslateEnumMessageRef. The component reports itself as
 * focusable and adds no validation of its own.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class UpdateScheduleSelectorComponentBeanInfo extends LeadingLabelComponentBeanInfo {

    private static final String PROPERTY_INITIAL_UPDATE_SCHEDULE = "initialUpdateSchedule";

    public UpdateScheduleSelectorComponentBeanInfo() {
        // A null preferred width is passed on to the superclass.
        super(FormComponentBeanMessages.message("update.schedule.selector.component.name", "Update schedule selector"),
                FormComponentBeanMessages.html("update.schedule.selector.component.description", "Drop-down box that lets the user select an update schedule for your application. You can use the <tt>com.install4j.api.update.UpdateScheduleRegistry</tt> class in your application to check if you should launch an updater. Please see the Javadoc for more information. Please note that simply adding this form component does not automatically launch an updater at regular intervals."), FormComponentCategories.SPECIAL_SELECTORS, null, UpdateScheduleSelectorComponent.class);
        // Unlike the text components' descriptors, this one gets no explicit property category.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_UPDATE_SCHEDULE, getBeanClass(), FormComponentBeanMessages.message("update.schedule.selector.component.initial.update.schedule.label", "Initial update schedule"), FormComponentBeanMessages.html("update.schedule.selector.component.initial.update.schedule.description", "The initially selected update schedule. If the user has already installed the application before, the currently active selection by the user will be selected and this value will be ignored.")));

        // The mapper is registered on this bean info, and autoTranslateEnumMessageRef supplies how
        // each UpdateSchedule value is mapped.
        BeanInfoUtil.addEnumerationMapper(UpdateSchedule.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);
    }

    /**
     * Reports the selector as able to take keyboard focus.
     */
    @Override
    protected boolean isFocusable() {
        return true;
    }
}
