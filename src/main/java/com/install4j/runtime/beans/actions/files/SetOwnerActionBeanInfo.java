/*
 * Describes a recursive file action that sets the owner, and optionally the group, of files and
 * directories. The constructor hands the texts, the action class and the category to the
 * recursive-file superclass and registers one owner property. Validation adds an owner check on
 * top of the superclass checks.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;

@com.install4j.runtime.beans.BeanInfo
public class SetOwnerActionBeanInfo extends AbstractRecursiveFileActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_OWNER = "owner";

    public SetOwnerActionBeanInfo() {
        super(ActionBeanMessages.message("set.owner.action.name", "Set the owner of files and directories"), ActionBeanMessages.html("set.owner.action.description", "Sets the owner and optionally the group of files and directories. This action has no effect on Windows."), SetOwnerAction.class, ActionCategories.FILE_OPERATIONS);
        // The owner is a single free-text value in the user:group form shown in its description. A
        // value such as :staff changes only the group.
        this.addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_OWNER, this.getBeanClass(), ActionBeanMessages.message("set.owner.action.owner.label", "Owner"), ActionBeanMessages.html("set.owner.action.owner.description", "The owner to be set. If you want to set the group, too, please add it with a colon (example: <tt>user:group</tt>). To only change the group, prefix the group name with a colon (example: <tt>:group</tt>).")));
    }

    @Override
    protected String getFilesOperationDescription() {
        return ActionBeanMessages.html("set.owner.action.files.description", "The files and directories that the owner should be set for.");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The superclass validation runs first, so whatever checks the recursive-file superclass
        // performs still apply before the owner is checked.
        super.validateBean(bean);
        this.checkNotEmpty(PROPERTY_OWNER, bean);
    }
}
