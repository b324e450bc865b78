/*
 * Describes the XSLT transform action. Source and destination are registered as file properties
 * restricted to files, and the stylesheet as a plain property. Validation requires all three to be
 * non-empty.
 */
package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;

@BeanInfo
public class XsltActionBeanInfo extends AbstractModifyXmlFileActionBeanInfo implements BeanValidator {

    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_SOURCE_FILE = "sourceFile";
    private static final String PROPERTY_XSLT_FILE = "xlstFile";

    public XsltActionBeanInfo() {
        super(ActionBeanMessages.message("xslt.action.name", "Apply an XSLT transform"),
                ActionBeanMessages.html("xslt.action.description", "Transform an installed file by applying an XSLT stylesheet."), XsltAction.class);
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_SOURCE_FILE, getBeanClass(), ActionBeanMessages.message("xslt.action.source.file.label", "Source file"),
                ActionBeanMessages.html("xslt.action.source.file.description", "The source for the transformation. This can be the same file as the destination."),
                FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(), ActionBeanMessages.message("xslt.action.file.label", "Destination file"),
                ActionBeanMessages.html("xslt.action.file.description", "The output of the transformation. This can be the same file as the source."),
                FileSelectionMode.FILES_ONLY));
        // This property is built with Install4JPropertyDescriptor.create rather than
        // FilePropertyDescriptor, so no FileSelectionMode is given for it, unlike the two file
        // properties above.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_XSLT_FILE, getBeanClass(), ActionBeanMessages.message("xslt.action.xslt.file.label", "Stylesheet"),
                ActionBeanMessages.html("xslt.action.xslt.file.description", "The XSLT stylesheet to apply.")));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The checks run in this order, and the first empty property throws, so a later empty
        // property is not reported in the same pass.
        checkNotEmpty(PROPERTY_SOURCE_FILE, bean);
        checkNotEmpty(PROPERTY_FILE, bean);
        checkNotEmpty(PROPERTY_XSLT_FILE, bean);
    }
}
