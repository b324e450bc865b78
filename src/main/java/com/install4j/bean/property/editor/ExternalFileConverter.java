/*
 * Converts between a file property value and its grid text: a non-null value shows as its path,
 * and any non-blank text becomes a new ExternalFile.
 */
package com.install4j.bean.property.editor;

import com.install4j.api.beans.ExternalFile;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;

public class ExternalFileConverter implements ObjectConverter {
    @Override
    public boolean supportToString(Object obj, ConverterContext converterContext) {
        return true;
    }

    @Override
    public String toString(Object obj, ConverterContext converterContext) {
        // A null value shows as an empty string; any other value is cast to File.
        return obj != null ? ((File) obj).getPath() : "";
    }

    @Override
    public boolean supportFromString(String string, ConverterContext converterContext) {
        return true;
    }

    @Override
    public Object fromString(String string, ConverterContext converterContext) {
        if (string == null || string.trim().isEmpty()) {
            return null;
        } else {
            return new ExternalFile(string);
        }
    }
}
