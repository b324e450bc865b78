/*
 * Stand-in for the commercial JIDE introspector class com.jidesoft.introspector.BeanIntrospector:
 * only the members this project calls.
 */
package com.jidesoft.introspector;

import com.jidesoft.grid.Property;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the {@link BeanProperty} rows for the properties of a bean class, from its
 * {@link BeanInfo} (or the one {@link Introspector} finds).
 */
public class BeanIntrospector {
    private final Class<?> beanClass;
    private final BeanInfo beanInfo;

    public BeanIntrospector(Class<?> beanClass, BeanInfo beanInfo) {
        this.beanClass = beanClass;
        this.beanInfo = beanInfo;
    }

    public BeanIntrospector(Class<?> beanClass) throws IntrospectionException {
        this(beanClass, Introspector.getBeanInfo(beanClass));
    }

    public Class<?> getBeanClass() {
        return beanClass;
    }

    public BeanInfo getBeanInfo() {
        return beanInfo;
    }

    /**
     * One property per descriptor of the bean info (the class itself has none, {@code class} is
     * left out), each bound to the given bean.
     */
    public List<Property> getProperties(Object bean) {
        List<Property> properties = new ArrayList<>();
        PropertyDescriptor[] descriptors = beanInfo != null ? beanInfo.getPropertyDescriptors() : null;
        if (descriptors != null) {
            for (PropertyDescriptor descriptor : descriptors) {
                if ("class".equals(descriptor.getName())) {
                    continue;
                }
                BeanProperty property = createBeanProperty(descriptor);
                property.setInstance(bean);
                properties.add(property);
            }
        }
        return properties;
    }

    protected BeanProperty createBeanProperty(PropertyDescriptor descriptor) {
        return new BeanProperty(descriptor);
    }

    protected BeanProperty createBeanProperty(String name, Class<?> type) {
        return new BeanProperty(name, type);
    }
}
