/*
 * Describes the read-value action. It adds the inherited file and namespace properties, then the
 * XPath expression and two target variables. One variable is typed String and receives the node's
 * string value. The other is typed org.w3c.dom.Node and receives the node itself. Either variable
 * may be left empty; validateBean rejects the bean only when both are.
 */
package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;

import org.w3c.dom.Node;

@BeanInfo
public class XPathReadActionBeanInfo extends AbstractXPathReadActionBeanInfo {
    private static final String PROPERTY_NODE_VARIABLE_NAME = "nodeVariableName";

    public XPathReadActionBeanInfo() {
        super(ActionBeanMessages.message("x.path.read.action.name", "Read value from XML file"),
                ActionBeanMessages.html("x.path.read.action.description", "Read a string value from an XML file specified by an XPath expression and save the result to an installer variable."),
                XPathReadAction.class);
        // Runs before the XPath expression is added, so the namespace-aware descriptor naming it
        // as parent already exists.
        addCommonProperties();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_XPATH_EXPRESSION, getBeanClass(),
                ActionBeanMessages.message("x.path.read.action.xpath.expression.label", "XPath expression"),
                ActionBeanMessages.html("x.path.read.action.xpath.expression.description", "The XPath expression to the DOM node whose string value should be read. " +
                        "Example for reading text from an attribute: <tt>/myRootNode/myChildNode/@myAttribute</tt>. Example for reading text from an element: <tt>/myRootNode/myChildNode/text()</tt>")));
        // Typed String. The description says an element match sets this variable to null, because
        // such a node has no node value.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(),
                ActionBeanMessages.message("x.path.read.action.variable.name.label", "Variable name for string value"),
                ActionBeanMessages.html("x.path.read.action.variable.name.description", "The name of the variable that will be set with the string value of the matched node. " +
                        "Enter the variable without the installer prefix and the dollar sign. If the XPath expression cannot be found, the variable value will not be set." +
                        " If the XPath expression matches a node with a null node value, such as en element, the variable will be set to <tt>null</tt>."), PROPERTY_VARIABLE_NAME)
                .setVariableValueClass(String.class));
        // Typed Node, so a user can set only this variable to receive the DOM node instead of its
        // text.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_NODE_VARIABLE_NAME, getBeanClass(),
                ActionBeanMessages.message("x.path.read.action.node.variable.name.label", "Variable name for node"),
                ActionBeanMessages.html("x.path.read.action.node.variable.name.description", "The name of the variable that will be set with the node as an <tt>org.w3c.dom.Node</tt> instance. " +
                        "Enter the variable without the installer prefix and the dollar sign. If the XPath expression cannot be found, the variable value will not be set."), PROPERTY_VARIABLE_NAME)
                .setVariableValueClass(Node.class));
    }

    /**
     * The inherited checks on file and XPath expression run first, so their errors are reported
     * before the variable check.
     */
    @Override
    public void validateBean(Bean action) throws BeanValidationException {
        super.validateBean(action);
        // Example: an empty string variable with a set node variable passes. If both are empty,
        // the bean is rejected, and the error is attached to the string variable property.
        if (isEmpty(PROPERTY_VARIABLE_NAME, action) && isEmpty(PROPERTY_NODE_VARIABLE_NAME, action)) {
            throw new BeanValidationException(ActionBeanMessages.message("x.path.read.action.validation.variable.names", "Set at least one of the variable name properties"), PROPERTY_VARIABLE_NAME);
        }
    }
}
