package com.install4j.config.application;

import com.install4j.api.actions.Action;

import java.util.List;

/**
 * Helpers for the BeanInfos that create the action configs of a screen.
 */
public class ActionConfigUtil {

    /**
     * The action of the given class from the first matching action config in the list, or a new
     * action of that class.
     */
    public static <T extends Action> T findOrCreateAction(List<BeanConfig2> actionConfigs, Class<T> actionClass) {
        if (actionConfigs != null) {
            for (BeanConfig2 config : actionConfigs) {
                if (config instanceof ActionBean && config.getBeanClassName().equals(actionClass.getName())) {
                    return actionClass.cast(config.getOrInstantiateBean());
                }
            }
        }
        try {
            return actionClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create action " + actionClass.getName(), e);
        }
    }

    /**
     * A reference to a message of the installer's message bundle. A leading dot in the key is
     * dropped, so ".Key" and "Key" give "${i18n:Key}".
     */
    public static String getI8nMessage(String key) {
        return "${i18n:" + (key.startsWith(".") ? key.substring(1) : key) + "}";
    }
}
