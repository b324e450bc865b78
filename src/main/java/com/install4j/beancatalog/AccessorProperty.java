package com.install4j.beancatalog;

import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Property;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A property of a property sheet that is not a bean property: subclasses read and write the value
 * through their own accessors and give its default. A property with a visibility discriminator
 * is shown only while the discriminator accepts the value of its parent property.
 */
public abstract class AccessorProperty extends Property implements DefaultValueProvider {
    private final Integer order;
    private VisibilityDiscriminator visibilityDiscriminator;

    protected AccessorProperty(@NotNull String name, @NotNull Class<?> type) {
        this(name, type, null);
    }

    /**
     * @param order the place of the property among the added properties of its category, lower
     *              first; null for no particular place
     */
    protected AccessorProperty(@NotNull String name, @NotNull Class<?> type, @Nullable Integer order) {
        setName(name);
        setType(type);
        this.order = order;
    }

    @Nullable
    public Integer getOrder() {
        return order;
    }

    public abstract void setTypedValue(Object value);

    public abstract Object getTypedValue();

    @Override
    public abstract Object getDefaultValue();

    @Override
    public Object getValue() {
        return getTypedValue();
    }

    @Override
    public void setValue(Object value) {
        Object oldValue = getTypedValue();
        if (!Objects.equals(oldValue, value)) {
            setTypedValue(value);
        }
    }

    public void setVisibilityDiscriminator(@Nullable VisibilityDiscriminator visibilityDiscriminator) {
        this.visibilityDiscriminator = visibilityDiscriminator;
    }

    @Nullable
    public VisibilityDiscriminator getVisibilityDiscriminator() {
        return visibilityDiscriminator;
    }

    @Override
    public boolean isHidden() {
        if (super.isHidden()) {
            return true;
        }
        if (visibilityDiscriminator != null) {
            Expandable parent = getParent();
            Object parentValue = parent instanceof Property ? ((Property)parent).getValue() : null;
            return parentValue == null || !visibilityDiscriminator.isVisible(null, parentValue);
        }
        return false;
    }
}
