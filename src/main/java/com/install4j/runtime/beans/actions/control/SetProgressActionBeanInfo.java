/*
 * Describes the set-progress action: one enumerated change-type property and three numeric
 * properties whose visibility depends on it. Each dependent property goes through reparent, which
 * nests it under progressChangeType and installs a discriminator listing the change types that use
 * it. The enum itself is registered with an enumeration mapper whose labels come from
 * ActionBeanMessages::autoTranslateEnumMessageRef.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import static com.install4j.runtime.beans.actions.ActionBeanMessages.html;
import static com.install4j.runtime.beans.actions.ActionBeanMessages.message;

@BeanInfo
public class SetProgressActionBeanInfo extends SystemActionBeanInfo {
    private static final String PROPERTY_PROGRESS_CHANGE_TYPE = "progressChangeType";
    private static final String PROPERTY_PERCENT_VALUE = "percentValue";
    private static final String PROPERTY_TIMER_PERIOD = "timerPeriod";
    private static final String PROPERTY_TIMER_MAX_PERCENT_VALUE = "timerMaxPercentValue";

    public SetProgressActionBeanInfo() {
        super(message("set.progress.action.name", "Set the progress bar"),
                html("set.progress.action.description", "Change the value of the progress bar or set it to indeterminate mode."),
                ActionCategories.CONTROL,
                true,
                false,
                null,
                SetProgressAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PROGRESS_CHANGE_TYPE, getBeanClass(),
                message("set.progress.action.progress.change.type.label", "Type of change"), html("set.progress.action.progress.change.type.description", "Change the progress bar either to a percentage value, add progress, set it to indeterminate mode, start a timer, or return from indeterminate mode and show the last percentage value.")));

        // The percent value serves two change types. It is visible for ADD_PERCENT and SET_PERCENT
        // and hidden for SET_TIMER or any other value.
        addPropertyDescriptor(reparent(Install4JPropertyDescriptor.create(PROPERTY_PERCENT_VALUE, getBeanClass(),
                message("set.progress.action.percent.value.label", "Percent value"), html("set.progress.action.percent.value.description", "The progress value from 0 to 100. This property is only used when a percentage value is set or added.")), ProgressChangeType.ADD_PERCENT, ProgressChangeType.SET_PERCENT));

        // The timer period and the timer maximum below both depend only on SET_TIMER. Because a
        // single change type is selected, they appear together and never alongside the percent
        // value.
        addPropertyDescriptor(reparent(Install4JPropertyDescriptor.create(PROPERTY_TIMER_PERIOD, getBeanClass(),
                message("set.progress.action.timer.period.label", "Timer period"), html("set.progress.action.timer.period.description", "The time in milliseconds for one percent. This property is only used when the timer is started.")), ProgressChangeType.SET_TIMER));

        addPropertyDescriptor(reparent(Install4JPropertyDescriptor.create(PROPERTY_TIMER_MAX_PERCENT_VALUE, getBeanClass(),
                message("set.progress.action.timer.max.percent.value.label", "Timer maximum value"), html("set.progress.action.timer.max.percent.value.description", "The maximum progress value to be set by the timer. This property is only used when the timer is started.")), ProgressChangeType.SET_TIMER));

        // Registers ProgressChangeType with this bean info, so the change-type property gets its
        // enum labels through the translation method reference.
        BeanInfoUtil.addEnumerationMapper(ProgressChangeType.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    // Shows the descriptor only when the change type is one of the given types
    private Install4JPropertyDescriptor reparent(Install4JPropertyDescriptor descriptor, final ProgressChangeType ... progressChangeTypes) {
        // The parent is fixed to progressChangeType, so the discriminator value handed to the
        // lambda below is expected to be a ProgressChangeType.
        descriptor.setParentProperty(PROPERTY_PROGRESS_CHANGE_TYPE);
        descriptor.setVisibilityDiscriminator((bean, discriminatorValue) -> {
            // A null value passes the cast and then matches no listed type, so the property stays
            // hidden.
            ProgressChangeType changeType = (ProgressChangeType) discriminatorValue;
            // This is a linear scan using identity comparison, which is sufficient because enum
            // constants are singletons. For example, with types {ADD_PERCENT, SET_PERCENT} and the
            // value SET_PERCENT, the second iteration returns true.
            for (ProgressChangeType type : progressChangeTypes) {
                if (changeType == type) {
                    return true;
                }
            }
            // This line is also reached when no types were passed, which would hide the property
            // for every change type.
            return false;
        });
        return descriptor;
    }
}
