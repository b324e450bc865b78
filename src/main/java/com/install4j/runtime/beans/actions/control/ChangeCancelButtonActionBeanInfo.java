/*
 * Describes the action that changes the cancel button's visibility and enabled state. It defaults
 * to no elevation and has one buttonState property. An enumeration mapper gives each ButtonState
 * constant a label built by ActionBeanMessages.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class ChangeCancelButtonActionBeanInfo extends SystemActionBeanInfo {
    public ChangeCancelButtonActionBeanInfo() {
        // It goes in the CONTROL category; multiple instances are allowed, installed files are not
        // required, and there is no sort key.
        super(ActionBeanMessages.message("change.cancel.button.action.name", "Change cancel button state"),
                ActionBeanMessages.html("change.cancel.button.action.description",
                    "Changes the visibility and the enabled state of the cancel button. This action works in GUI mode as well as in unattended mode when the <tt>-splash</tt> option has been passed on the command line and" +
                            " the simple unattended progress dialog with a cancel button is shown."), ActionCategories.CONTROL, true, false, null,
                ChangeCancelButtonAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE);
        // The property name is written inline rather than as a constant, so it must be kept in
        // step with the action's property by hand.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("buttonState", getBeanClass(), ActionBeanMessages.message("change.cancel.button.action.button.state.label", "Button state"), ActionBeanMessages.html("change.cancel.button.action.button.state.description", "The new button state for the cancel button.")));
        // The method reference supplies a message reference for each ButtonState constant, in the
        // same way as for InstallationScope in the set-installation-directory info.
        BeanInfoUtil.addEnumerationMapper(ButtonState.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }
}
