/*
 * Value types that a property can take in text mode, each with a localized display name and an
 * HTML description of what a runtime expression must produce. forClass maps a property class to
 * this info. It returns null for string-like types and an ObjectValueType for any other class. The
 * ENUM description contains @TYPE@ and @VALUES@ tokens, which TextOverrideCellEditor replaces for
 * the concrete enum type.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.build.Messages2;

import java.awt.Color;
import java.io.File;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public enum ValueType implements ValueTypeInfo {
    BOOLEAN(Messages2.message("textOverride.type.boolean", "Boolean"), Messages2.html("textOverride.valueType.boolean", "of type <tt>java.lang.Boolean</tt> or the strings \"true\" or \"false\". Any string whose lower-case representation is not equal to \"true\" is converted to \"false\".")),
    BYTE(Messages2.message("textOverride.type.byte", "Byte"), Messages2.html("textOverride.valueType.byte", "of type <tt>java.lang.Byte</tt> or or a string that parses to a byte value.")),
    CHARACTER(Messages2.message("textOverride.type.character", "Character"), Messages2.html("textOverride.valueType.character", "of type <tt>java.lang.Character</tt> or or a string with at least one character of which the first character is taken.")),
    SHORT(Messages2.message("textOverride.type.short", "Short"), Messages2.html("textOverride.valueType.short", "of type <tt>java.Short.Byte</tt> or or a string that parses to a short value.")),
    INTEGER(Messages2.message("textOverride.type.integer", "Integer"), Messages2.html("textOverride.valueType.integer", "of type <tt>java.lang.Integer</tt> or or a string that parses to an int value.")),
    LONG(Messages2.message("textOverride.type.long", "Long"), Messages2.html("textOverride.valueType.long", "of type <tt>java.lang.Long</tt> or or a string that parses to a long value.")),
    FLOAT(Messages2.message("textOverride.type.float", "Float"), Messages2.html("textOverride.valueType.float", "of type <tt>java.lang.Float</tt> or or a string that parses to a float value.")),
    DOUBLE(Messages2.message("textOverride.type.double", "Double"), Messages2.html("textOverride.valueType.double", "of type <tt>java.lang.Double</tt> or or a string that parses to a double value.")),
    COLOR(Messages2.message("textOverride.type.color", "Color"), Messages2.html("textOverride.valueType.color", "of type <tt>java.awt.Color</tt> or or a string that <tt>Color.decode()</tt> can parse, for example \"#24b552\".")),
    /**
     * The four accepted enum forms are combined into one HTML list by BorderUtil.htmlList.
     */
    ENUM(Messages2.message("textOverride.type.enum", "Enum"), BorderUtil.htmlList(Messages2.html("textOverride.valueType.enum.value", "an enum value of type <tt>@TYPE@</tt>"),
            Messages2.html("textOverride.valueType.enum.valueName", "the name of the enum value as a string @VALUES@"),
            Messages2.html("textOverride.valueType.enum.ordinal", "the ordinal of the enum value as a numeric value"),
            Messages2.html("textOverride.valueType.enum.ordinalString", "the ordinal of the enum value as string")));

    /**
     * The localized short name, also returned by toString.
     */
    private final String displayName;
    /**
     * HTML text that may still contain placeholder tokens.
     */
    @NonLocalized
    private final String description;

    @Nullable
    public static ValueTypeInfo forClass(Class<?> clazz) {
        if (clazz == Boolean.class || clazz == boolean.class) {
            return BOOLEAN;
        } else if (clazz == Byte.class || clazz == byte.class) {
            return BYTE;
        } else if (clazz == Character.class || clazz == char.class) {
            return CHARACTER;
        } else if (clazz == Short.class || clazz == short.class) {
            return SHORT;
        } else if (clazz == Integer.class || clazz == int.class) {
            return INTEGER;
        } else if (clazz == Long.class || clazz == long.class) {
            return LONG;
        } else if (clazz == Float.class || clazz == float.class) {
            return FLOAT;
        } else if (clazz == Double.class || clazz == double.class) {
            return DOUBLE;
        } else if (clazz == Color.class) {
            return COLOR;
        } else if (clazz.isEnum()) {
            return ENUM;
        } else if (isStringLike(clazz) || (clazz.isArray() && isStringLike(clazz.getComponentType()))) {
            return null;
        } else {
            // Any other class, such as java.util.Date, gets a fresh ObjectValueType built for that
            // class.
            return new ObjectValueType(clazz);
        }
    }

    private static boolean isStringLike(Class<?> clazz) {
        // File subtypes match through isAssignableFrom, while String and ScriptProperty must match
        // exactly.
        return clazz == String.class || clazz == ScriptProperty.class || File.class.isAssignableFrom(clazz);
    }

    ValueType(@Nls String displayName, @NonLocalized String description) {
        this.displayName = displayName;
        this.description = description;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @NonLocalized
    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Returns the display name, so the constant prints as its localized label.
        return displayName;
    }
}
