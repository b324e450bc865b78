/*
 * Decides whether a property's value equals its default. Both being null counts as default;
 * otherwise the value must be comparable per BeanConfig2 and equal to the default. A null default
 * for a script value is treated as an empty script, so an empty script counts as default.
 */
package com.install4j.beancatalog;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.application.BeanConfig2;

import java.util.Objects;

public interface DefaultValueProvider {

    Object getValue();

    Object getDefaultValue();

    default boolean hasDefaultValue() {
        Object value = getValue();
        Object defaultValue = getDefaultValue();
        if (value instanceof ScriptProperty && defaultValue == null) {
            defaultValue = new ScriptProperty("");
        }
        return (value == null && defaultValue == null) || (BeanConfig2.isValueComparable(value)
                && Objects.equals(value, defaultValue));
    }
}
