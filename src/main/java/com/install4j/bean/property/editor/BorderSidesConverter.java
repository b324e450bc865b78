/*
 * Converts BorderSides to and from semicolon-separated side names. toString tests each flag in a
 * fixed order and joins the names that are set. fromString ORs together the flags of every name it
 * recognises.
 */
package com.install4j.bean.property.editor;

import com.install4j.runtime.beans.formcomponents.BorderSides;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.util.Locale;

/**
 * Border sides as the property description names them: "top", "right", "bottom" and "left", separated by
 * semicolons. No sides are no border.
 */
public class BorderSidesConverter implements ObjectConverter {
    /**
     * NAMES and FLAGS are parallel: index i pairs a name with its flag, so both must keep the same
     * order and length.
     */
    private static final String[] NAMES = {"top", "right", "bottom", "left"};
    private static final int[] FLAGS = {BorderSides.TOP, BorderSides.RIGHT, BorderSides.BOTTOM, BorderSides.LEFT};

    @Override
    public String toString(Object value, ConverterContext context) {
        StringBuilder buffer = new StringBuilder();
        // A null value gives the empty string. Names always come out in array order, e.g. TOP|LEFT
        // gives "top;left".
        for (int i = 0; value != null && i < NAMES.length; i++) {
            if ((((BorderSides)value).getBorderFlags() & FLAGS[i]) != 0) {
                buffer.append(buffer.isEmpty() ? "" : ";").append(NAMES[i]);
            }
        }
        return buffer.toString();
    }

    @Override
    public boolean supportToString(Object value, ConverterContext context) {
        return true;
    }

    @Override
    public Object fromString(String string, ConverterContext context) {
        int flags = 0;
        // Case and blanks around names are ignored and unknown names are skipped. Null text, or
        // text with no known name, gives null.
        for (String name : string == null ? new String[0] : string.toLowerCase(Locale.ENGLISH).split(";")) {
            for (int i = 0; i < NAMES.length; i++) {
                if (NAMES[i].equals(name.trim())) {
                    flags |= FLAGS[i];
                }
            }
        }
        return flags == 0 ? null : new BorderSides(flags);
    }

    @Override
    public boolean supportFromString(String string, ConverterContext context) {
        return true;
    }
}
