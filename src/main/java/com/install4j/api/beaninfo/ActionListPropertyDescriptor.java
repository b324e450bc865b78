package com.install4j.api.beaninfo;

import org.jetbrains.annotations.Nullable;

import java.beans.IntrospectionException;

/**
 * A descriptor for a property that holds a list of actions ({@link com.install4j.api.beans.ActionList}). The
 * actions are edited in a nested action list editor.
 */
public class ActionListPropertyDescriptor extends Install4JPropertyDescriptor {

    public static final String ATTRIBUTE_ACTION_KEYS = "actionKeys";
    public static final String ATTRIBUTE_ALLOWED_ACTION_CLASSES = "allowedActionClasses";
    public static final String ATTRIBUTE_CONFIGURABLE_ELEVATION_TYPE = "configurableElevationType";
    public static final String ATTRIBUTE_EXTRA_SCRIPT_PARAMETERS = "extraScriptParameters";

    protected ActionListPropertyDescriptor(String propertyName, Class<?> beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    public static ActionListPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String description) {
        try {
            return init(new ActionListPropertyDescriptor(propertyName, beanClass), displayName, description, null);
        } catch (IntrospectionException e) {
            throw propertyError(propertyName, beanClass, e);
        }
    }

    /**
     * Keys of this action list. Actions show or hide properties for action lists with certain keys (see
     * {@link #setActionListShownKeys(String[])} and {@link #setActionListHiddenKeys(String[])}) and validate
     * against them (see {@link ActionValidator}).
     */
    public ActionListPropertyDescriptor setActionKeys(String... actionKeys) {
        setAttribute(ATTRIBUTE_ACTION_KEYS, actionKeys);
        return this;
    }

    public String[] getActionKeys() {
        String[] keys = (String[]) getValue(ATTRIBUTE_ACTION_KEYS);
        return keys == null ? new String[0] : keys;
    }

    /**
     * Restricts the actions that can be added to the list to these classes and their subclasses.
     */
    public ActionListPropertyDescriptor setAllowedActionClasses(Class[] allowedActionClasses) {
        setAttribute(ATTRIBUTE_ALLOWED_ACTION_CLASSES, allowedActionClasses);
        return this;
    }

    @Nullable
    public Class[] getAllowedActionClasses() {
        return (Class[]) getValue(ATTRIBUTE_ALLOWED_ACTION_CLASSES);
    }

    /**
     * Returns whether an action class can be added to the list.
     */
    public boolean isActionClassAllowed(Class<?> actionClass) {
        Class[] allowed = getAllowedActionClasses();
        if (allowed == null) {
            return true;
        }
        for (Class<?> allowedClass : allowed) {
            if (allowedClass.isAssignableFrom(actionClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the elevation type of the contained actions can be configured. The default is true.
     */
    public ActionListPropertyDescriptor setConfigurableElevationType(boolean configurableElevationType) {
        setAttribute(ATTRIBUTE_CONFIGURABLE_ELEVATION_TYPE, configurableElevationType);
        return this;
    }

    public boolean isConfigurableElevationType() {
        return !Boolean.FALSE.equals(getValue(ATTRIBUTE_CONFIGURABLE_ELEVATION_TYPE));
    }

    /**
     * Parameters that are available to the scripts of the contained actions.
     */
    public ActionListPropertyDescriptor setExtraScriptParameters(ScriptParameter[] extraScriptParameters) {
        setAttribute(ATTRIBUTE_EXTRA_SCRIPT_PARAMETERS, extraScriptParameters);
        return this;
    }

    public ScriptParameter[] getExtraScriptParameters() {
        ScriptParameter[] parameters = (ScriptParameter[]) getValue(ATTRIBUTE_EXTRA_SCRIPT_PARAMETERS);
        return parameters == null ? new ScriptParameter[0] : parameters;
    }
}
