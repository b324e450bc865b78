/*
 * Describes the count-nodes action. After the inherited read-action setup through
 * addCommonProperties, it registers the XPath expression and a variable name whose value class is
 * Integer. validateBean adds a check that the variable name is set, on top of the inherited file
 * and expression checks. The description states that a non-matching expression leads to a count of
 * zero rather than a failure.
 */
package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;

@BeanInfo
public class XPathCountActionBeanInfo extends AbstractXPathReadActionBeanInfo {

    public XPathCountActionBeanInfo() {
        super(ActionBeanMessages.message("x.path.count.action.name", "Count nodes in XML file"),
                ActionBeanMessages.html("x.path.count.action.description", "Count the occurrences of an XPath expression in an XML file and save the result to an installer variable."),
                XPathCountAction.class);
        // Runs first, so the namespace-aware descriptor that names the XPath expression as its
        // parent is registered before the expression itself.
        addCommonProperties();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_XPATH_EXPRESSION, getBeanClass(),
                ActionBeanMessages.message("x.path.count.action.xpath.expression.label", "XPath expression"),
                ActionBeanMessages.html("x.path.count.action.xpath.expression.description", "The XPath expression whose occurrences should be counted. " +
                        "Example for counting attributes: <tt>/myRootNode/myChildNode/@myAttribute</tt>. " +
                        "Example for counting regular nodes: <tt>/myRootNode/myChildNode</tt>")));
        // The value class is Integer, matching the count that the description promises. The
        // property name is also passed as the factory's final argument.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(),
                ActionBeanMessages.message("x.path.count.action.variable.name.label", "Variable name"),
                ActionBeanMessages.html("x.path.count.action.variable.name.description", "The name of the variable that will be set to the result of the" +
                        " count as a <tt>java.lang.Integer</tt>. Enter the variable without the installer prefix and the dollar sign." +
                        " If the XPath expression cannot be found, the variable value will be zero."), PROPERTY_VARIABLE_NAME)
                .setVariableValueClass(Integer.class));
    }

    /**
     * Unlike the read action, this action always requires a variable name, because it has no other
     * property to receive the count.
     */
    @Override
    public void validateBean(Bean action) throws BeanValidationException {
        super.validateBean(action);
        checkNotEmpty(PROPERTY_VARIABLE_NAME, action);
    }
}
