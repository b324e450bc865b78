/*
 * Describes the configurable properties of a base action that reads a value from a JSON file with
 * a JSONPath expression into a variable, grouped under the JSON files category. Subclasses supply
 * the action name, description and concrete action class, and call addCommonProperties to register
 * the file chooser. They inherit a validation that rejects empty file, JSONPath and variable-name
 * values.
 */
package com.install4j.runtime.beans.actions.json;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.extensions.json.AbstractJsonReadAction;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

public abstract class AbstractReadJsonPathActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_FILE = "file";
    protected static final String PROPERTY_VARIABLE_NAME = "variableName";

    public AbstractReadJsonPathActionBeanInfo(String actionName, @NonLocalized String beanDescription, Class<? extends AbstractJsonReadAction> type) {
        // Passes true for multiple instances and installed files and no sort key, in the positions
        // the VM options base names multipleInstancesSupported, installedFilesRequired and
        // sortKey.
        super(actionName, beanDescription, ActionCategories.JSON_FILES, true, true, null, type);
    }

    /**
     * Registers only the file property, restricted to files rather than directories.
     */
    protected void addCommonProperties() {
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(), ActionBeanMessages.message("abstract.read.json.path.action.file.label", "JSON file"),
                ActionBeanMessages.html("abstract.read.json.path.action.file.description", "The JSON file that should be read."), FileSelectionMode.FILES_ONLY));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_FILE, bean);
        // Uses the jsonPath key from JsonBeanInfoHelper, so the check targets the same property
        // name the helper defines.
        checkNotEmpty(JsonBeanInfoHelper.PROPERTY_JSON_PATH, bean);
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }
}
