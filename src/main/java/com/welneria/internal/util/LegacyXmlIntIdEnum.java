package com.welneria.internal.util;

/**
 * An enum whose constants were stored as numbers in older files. The number of a constant must
 * stay unchanged so that those files can still be read.
 */
public interface LegacyXmlIntIdEnum {
    int getIntId();

    /**
     * The constant of values with the given number, or null where none has it.
     */
    static <E extends Enum<E> & LegacyXmlIntIdEnum> E fromIntId(E[] values, int intId) {
        for (E value : values) {
            if (value.getIntId() == intId) {
                return value;
            }
        }
        return null;
    }
}
