/*
 * Describes the XPath text-replacement action to the bean framework. The constructor passes the
 * action's name, description and class to the parent, then registers the XPath expression and the
 * match, replacement, replace-all and variable-quoting properties, followed by the shared
 * log-replacement property. Validation runs the parent's checks before requiring a match
 * expression.
 */
package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.text.AbstractModifyTextFileActionBeanInfo;

@BeanInfo
public class XPathReplaceActionBeanInfo extends AbstractModifyMultipleXmlFilesActionBeanInfo {

    /**
     * These strings are the property names passed to Install4JPropertyDescriptor.create together
     * with getBeanClass(), so each one names a property of XPathReplaceAction.
     */
    private static final String PROPERTY_REGEX = "regex";
    private static final String PROPERTY_REPLACEMENT = "replacement";
    private static final String PROPERTY_REPLACE_ALL = "replaceAll";
    private static final String PROPERTY_QUOTE_VARIABLES = "quoteVariables";

    public XPathReplaceActionBeanInfo() {
        super(ActionBeanMessages.message("x.path.replace.action.name", "Replace text in XML files"),
                ActionBeanMessages.html("x.path.replace.action.description", "Modify installed XML files by selecting nodes with an XPath expression and applying a regular expression on the selected values."),
                XPathReplaceAction.class);

        // addXPathProperty comes from the parent. The (?s) and (?i) prefixes mentioned in the
        // description are standard Java regex embedded flags: (?s) lets the dot match line
        // terminators, and (?i) makes matching case-insensitive.
        addXPathProperty(ActionBeanMessages.html("x.path.replace.action.xpath.expression.description", "The XPath expression to selected DOM nodes that have a value (this includes attributes and text)." +
                "<p>Example for replacing text in an attribute: <tt>/myRootNode/myChildNode/@myAttribute</tt>." +
                "<br/> Example for replacing text in an element: <tt>/myRootNode/myChildNode/text()</tt>. This will also work if myChildNode is an empty node.</p>" +
                "<p> If you want to match line breaks with the dot as well, prefix the regular expression with <tt>(?s)</tt>. If you want the comparison to be case-insensitive, prefix it with <tt>(?i)</tt>.</p>"));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REGEX, getBeanClass(),
                ActionBeanMessages.message("x.path.replace.action.regex.label", "Match expression"), ActionBeanMessages.html("x.path.replace.action.regex.description", "The match expression. This is a regular expression.")));

        // Replacement text follows Matcher.appendReplacement syntax. For example, the regex
        // "port=(\d+)" with the replacement "port=$1 " keeps the captured number, and a literal $
        // or \ in the replacement has to be escaped.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REPLACEMENT, getBeanClass(),
                ActionBeanMessages.message("x.path.replace.action.replacement.label", "Replacement"), ActionBeanMessages.html("x.path.replace.action.replacement.description", "The replacement. The replacement string may contain references to subsequences, see the javadoc for <tt>java.util.regex.Matcher#appendReplacement</tt> for more details"), "multiline"));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REPLACE_ALL, getBeanClass(),
                ActionBeanMessages.message("x.path.replace.action.replace.all.label", "Replace all"), ActionBeanMessages.html("x.path.replace.action.replace.all.description", "If all occurrences should be replaced or only the first one.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_QUOTE_VARIABLES, getBeanClass(),
                ActionBeanMessages.message("x.path.replace.action.quote.variables.label", "Quote variables"),
                ActionBeanMessages.html("x.path.replace.action.quote.variables.description", "If values of installer variables in the match and replacement expressions should be quoted. This means that the characters of replaced installer variables will be treated literally instead of modifying the search or replace expressions with special characters such as \\ or $.")));

        // The static helper from the text-file bean info adds its log-replacement property to this
        // descriptor, so this action offers the same option as the text modification actions.
        AbstractModifyTextFileActionBeanInfo.addLogReplacementProperty(this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Parent checks run first, and any exception they throw ends validation before the regex
        // is checked. Only the regex must be non-empty: an empty replacement is accepted and
        // deletes the matched text.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_REGEX, bean);
    }
}
