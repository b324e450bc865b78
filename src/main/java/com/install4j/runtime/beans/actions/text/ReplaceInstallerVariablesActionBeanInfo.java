/*
 * Describes the action that replaces installer, i18n and compiler variable references in installed
 * text files with their values. It registers the files list, an ignore-missing flag and the common
 * properties, but no log replacement property. validateBean is not overridden, so only the files
 * list is required.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;

@BeanInfo
public class ReplaceInstallerVariablesActionBeanInfo extends AbstractModifyTextFileActionBeanInfo {

    private static final String PROPERTY_IGNORE_MISSING = "ignoreMissing";

    public ReplaceInstallerVariablesActionBeanInfo() {
        // Multiple instances allowed, installed files required, and no sort key.
        super(ActionBeanMessages.message("replace.installer.variables.action.name", "Replace installer variables in text files"),
                ActionBeanMessages.html("replace.installer.variables.action.description", "Modify installed text files by replacing all occurrences of installer variables of the form <tt>${installer:myVariable}</tt> with their current values. The action also replaces i18n variables like ${i18n;myKey} and compiler variables like <tt>${compiler:myCompilerVariable}</tt>"),
                ActionCategories.TEXT_FILES, true, true, null, ReplaceInstallerVariablesAction.class);

        addFileProperty();

        // When unselected, an unresolved variable is a fatal error that ends the installer; when
        // selected, the reference text stays as it is.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("ignoreMissing", getBeanClass(),
                ActionBeanMessages.message("replace.installer.variables.action.ignore.missing.label", "Ignore missing variables"),
                ActionBeanMessages.html("replace.installer.variables.action.ignore.missing.description", "If selected, all missing occurrences of variables will be left as they are. If unselected, a missing variable will be a fatal error leading to the termination of the installer.")));

        // Adds fail-if-no-replacement, property-file escaping and encoding after the
        // ignore-missing flag.
        addCommonProperties();
    }
}
