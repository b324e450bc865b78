/*
 * Describes the ZIP modification action to the bean framework. It adds a list of nested actions
 * that work inside the temporarily extracted archive, along with the compression method for files
 * added by those actions. The list's keys change how nested bean infos show their properties, and
 * a fixed set of classes limits which actions can be nested.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beaninfo.ActionListPropertyDescriptor;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionUtil;
import com.install4j.runtime.beans.actions.control.RunScriptAction;
import com.install4j.runtime.beans.actions.control.SetProgressAction;
import com.install4j.runtime.beans.actions.control.SetVariableAction;
import com.install4j.runtime.beans.actions.control.SleepAction;
import com.install4j.runtime.beans.actions.properties.AbstractPropertiesFileAction;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class ModifyZipFileActionBeanInfo extends AbstractModifyZipFileActionBeanInfo {
    // properties
    private static final String PROPERTY_ACTION_LIST = "actionList";
    private static final String PROPERTY_NEW_FILE_METHOD = "newFileMethod";

    public ModifyZipFileActionBeanInfo() {
        super(ActionBeanMessages.message("modify.zip.file.action.name", "Modify a ZIP file"),
                ActionBeanMessages.html("modify.zip.file.action.description","Modify the contents of a ZIP file with a configurable list of actions."), ModifyZipFileAction.class);

        // Nested actions receive the keys "noRollback" and "archive". For example,
        // DeleteFileActionBeanInfo hides its backup flag because of "noRollback", while CreateZip
        // and ExtractZip show their root properties because of "archive". Only the listed classes
        // are allowed. Because ModifyZipFileAction is among them, modify actions can be nested
        // within one another.
        addPropertyDescriptor(ActionListPropertyDescriptor.create(PROPERTY_ACTION_LIST, getBeanClass(), ActionBeanMessages.message("modify.zip.file.action.action.list.label","Modification actions"),
                ActionBeanMessages.html("modify.zip.file.action.action.list.description", "The actions that modify the contents of the ZIP file. All actions operate in the root directory of the temporarily extracted ZIP file, except where configurable otherwise.<p>The \"Copy files and directories\" action can be used to copy files into or from the archive, the \"Delete files and directories\" action is used for removing files. All actions for modifying text files, XML files, property files and ZIP files are also supported.</p>"))
                .setActionKeys(new String[]{"noRollback", "archive"})
                .setAllowedActionClasses(new Class[]{DeleteFileAction.class, CopyFileAction.class, CreateZipFileAction.class,
                        SetFiletimeAction.class, AbstractModifyFileAction.class, AbstractPropertiesFileAction.class,
                        SetProgressAction.class, RunScriptAction.class, SetVariableAction.class, ExtractZipFileAction.class, ModifyZipFileAction.class, SleepAction.class}));
        // Applies only to new files, as the description says. The shared compression notice is
        // appended just as in CreateZipFileActionBeanInfo.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_NEW_FILE_METHOD, getBeanClass(), ActionBeanMessages.message("modify.zip.file.action.new.file.method.label","ZIP method for new files"),
                ActionBeanMessages.html("modify.zip.file.action.new.file.method.description","The compression method for new files.") + ActionUtil.COMPRESSION_METHOD_NOTICE));

        // Maps the ZipMethod values of newFileMethod to translated labels.
        BeanInfoUtil.addEnumerationMapper(ZipMethod.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }
}
