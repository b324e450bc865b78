/*
 * Base for JIDE grid properties backed by typed getters and setters; the untyped getValue and
 * setValue are routed through getTypedValue and setTypedValue. Each instance carries an optional
 * sort key, read by PropertyComparator. It also carries an optional visibility discriminator that
 * can hide the property depending on its parent property's value.
 */
package com.install4j.beancatalog;

import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Property;

/**
 * This abstract class contains common functionality for custom bean properties.
 */
public abstract class TypedBeanProperty<T> extends Property implements DefaultValueProvider {

    private Class<T> valueType;

    private VisibilityDiscriminator visibilityDiscriminator;

    /**
     * Ordering key within a category; it may be null, in which case PropertyComparator falls back
     * to display names.
     */
    private Integer sortKeyValue;

    protected TypedBeanProperty(String name, Class<T> valueType, Integer sortKey) {
        super(name);
        this.valueType = valueType;
        this.sortKeyValue = sortKey;
        setType(valueType);
    }

    public TypedBeanProperty(String name, Class<T> valueType) {
        // Uses sort key 0.
        this(name, valueType, 0);
    }

    public abstract T getTypedValue();

    public abstract void setTypedValue(T value);

    @Override
    public abstract T getDefaultValue();

    @Override
    public final Object getValue() {
        return getTypedValue();
    }

    @Override
    public final void setValue(Object value) {
        // Class.cast lets null through and throws ClassCastException for a value of another type
        // before the subclass setter runs.
        setTypedValue(valueType.cast(value));
    }

    public Integer getSortKey() {
        return sortKeyValue;
    }

    @Override
    public boolean hasValue() {
        return false;
    }

    public VisibilityDiscriminator getVisibilityDiscriminator() {
        return visibilityDiscriminator;
    }

    public void setVisibilityDiscriminator(VisibilityDiscriminator visibilityDiscriminator) {
        this.visibilityDiscriminator = visibilityDiscriminator;
    }

    /**
     * A property with a visibility discriminator is shown only while the discriminator accepts the
     * value of its parent property.
     */
    @Override
    public boolean isHidden() {
        Expandable parent = getParent();
        Object parentValue = parent instanceof Property ? ((Property)parent).getValue() : null;
        // A property with a discriminator is also hidden when its parent is not a Property or the
        // parent value is null; the discriminator is asked with a null first argument.
        return super.isHidden() || visibilityDiscriminator != null && (parentValue == null || !visibilityDiscriminator.isVisible(null, parentValue));
    }

    public void setContext(String prefix) {
        setEditorContext(new EditorContext(prefix));
        // String array properties keep their current converter context; for them only the editor
        // context is replaced.
        if (getType() != String[].class) {
            setConverterContext(new ConverterContext(prefix));
        }
    }
}
