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

}
