/*
 * Describes the action that reads a text file into an installer variable. It extends
 * SystemActionBeanInfo directly, so it does not get the ELEVATE default set by the text-modify
 * base. It registers its own single file, encoding, target variable name and array flag.
 * Validation requires a file and a variable name; a missing file at run time only leaves the
 * variable unset.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class ReadTextFromFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * These constants name the same properties as the literals the constructor registers;
     * validateBean uses the constants.
     */
    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_ENCODING = "encoding";
    private static final String PROPERTY_VARIABLE_NAME = "variableName";
    private static final String PROPERTY_SAVE_AS_ARRAY = "saveAsArray";

    public ReadTextFromFileActionBeanInfo() {
        // Multiple instances allowed, installed files not required, and no sort key.
        super(ActionBeanMessages.message("read.text.from.file.action.name", "Read text from file"),
                ActionBeanMessages.html("read.text.from.file.action.description", "Read the content of a text file and save it to an installer variable. The variable value will be of type <tt>String</tt>."),
                ActionCategories.TEXT_FILES, true, false, null, ReadTextFromFileAction.class);

        // A single file, with FILES_ONLY excluding directories.
        addPropertyDescriptor(FilePropertyDescriptor.create("file", getBeanClass(),
                ActionBeanMessages.message("read.text.from.file.action.file.label", "File"),
                ActionBeanMessages.html("read.text.from.file.action.file.description", "The file from which the text should be read. If the file does not exist, the variable value will not be set."),
                FileSelectionMode.FILES_ONLY));

        // Encoding is added through the shared BeanInfoUtil helper under its own label, rather
        // than through addCommonProperties.
        BeanInfoUtil.addEncodingProperty(this, "encoding", null, ActionBeanMessages.message("read.text.from.file.action.encoding.label", "File encoding"));

        // Passes "variableName" as the fourth argument, in the same position where the modify
        // actions pass "multiline".
        addPropertyDescriptor(Install4JPropertyDescriptor.create("variableName", getBeanClass(),
                ActionBeanMessages.message("read.text.from.file.action.variable.name.label", "Variable name"),
                ActionBeanMessages.html("read.text.from.file.action.variable.name.description", "The name of the variable whose value will be set to the text content of the file. If the file cannot be found, the variable value will not be set."),
                "variableName"));

        // When selected, the variable receives a String[] of lines instead of a single String.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("saveAsArray", getBeanClass(),
                ActionBeanMessages.message("read.text.from.file.action.save.as.array.label", "Save as string array"),
                ActionBeanMessages.html("read.text.from.file.action.save.as.array.description", "If selected, the text will be split into separate lines and saved as a value of type <tt>String[]</tt>.")));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The file is checked before the variable name.
        checkNotEmpty(PROPERTY_FILE, bean);
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }
}
