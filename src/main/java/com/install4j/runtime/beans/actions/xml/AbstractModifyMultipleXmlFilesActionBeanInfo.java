/*
 * Builds the shared bean info for actions that edit several XML files in one run. The constructor
 * registers a files property after the parser options that the superclass constructor adds.
 * Subclasses then call addXPathProperty to register the XPath expression together with its
 * namespaces child property. validateBean rejects a bean whose files or XPath expression is empty.
 */
package com.install4j.runtime.beans.actions.xml;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

public abstract class AbstractModifyMultipleXmlFilesActionBeanInfo extends AbstractModifyXmlFileActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_FILES = "files";
    private static final String PROPERTY_XPATH_EXPRESSION = "xpathExpression";
    /**
     * Entry type label passed to the multiple-files edit help, so that help text refers to the
     * entries as XML files.
     */
    @NonLocalized
    private static final String XML_FILES_ENTRY_TYPE = ActionBeanMessages.message("abstract.modify.multiple.xml.files.action.files.entry.type", "XML files");

    /**
     * Runs after the superclass constructor, so the files property is registered after the two XML
     * parser properties. Subclasses add their own properties only once this returns.
     */
    protected AbstractModifyMultipleXmlFilesActionBeanInfo(String name, @NonLocalized String description, Class<? extends AbstractModifyMultipleXmlFilesAction> actionClass) {
        super(name, description, actionClass);
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILES, getBeanClass(),
                ActionBeanMessages.message("abstract.modify.multiple.xml.files.action.files.label", "XML files"),
                ActionBeanMessages.html("abstract.modify.multiple.xml.files.action.files.description", "The XML files that should be modified.") + BeanInfoUtil.getMultipleFilesEditHelp(XML_FILES_ENTRY_TYPE),
                FileSelectionMode.FILES_ONLY));
    }

    /**
     * Subclasses call this with their own description text. The XPath descriptor is added first,
     * then the namespaces property is nested under it by name.
     */
    protected void addXPathProperty(@NonLocalized String description) {
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_XPATH_EXPRESSION, getBeanClass(),
                ActionBeanMessages.message("abstract.modify.multiple.xml.files.action.xpath.expression.label", "XPath expression"), description));
        XPathBeanInfoHelper.addNamespaceProperty(this, PROPERTY_XPATH_EXPRESSION);
    }

    /**
     * Checks only the two properties shared by all subclasses. A subclass with extra required
     * properties calls this first and then adds its own checks.
     */
    @Override
    public void validateBean(Bean action) throws BeanValidationException {
        checkNotEmpty(PROPERTY_FILES, action);
        checkNotEmpty(PROPERTY_XPATH_EXPRESSION, action);
    }
}
