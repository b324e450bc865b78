/*
 * Describes the action that edits text files with a regular expression. It registers the files
 * list, the match expression, a multiline replacement, replace-all and quote-variables flags, the
 * log replacement flag and the common properties. Validation requires files and a match
 * expression, while an empty replacement is accepted.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;

@BeanInfo
public class RegexTextFileActionBeanInfo extends AbstractModifyTextFileActionBeanInfo {

    private static final String PROPERTY_REGEX = "regex";
    private static final String PROPERTY_REPLACEMENT = "replacement";
    private static final String PROPERTY_REPLACE_ALL = "replaceAll";
    private static final String PROPERTY_QUOTE_VARIABLES = "quoteVariables";

    public RegexTextFileActionBeanInfo() {
        // Multiple instances allowed, installed files required, and no sort key.
        super(ActionBeanMessages.message("regex.text.file.action.name", "Modify text files with regular expressions"),
                ActionBeanMessages.html("regex.text.file.action.description", "Modify installed text files by applying a regular expression."),
                ActionCategories.TEXT_FILES, true, true, null, RegexTextFileAction.class);

        addFileProperty();

        // The expression is applied to the whole file text, so ^ and $ anchor only at its start
        // and end unless it is prefixed with (?m).
        addPropertyDescriptor(Install4JPropertyDescriptor.create("regex", getBeanClass(),
                ActionBeanMessages.message("regex.text.file.action.regex.label", "Match expression"),
                ActionBeanMessages.html("regex.text.file.action.regex.description", "The match expression, which is applied to the entire contents of the file. If you wish to use the characters <tt>^</tt> and <tt>$</tt> for matching line start and line end, please prefix the expression with <tt>(?m)</tt>. This switches on multi-line mode. For case-insensitive expressions, prefix with <tt>(?i)</tt>.")));

        // Not validated, so an empty replacement deletes the matched text.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("replacement", getBeanClass(),
                ActionBeanMessages.message("regex.text.file.action.replacement.label", "Replacement"),
                ActionBeanMessages.html("regex.text.file.action.replacement.description", "The replacement."),
                "multiline"));

        // When unselected, only the first match in each file is replaced.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("replaceAll", getBeanClass(),
                ActionBeanMessages.message("regex.text.file.action.replace.all.label", "Replace all"),
                ActionBeanMessages.html("regex.text.file.action.replace.all.description", "If all occurrences should be replaced or only the first one.")));

        // With quoting on, a variable value such as "a$b" is matched and inserted literally
        // instead of being read as regex or group-reference syntax.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("quoteVariables", getBeanClass(),
                ActionBeanMessages.message("regex.text.file.action.quote.variables.label", "Quote variables"),
                ActionBeanMessages.html("regex.text.file.action.quote.variables.description", "If values of installer variables in the match and replacement expressions should be quoted. This means that the characters of replaced installer variables will be treated literally instead of modifying the search or replace expressions with special characters such as \\ or $.")));

        // The log flag is added before the common properties, as in the plain modify action.
        addLogReplacementProperty(this);
        addCommonProperties();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Calls super first, so the files check runs before the match expression check.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_REGEX, bean);
    }
}
