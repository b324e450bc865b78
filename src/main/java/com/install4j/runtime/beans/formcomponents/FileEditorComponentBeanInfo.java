/*
 * Describes the text file editor form component to the bean framework. The constructor hands a
 * display name, an HTML description and the FileEditorComponent class to the text-area base class,
 * then adds a file property and an encoding property, both in one "File" category. getTextCategory
 * supplies a separate category name for the text settings, and validateBean checks the file
 * property.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class FileEditorComponentBeanInfo extends AbstractTextAreaComponentBeanInfo implements BeanValidator {
    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_ENCODING = "encoding";
    /**
     * Resolved once when the class loads and shared by categoryFile and the encoding property, so
     * both settings appear together under one heading.
     */
    private static final String CATEGORY_FILE = FormComponentBeanMessages.message("file.editor.component.category.file", "File");

    public FileEditorComponentBeanInfo() {
        super(FormComponentBeanMessages.message("file.editor.component.name", "Text file editor"),
                FormComponentBeanMessages.html("file.editor.component.description", "A text area for editing a file. If the file does not exist, a configurable initial text is presented to the user and the file is created. The file is saved when the user clicks on the \"Next\" button."),
                FileEditorComponent.class);

        // The chooser accepts files only, not directories; categoryFile sets the category before
        // the descriptor is registered.
        addPropertyDescriptor(categoryFile(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(),
                FormComponentBeanMessages.message("file.editor.component.file.label", "File"),
                FormComponentBeanMessages.html("file.editor.component.file.description", "The file from which the text should be read. If the file does not exist, the editor will show the text configured in the \"Initial text\" property."),
                FileSelectionMode.FILES_ONLY)));
        // BeanInfoUtil registers the encoding under the "encoding" property name and the same
        // CATEGORY_FILE as the file property.
        BeanInfoUtil.addEncodingProperty(this, PROPERTY_ENCODING, CATEGORY_FILE, FormComponentBeanMessages.message("file.editor.component.encoding.label", "File encoding"));
    }

    @Override
    @NonLocalized
    protected String getTextCategory() {
        return FormComponentBeanMessages.message("file.editor.component.category.text", "File editor");
    }

    /**
     * Changes the descriptor in place and returns the same object, so it can wrap a create call
     * inline as in the constructor.
     */
    private Install4JPropertyDescriptor categoryFile(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(CATEGORY_FILE);
        return propertyDescriptor;
    }

    @Override
    protected boolean isVariableRequired() {
        return false;
    }

    /**
     * Only the file property is checked; checkNotEmpty does the check and is where a
     * BeanValidationException for an empty file can come from.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_FILE, bean);
    }
}
