/*
 * Describes a script property by storing its return type and extra parameters as descriptor
 * attributes, which create sets once and the typed getters read back.
 */
package com.install4j.api.beaninfo;

import java.beans.IntrospectionException;

/**
 * A descriptor for properties of type {@link com.install4j.api.beans.ScriptProperty}. The script is compiled
 * with the given return type and parameters in addition to the standard parameters.
 */
public class ScriptPropertyDescriptor extends Install4JPropertyDescriptor {

    public static final String ATTRIBUTE_RETURN_TYPE = "returnType";
    public static final String ATTRIBUTE_PARAMETERS = "parameters";

    /**
     * Protected, so create is the public way to build one, and create also runs init on the new
     * instance.
     */
    protected ScriptPropertyDescriptor(String propertyName, Class<?> beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    public static ScriptPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String description, Class<?> returnType, ScriptParameter... parameters) {
        try {
            ScriptPropertyDescriptor descriptor = init(new ScriptPropertyDescriptor(propertyName, beanClass), displayName, description, null);
            descriptor.setAttribute(ATTRIBUTE_RETURN_TYPE, returnType);
            // A null varargs array, as passed by an explicit (ScriptParameter[]) null, is stored
            // as an empty array.
            descriptor.setAttribute(ATTRIBUTE_PARAMETERS, parameters == null ? new ScriptParameter[0] : parameters);
            return descriptor;
        } catch (IntrospectionException e) {
            // The checked IntrospectionException from the constructor is replaced by what
            // propertyError returns, so create declares no checked exception.
            throw propertyError(propertyName, beanClass, e);
        }
    }

    public Class<?> getReturnType() {
        return (Class<?>) getValue(ATTRIBUTE_RETURN_TYPE);
    }

    public ScriptParameter[] getParameters() {
        ScriptParameter[] parameters = (ScriptParameter[]) getValue(ATTRIBUTE_PARAMETERS);
        // Also falls back to an empty array when the attribute was never set, so this getter does
        // not return null.
        return parameters == null ? new ScriptParameter[0] : parameters;
    }
}
