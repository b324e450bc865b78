/*
 * Describes the write-text-file action to the install4j bean framework. The constructor registers
 * the action's name, description, category and class with SystemActionBeanInfo, sets its default
 * elevation, and then adds one property descriptor for each configurable property. Each descriptor
 * binds a property name from the constants below to the class returned by getBeanClass(), with a
 * label and HTML description looked up by message key. validateBean checks only the file and text
 * properties, so encoding, escaped, append and logText may be left empty.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.api.beaninfo.ActionElevationType;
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

@BeanInfo
public class WriteTextFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * These strings name properties of WriteTextFileAction, the bean class passed to the
     * superclass, so each one must match a property of that class. They are used both in the
     * constructor and in validateBean.
     */
    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_TEXT = "text";
    private static final String PROPERTY_ENCODING = "encoding";
    private static final String PROPERTY_ESCAPED = "escaped";
    private static final String PROPERTY_APPEND = "append";
    private static final String PROPERTY_LOG_TEXT = "logText";

    public WriteTextFileActionBeanInfo() {
        super(ActionBeanMessages.message("write.text.file.action.name", "Write text to a file"),
                ActionBeanMessages.html("write.text.file.action.description", "Write text to a new file or append text to an existing file."),
                ActionCategories.TEXT_FILES,
                true,
                true,
                null,
                WriteTextFileAction.class);

        // This action defaults to ELEVATE, unlike the update actions in this document, which all
        // pass NONE.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        // FILES_ONLY limits the selection for this property to files, not directories.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE,
                getBeanClass(),
                ActionBeanMessages.message("write.text.file.action.file.label", "File"),
                ActionBeanMessages.html("write.text.file.action.file.description", "The file that the text should be appended to. If it doesn't exist it will be created."),
                FileSelectionMode.FILES_ONLY));

        // The extra "multiline" argument, which no other descriptor in this class passes, marks
        // the text property as multiline.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_TEXT,
                getBeanClass(),
                ActionBeanMessages.message("write.text.file.action.text.label", "Text"),
                ActionBeanMessages.html("write.text.file.action.text.description", "The text that should be appended."),
                "multiline"));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ENCODING,
                getBeanClass(),
                ActionBeanMessages.message("write.text.file.action.encoding.label", "Encoding"),
                ActionBeanMessages.html("write.text.file.action.encoding.description", "The encoding of the file. If you leave this empty the system default will be used.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ESCAPED,
                getBeanClass(),
                ActionBeanMessages.message("write.text.file.action.escaped.label", "Escaped text"),
                ActionBeanMessages.html("write.text.file.action.escaped.description", "If selected, escape sequences like \\n,\\t or \\u1234 in the text property will be replaced.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_APPEND,
                getBeanClass(),
                ActionBeanMessages.message("write.text.file.action.append.label", "Append"),
                ActionBeanMessages.html("write.text.file.action.append.description", "If selected, and the file exists, the text will be appended to the existing file. If the file does not exist, it will be created in any case.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_LOG_TEXT,
                getBeanClass(),
                ActionBeanMessages.message("write.text.file.action.log.text.label", "Log text"),
                ActionBeanMessages.html("write.text.file.action.log.text.description", "If the text should be written into the log file or not. If the written file has different security settings than the log file, you might want to disable this property for security reasons.")));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The file is checked first. If checkNotEmpty throws for it, the text check is never
        // reached, so when both are empty only the file property is reported.
        checkNotEmpty(PROPERTY_FILE, bean);
        checkNotEmpty(PROPERTY_TEXT, bean);
    }
}
