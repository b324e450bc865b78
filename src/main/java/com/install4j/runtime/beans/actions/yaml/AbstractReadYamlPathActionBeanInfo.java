/*
 * Base bean info for actions that read a value from a YAML file at a path. The constructor fixes
 * the YAML_FILES category and limits the bean class to AbstractYamlReadAction subclasses.
 * Subclasses call addCommonProperties to register the file property. The path property name comes
 * from YamlBeanInfoHelper and is not registered here. Validation requires the file and path values
 * and then checks the path syntax, and other code can call that static check directly.
 */
package com.install4j.runtime.beans.actions.yaml;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.extensions.yaml.AbstractYamlReadAction;
import com.install4j.extensions.yaml.YamlPath;
import com.install4j.extensions.yaml.YamlPathException;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

public abstract class AbstractReadYamlPathActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String PROPERTY_FILE = "file";
    /**
     * Protected so subclasses can refer to the variable-name property; this class itself never
     * uses it.
     */
    protected static final String PROPERTY_VARIABLE_NAME = "variableName";

    public AbstractReadYamlPathActionBeanInfo(String name, @NonLocalized String description, Class<? extends AbstractYamlReadAction> beanClass) {
        super(name, description, ActionCategories.YAML_FILES, true, true, null, beanClass);
    }

    /**
     * The constructor does not call this method, so a subclass that leaves it out has no file
     * property.
     */
    protected void addCommonProperties() {
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(), ActionBeanMessages.message("abstract.read.yaml.path.action.file.label", "YAML file"),
                ActionBeanMessages.html("abstract.read.yaml.path.action.file.description", "The YAML file that should be read."), FileSelectionMode.FILES_ONLY));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_FILE, bean);
        checkNotEmpty(YamlBeanInfoHelper.PROPERTY_PATH, bean);
        // The path is known to be non-empty here because checkNotEmpty would have thrown
        // otherwise. The cast assumes the property holds a String.
        validatePathSyntax((String) getPropertyValue(YamlBeanInfoHelper.PROPERTY_PATH, bean));
    }

    /**
     * A null path passes silently. A path such as "$.servers[${index}]" is not parsed, because its
     * real text exists only after variable replacement, while "$.servers[0].host" goes through
     * YamlPath.parse.
     */
    public static void validatePathSyntax(String path) throws BeanValidationException {
        // paths containing variables can only be checked after replacement
        if (path != null && !path.contains("${")) {
            try {
                YamlPath.parse(path);
            } catch (YamlPathException e) {
                // The parser's message fills the {0} placeholder, so the user sees why parsing
                // failed and not only that it failed.
                throw new BeanValidationException(ActionBeanMessages.message("abstract.read.yaml.path.action.validation.invalid.path", "Invalid path: {0,comment:path parser message}", e.getMessage()));
            }
        }
    }
}
