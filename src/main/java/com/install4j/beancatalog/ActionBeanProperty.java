/*
 * Wraps a bean property descriptor for a property table and adds three things: a default value
 * read from the config bean's default bean, a default check that treats text overrides as
 * non-default, and visibility that depends on a named parent property. Every instance keeps the
 * introspector that created it, so the config bean it reports and sets belongs to that
 * introspector and is shared with its sibling properties.
 */
package com.install4j.beancatalog;

import com.welneria.internal.gui.table.CategoryProperty;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.config.application.BeanConfig2;
import com.jidesoft.introspector.BeanProperty;

import java.beans.PropertyDescriptor;

public class ActionBeanProperty extends BeanProperty implements DefaultValueProvider, Cloneable {

    private final ActionBeanIntrospector introspector;

    public ActionBeanProperty(PropertyDescriptor propertyDescriptor, ActionBeanIntrospector introspector) {
        super(propertyDescriptor);
        this.introspector = introspector;
    }

    public ActionBeanProperty(String name, ActionBeanIntrospector introspector, Class<?> type) {
        super(name, (Class) type);
        this.introspector = introspector;
    }

    @Override
    public Object getDefaultValue() {
        // getValue reads from the current instance, so the instance is swapped for the default
        // bean, read, and restored in finally; a getter that throws still leaves the original
        // instance in place.
        Object o = getInstance();
        setInstance(introspector.getConfigBean().getDefaultBean(getName()));
        try {
            return getValue();
        } finally {
            setInstance(o);
        }
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return _propertyDescriptor;
    }

    public BeanConfig2 getConfigBean() {
        return introspector.getConfigBean();
    }

    public void setConfigBean(BeanConfig2 configBean) {
        introspector.setConfigBean(configBean);
    }

    @Override
    public int getLevel() {
        // Under a category row the property takes the category's own level instead of the level
        // the superclass computes.
        if (getParent() instanceof CategoryProperty) {
            return getParent().getLevel();
        }
        return super.getLevel();
    }

    /**
     * A property whose descriptor names a parent property is hidden while the parent is hidden or
     * the descriptor's visibility discriminator rejects the parent's value; without a
     * discriminator, while a boolean parent is not selected.
     */
    @Override
    public boolean isHidden() {
        String parentName = _propertyDescriptor instanceof Install4JPropertyDescriptor descriptor ? descriptor.getParentProperty() : null;
        if (super.isHidden() || parentName == null) {
            return super.isHidden();
        }
        // The parent is looked up by name in the bean info on every call. A fresh property for it,
        // bound to the same instance, supplies both its value and its own hidden state, which
        // makes the check recursive up the parent chain. A parent name that matches no descriptor
        // leaves the property visible.
        for (PropertyDescriptor parentDescriptor : introspector.getBeanInfo().getPropertyDescriptors()) {
            if (parentDescriptor.getName().equals(parentName)) {
                ActionBeanProperty parent = new ActionBeanProperty(parentDescriptor, introspector);
                parent.setInstance(getInstance());
                Object parentValue = parent.getValue();
                VisibilityDiscriminator discriminator = ((Install4JPropertyDescriptor)_propertyDescriptor).getVisibilityDiscriminator();
                return parent.isHidden() || (discriminator == null ? Boolean.FALSE.equals(parentValue)
                        : !discriminator.isVisible(getInstance() instanceof Bean bean ? bean : null, parentValue));
            }
        }
        return false;
    }

    @Override
    public boolean hasDefaultValue() {
        // A property whose name has a text override is never reported as default, even when its
        // value equals the default.
        return DefaultValueProvider.super.hasDefaultValue() && !introspector.getConfigBean().getTextOverrides().containsKey(getName());
    }

    public ActionBeanProperty copy() {
        try {
            // Calls the superclass clone directly, so the clone override that delegates here does
            // not recurse.
            return (ActionBeanProperty) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
