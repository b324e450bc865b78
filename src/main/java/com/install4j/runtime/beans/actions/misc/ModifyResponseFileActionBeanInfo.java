/*
 * Builds the editor metadata for the action that updates variables in an existing response file.
 * It reuses the superclass setup for writing response files and adds one "addVariables" property.
 * The overridden reparentOptionalWrite hook places the descriptor handed over by the superclass
 * under addVariables, so that setting appears as its child.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class ModifyResponseFileActionBeanInfo extends AbstractWriteResponseFileActionBeanInfo {
    private static final String PROPERTY_ADD_VARIABLES = "addVariables";

    public ModifyResponseFileActionBeanInfo() {
        super(ActionBeanMessages.message("modify.response.file.action.name", "Modify a response file"),
                ActionBeanMessages.html("modify.response.file.action.description", "Update all variables in an existing response file. The action does not delete variables in the response file for which no installer variables are defined, but keeps them as they are.<p>This action is useful for updating a response file from a custom installer application, where not all installer variables are available.</p>"),
                ModifyResponseFileAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ADD_VARIABLES, getBeanClass(), ActionBeanMessages.message("modify.response.file.action.add.variables.label", "Add response file variables"), ActionBeanMessages.html("modify.response.file.action.add.variables.description", "If selected, the specified response file variables are added to the response file. Otherwise, only the existing definitions in the response file are updated with their current values.")));
    }

    /**
     * Returns the descriptor as re-parented by BeanInfoUtil.reparent; the name passed must match
     * the property registered in the constructor.
     */
    @Override
    protected Install4JPropertyDescriptor reparentOptionalWrite(Install4JPropertyDescriptor descriptor) {
        return BeanInfoUtil.reparent(PROPERTY_ADD_VARIABLES, descriptor);
    }
}
