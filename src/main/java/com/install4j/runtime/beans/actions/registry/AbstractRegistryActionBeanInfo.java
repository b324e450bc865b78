/*
 * Base class for Windows registry action bean infos. It forwards the action's metadata to the
 * system action base with ELEVATE as the default elevation. It also gives subclasses checkKeyName,
 * which their validateBean methods call for the key name property.
 */
package com.install4j.runtime.beans.actions.registry;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

public abstract class AbstractRegistryActionBeanInfo extends SystemActionBeanInfo {
    protected AbstractRegistryActionBeanInfo(String name, @NonLocalized String description, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Class<? extends Action> actionClass) {
        super(name, description, category, multipleInstancesSupported, installedFilesRequired, null, actionClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
    }

    /**
     * Rejects an empty key name and any key name with a leading backslash. For example,
     * Software\App passes, but \Software\App throws with the property name attached, so the error
     * points at that field.
     */
    protected void checkKeyName(String property, Bean bean) throws BeanValidationException {
        checkNotEmpty(property, bean);
        // The value is used with no null test, so checkNotEmpty must stay before this cast.
        String keyName = (String)this.getPropertyValue(property, bean);
        if (keyName.startsWith("\\")) {
            throw new BeanValidationException(ActionBeanMessages.message("abstract.registry.action.validation.key.name.backslash", "The key name must not start with a backslash"), property);
        }
    }
}
