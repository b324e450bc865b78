/*
 * Describes the action that sets file modification times. It builds on the recursive-file base,
 * adds a time property, and tightens validation so that a time must be given on top of the base
 * checks.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;

@BeanInfo
public class SetFiletimeActionBeanInfo extends AbstractRecursiveFileActionBeanInfo {

    // properties
    private static final String PROPERTY_TIME = "time";

    public SetFiletimeActionBeanInfo() {
        super(ActionBeanMessages.message("set.filetime.action.name", "Set the modification time of files"), ActionBeanMessages.html("set.filetime.action.description", "Sets the modification time of files."),
                SetFiletimeAction.class, ActionCategories.FILE_OPERATIONS);

        // Unlike the other descriptors in these files, this one is created with a fourth argument,
        // "dateTime", which is passed on to Install4JPropertyDescriptor.create.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_TIME, getBeanClass(), ActionBeanMessages.message("set.filetime.action.time.label","Time"),
                ActionBeanMessages.html("set.filetime.action.time.description","The new modification time."), "dateTime"));
    }

    @Override
    protected String getFilesOperationDescription() {
        return ActionBeanMessages.html("set.filetime.action.files.description","The files and directories that the modification time should be set for.");
    }

    @Override
    public void validateBean(Bean _bean) throws BeanValidationException {
        // The base checks run first, so problems with the file list are reported before a missing
        // time.
        super.validateBean(_bean);

        checkNotEmpty(PROPERTY_TIME, _bean);
    }
}
