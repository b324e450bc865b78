/*
 * Stand-in for the commercial JIDE introspector class com.jidesoft.introspector.BeanProperty: only
 * the members this project calls.
 */
package com.jidesoft.introspector;

import com.jidesoft.grid.Property;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A {@link Property} that reads and writes a Java bean property of an object (the instance)
 * through the read and write methods of its {@link PropertyDescriptor}.
 */
public class BeanProperty extends Property {
    protected PropertyDescriptor _propertyDescriptor;
    private Object instance;

    public BeanProperty(PropertyDescriptor propertyDescriptor) {
        super(propertyDescriptor.getName(), propertyDescriptor.getShortDescription(), propertyDescriptor.getPropertyType());
        this._propertyDescriptor = propertyDescriptor;
        setDisplayName(propertyDescriptor.getDisplayName());
        setEditable(propertyDescriptor.getWriteMethod() != null);
        setHidden(propertyDescriptor.isHidden());
    }

    /**
     * A property that is not backed by a descriptor; it holds its value itself.
     */
    public BeanProperty(String name, Class<?> type) {
        super(name, null, type);
    }

    public Object getInstance() {
        return instance;
    }

    public void setInstance(Object instance) {
        this.instance = instance;
    }

    private Object ownValue;

    /**
     * The bean property's value on the instance; null without an instance.
     */
    @Override
    public Object getValue() {
        if (_propertyDescriptor == null) {
            return ownValue;
        }
        Method readMethod = _propertyDescriptor.getReadMethod();
        if (instance == null || readMethod == null) {
            return null;
        }
        try {
            return readMethod.invoke(instance);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot read property " + getName(), e);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
    }

    /**
     * Sets the bean property's value on the instance; without an instance nothing is set.
     */
    @Override
    public void setValue(Object value) {
        if (_propertyDescriptor == null) {
            ownValue = value;
            return;
        }
        Method writeMethod = _propertyDescriptor.getWriteMethod();
        if (instance == null || writeMethod == null) {
            return;
        }
        try {
            writeMethod.invoke(instance, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot write property " + getName(), e);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
    }

    private RuntimeException rethrow(InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException runtimeException) {
            return runtimeException;
        }
        if (cause instanceof Error error) {
            throw error;
        }
        return new IllegalStateException("property " + getName() + ": " + cause, cause);
    }
}
