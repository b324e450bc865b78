/*
 * Converts between File values and their path text for a property editor, treating a null file and
 * blank text as the same empty value.
 */
package com.install4j.bean.property.editor;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;

public class FileObjectConverter implements ObjectConverter {
    @Override
    public boolean supportToString(Object value, ConverterContext context) {
        return true;
    }

    @Override
    public String toString(Object value, ConverterContext context) {
        if (value != null) {
            // Every non-null value is cast to File; a null value becomes the empty string, which
            // fromString maps back to null.
            return ((File) value).getPath();
        } else {
            return "";
        }
    }

    public boolean supportFromString(String string, ConverterContext context) {
        return true;
    }

    public Object fromString(String string, ConverterContext context) {
        if (string == null || string.trim().isEmpty()) {
            return null;
        } else {
            return new File(string);
        }
    }
}
