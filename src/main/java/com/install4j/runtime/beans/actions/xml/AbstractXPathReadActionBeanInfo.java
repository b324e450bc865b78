/*
 * Provides the shared bean info for actions that read from a single XML file through XPath. The
 * constructor registers no properties. Subclasses call addCommonProperties, which adds three
 * things: the file property, a namespace-aware flag nested under the XPath expression, and the
 * namespaces property nested under that flag. Each subclass then registers the XPath expression
 * and variable name itself, using the protected names. validateBean requires both the file and the
 * XPath expression to be non-empty.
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
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

public abstract class AbstractXPathReadActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_NAMESPACE_AWARE = "namespaceAware";
    /**
     * Protected because subclasses create the descriptors for these two properties, each with its
     * own label and description. This class only refers to them by name.
     */
    protected static final String PROPERTY_XPATH_EXPRESSION = "xpathExpression";
    protected static final String PROPERTY_VARIABLE_NAME = "variableName";

    public AbstractXPathReadActionBeanInfo(String name, @NonLocalized String description, Class<? extends AbstractXPathReadAction> actionClass) {
        super(name, description, ActionCategories.XML_FILES, true, true, null, actionClass);
    }

    /**
     * Subclasses call this first in their constructors. The namespace-aware descriptor names the
     * XPath expression as its parent before the subclass has registered that expression.
     */
    protected void addCommonProperties() {
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(),
                ActionBeanMessages.message("abstract.x.path.read.action.file.label", "XML file"),
                ActionBeanMessages.html("abstract.x.path.read.action.file.description", "The XML file that should be read. It will not be validated, and no external entities will be downloaded."),
                FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(reparentXpathExpression(Install4JPropertyDescriptor.create(PROPERTY_NAMESPACE_AWARE, getBeanClass(),
                ActionBeanMessages.message("abstract.x.path.read.action.namespace.aware.label", "Namespace-aware"), getNamespaceAwareDescription()
        )));
        // Nests namespaces under the namespace-aware flag, giving a three-level chain: XPath
        // expression, then namespace-aware, then namespaces.
        XPathBeanInfoHelper.addNamespaceProperty(this, PROPERTY_NAMESPACE_AWARE);
    }

    /**
     * Fills the {0} placeholder with the display label of the namespaces property, so the
     * description names that property exactly as the user sees it.
     */
    @NonLocalized
    private static String getNamespaceAwareDescription() {
        String namespacesLabel = XPathBeanInfoHelper.DISPLAY_NAME_XML_NAMESPACES;
        return ActionBeanMessages.buildHtml("abstract.x.path.read.action.namespace.aware.description", "If selected, the used XML parser will be namespace-aware. " +
                "If the elements in the XPath expression have namespaces, these namespaces have to be declared in the \"{0,comment:XML namespaces property label}\" child property " +
                "and the configured prefixes have to be used in the XPath expression.").format(namespacesLabel);
    }

    /**
     * Changes the parent of the passed descriptor and returns the same object, so the call can be
     * used inline.
     */
    private Install4JPropertyDescriptor reparentXpathExpression(Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTY_XPATH_EXPRESSION);
        return descriptor;
    }

    /**
     * The variable name is not checked here. Each subclass decides which of its variable
     * properties are required.
     */
    @Override
    public void validateBean(Bean action) throws BeanValidationException {
        checkNotEmpty(PROPERTY_FILE, action);
        checkNotEmpty(PROPERTY_XPATH_EXPRESSION, action);
    }
}
