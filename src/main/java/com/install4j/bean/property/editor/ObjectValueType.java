package com.install4j.bean.property.editor;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.build.Messages2;

/**
 * Text mode value type for any class that is not a primitive, a color, an enum or string-like:
 * the expression must give an instance of the class itself.
 */
public class ObjectValueType implements ValueTypeInfo {
    private final Class<?> type;

    public ObjectValueType(Class<?> type) {
        this.type = type;
    }

    @Override
    public String getDisplayName() {
        return type.getSimpleName();
    }

    @NonLocalized
    @Override
    public String getDescription() {
        // @TYPE@ is filled in by the text override editor, as for enums.
        return Messages2.html("textOverride.valueType.object", "of type <tt>@TYPE@</tt>");
    }
}
