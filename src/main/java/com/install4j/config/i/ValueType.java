/*
 * Lists the value types a variable can have. Each carries a display label, the XML value written
 * to project files, an optional legacy XML alias, the Java class of the value, a wrapper name and
 * a default value text. UNDEFINED has no value class, INTEGER and LONG default to "0", and every
 * other type defaults to the empty string.
 */
package com.install4j.config.i;

import com.welneria.internal.util.XMLEnum;
import com.welneria.internal.util.XMLEnumAlias;
import com.install4j.config.ConfigMessages;

import java.util.Objects;

import org.jetbrains.annotations.Nls;

public enum ValueType implements XMLEnum, XMLEnumAlias {
    UNDEFINED(ConfigMessages.formatMessage("value.type.undefined", "Undefined", new Object[0]), "undefined", null, null, ""),
    STRING(ConfigMessages.formatMessage("value.type.string", "String", new Object[0]), "string", null, String.class, ""),
    INTEGER(ConfigMessages.formatMessage("value.type.integer", "Integer", new Object[0]), "integer", null, Integer.class, "$Integer", "0"),
    LONG(ConfigMessages.formatMessage("value.type.long", "Long", new Object[0]), "long", null, Long.class, "$Long", "0"),
    BOOLEAN(ConfigMessages.formatMessage("value.type.boolean", "Boolean", new Object[0]), "boolean", null, Boolean.class, "$Boolean"),
    STRING_ARRAY(ConfigMessages.formatMessage("value.type.string.array", "String array", new Object[0]), "stringArray", "string_array", String[].class, "$StringArray"),
    INT_ARRAY(ConfigMessages.formatMessage("value.type.int.array", "Int array", new Object[0]), "intArray", "int_array", int[].class, "$IntArray");

    private final String displayName;
    private final String xmlValue;
    private final String legacyValue;
    private final Class valueClass;
    private final String wrapperName;
    private final String defaultValue;

    /**
     * Used by every type except INTEGER and LONG, giving an empty default value.
     */
    ValueType(@Nls String displayName, String xmlValue, String legacyValue, Class valueClass, String wrapperName) {
        this(displayName, xmlValue, legacyValue, valueClass, wrapperName, "");
    }

    ValueType(@Nls String displayName, String xmlValue, String legacyValue, Class valueClass, String wrapperName, String defaultValue) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
        this.legacyValue = legacyValue;
        this.valueClass = valueClass;
        this.wrapperName = wrapperName;
        this.defaultValue = defaultValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public ValueType[] getValues() {
        return ValueType.values();
    }

    public Class getValueClass() {
        return valueClass;
    }

    public String getWrapperName() {
        return wrapperName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public boolean isAlias(String value) {
        // The null check matters: Objects.equals(null, null) is true, so without it a null
        // argument would count as an alias of every type that has no legacy spelling. Only
        // STRING_ARRAY ("string_array") and INT_ARRAY ("int_array") have one.
        return legacyValue != null && Objects.equals(legacyValue, value);
    }

    /**
     * Covers the single string and the string array type; every other type, including UNDEFINED,
     * gives false.
     */
    public boolean isStringType() {
        return this == STRING || this == STRING_ARRAY;
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
