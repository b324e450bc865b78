/*
 * Describes the set-messages action to the install4j configuration: its name, description, control
 * category, action class and four properties. Each message text property is nested under a toggle
 * property through setParentProperty, which gives two independent toggle-and-text pairs, one for
 * status and one for detail. Each toggle is added before its message.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

import static com.install4j.runtime.beans.actions.ActionBeanMessages.html;
import static com.install4j.runtime.beans.actions.ActionBeanMessages.message;
import static com.install4j.runtime.beans.common.CategoryUtil.categoryGeneral;

@BeanInfo
public class SetMessageActionBeanInfo extends SystemActionBeanInfo {
    /**
     * Each name is passed to Install4JPropertyDescriptor.create together with getBeanClass(), so
     * it has to name a property of SetMessageAction; renaming one here alone breaks that link.
     */
    private static final String PROPERTY_STATUS_MESSAGE = "statusMessage";
    private static final String PROPERTY_DETAIL_MESSAGE = "detailMessage";
    private static final String PROPERTY_USE_STATUS = "useStatus";
    private static final String PROPERTY_USE_DETAIL = "useDetail";


    public SetMessageActionBeanInfo() {
        super(
                message("set.message.action.name", "Set messages"),
                html("set.message.action.description", "Sets the messages in the progress interface."),
                ActionCategories.CONTROL,
                true,
                false,
                null,
                SetMessageAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        // The toggles go through categoryGeneral, but the message descriptors below do not; they
        // are placed by nesting them under their toggle instead.
        addPropertyDescriptor(categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_USE_STATUS, getBeanClass(),
                message("set.message.action.use.status.label", "Use status"),
                html("set.message.action.use.status.description", "If the status message should be set."))));
        Install4JPropertyDescriptor statusMessageDescriptor = Install4JPropertyDescriptor.create(PROPERTY_STATUS_MESSAGE, getBeanClass(),
                message("set.message.action.status.message.label", "Status message"),
                html("set.message.action.status.message.description", "The status message."));
        // The parent is set before addPropertyDescriptor, so the status message is already nested
        // under useStatus when it is registered.
        statusMessageDescriptor.setParentProperty(PROPERTY_USE_STATUS);
        addPropertyDescriptor(statusMessageDescriptor);

        addPropertyDescriptor(categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_USE_DETAIL, getBeanClass(),
                message("set.message.action.use.detail.label", "Use detail"),
                html("set.message.action.use.detail.description", "If the detail message should be set."))));
        Install4JPropertyDescriptor detailMessageDescriptor = Install4JPropertyDescriptor.create(PROPERTY_DETAIL_MESSAGE, getBeanClass(),
                message("set.message.action.detail.message.label", "Detail message"),
                html("set.message.action.detail.message.description", "The detail message."));
        // The detail message is paired with useDetail in the same way, separate from the status
        // pair, so either message can be configured without the other.
        detailMessageDescriptor.setParentProperty(PROPERTY_USE_DETAIL);
        addPropertyDescriptor(detailMessageDescriptor);
    }
}
