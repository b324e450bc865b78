package com.welneria.internal.util;

/**
 * An {@link XMLEnum} constant that also accepts older spellings of its stored value.
 */
public interface XMLEnumAlias {
    /**
     * True if value is an older spelling that stands for this constant.
     */
    boolean isAlias(String value);
}
