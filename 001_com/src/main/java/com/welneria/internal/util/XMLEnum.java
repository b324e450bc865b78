package com.welneria.internal.util;

import com.welneria.internal.annotations.NonLocalized;

/**
 * An enum whose constants are stored in XML under a value of their own rather than under their
 * constant names. The value of a constant must stay unchanged once files have been written.
 */
public interface XMLEnum {
    /**
     * The text stored in XML for this constant.
     */
    @NonLocalized
    String getXMLValue();

    /**
     * All constants of the enum, to find the one stored under a given value.
     */
    Enum[] getXMLEnums();

    /**
     * The constant of values stored as xmlValue, or null where none is.
     */
    static Enum<?> fromXMLValue(Enum<?>[] values, String xmlValue) {
        if (xmlValue == null) {
            return null;
        }
        for (Enum<?> value : values) {
            if (value instanceof XMLEnum xmlEnum && xmlValue.equals(xmlEnum.getXMLValue())) {
                return value;
            }
        }
        for (Enum<?> value : values) {
            if (value instanceof XMLEnumAlias alias && alias.isAlias(xmlValue)) {
                return value;
            }
        }
        return null;
    }
}
