/*
 * Describes the plain search-and-replace action for installed text files. It registers the files
 * list, a search value, a multiline replace value, the log replacement flag and the common
 * properties, in that order. Validation requires both a files list and a search value, while an
 * empty replace value is accepted.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;

@BeanInfo
public class ModifyTextFileActionBeanInfo extends AbstractModifyTextFileActionBeanInfo {

    private static final String PROPERTY_SEARCH_VALUE = "searchValue";
    private static final String PROPERTY_REPLACE_VALUE = "replaceValue";

    public ModifyTextFileActionBeanInfo() {
        // Multiple instances allowed, installed files required, and no sort key.
        super(ActionBeanMessages.message("modify.text.file.action.name", "Modify text files"),
                ActionBeanMessages.html("modify.text.file.action.description", "Modify installed text files by replacing a search value in the selected files. This action does not read the entire file into memory and can work on arbitrarily large text files."),
                ActionCategories.TEXT_FILES, true, true, null, ModifyTextFileAction.class);

        addFileProperty();

        // Same name as PROPERTY_SEARCH_VALUE, which validateBean checks.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("searchValue", getBeanClass(),
                ActionBeanMessages.message("modify.text.file.action.search.value.label", "Search value"),
                ActionBeanMessages.html("modify.text.file.action.search.value.description", "The value that should be searched")));

        // The "multiline" argument matches the regex action's replacement property.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("replaceValue", getBeanClass(),
                ActionBeanMessages.message("modify.text.file.action.replace.value.label", "Replace value"),
                ActionBeanMessages.html("modify.text.file.action.replace.value.description", "The value that should be used instead"),
                "multiline"));

        addLogReplacementProperty(this);
        // Called last, after the log replacement property, as the regex action also does.
        addCommonProperties();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Calls super first, so the files check runs before the search value check.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_SEARCH_VALUE, bean);
    }
}
