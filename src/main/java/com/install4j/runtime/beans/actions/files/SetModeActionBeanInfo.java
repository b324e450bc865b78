/*
 * Describes the action that sets UNIX access modes. It builds on the recursive-file base and adds
 * the mode string plus a file-target choice that limits which kinds of file are changed.
 * Validation requires a mode on top of the base checks, and an enumeration mapper gives the
 * FileTarget values translated labels.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class SetModeActionBeanInfo extends AbstractRecursiveFileActionBeanInfo {

    // properties
    private static final String PROPERTY_MODE = "mode";
    private static final String PROPERTY_FILE_TARGET = "fileTarget";

    public SetModeActionBeanInfo() {
        super(ActionBeanMessages.message("set.mode.action.name", "Set the UNIX access mode of files and directories"),
                ActionBeanMessages.html("set.mode.action.description", "Sets the UNIX access mode of files and directories. This action has no effect on Windows."),
                SetModeAction.class, ActionCategories.FILE_OPERATIONS);

        // Accepts an octal mode or a symbolic chmod mode. For example, 750 gives the owner rwx
        // (7), the group r-x (5) and others nothing (0). A symbolic mode such as u+x adds execute
        // for the owner, and only the letters r, w, x, u, g and o are supported in it.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_MODE, getBeanClass(), ActionBeanMessages.message("set.mode.action.mode.label","Mode"),
                ActionBeanMessages.html("set.mode.action.mode.description","The mode to be set. This can be an octal mode like <tt>750</tt> or a symbolic mode that can be used with <tt>chmod</tt>, like <tt>u+x</tt>. For the permission flags " +
                        "in the symbolic mode, only <tt>rwxugo</tt> are supported.")));
        // Its FileTarget values get labels from the mapper registered below.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FILE_TARGET, getBeanClass(), ActionBeanMessages.message("set.mode.action.file.target.label","Perform on"),
                ActionBeanMessages.html("set.mode.action.file.target.description","The type of file this action should be performed on.")));

        BeanInfoUtil.addEnumerationMapper(FileTarget.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    protected String getFilesOperationDescription() {
        return ActionBeanMessages.html("set.mode.action.files.description","The files and directories that the access mode should be set for.");
    }

    @Override
    public void validateBean(Bean _bean) throws BeanValidationException {
        // Only mode is required after the base checks; fileTarget is not checked here.
        super.validateBean(_bean);

        checkNotEmpty(PROPERTY_MODE, _bean);
    }
}
