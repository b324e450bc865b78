/*
 * Converts between a File array and a single string of paths joined by "; ", for use by a JIDE
 * converter-based property editor. Both directions report themselves as always supported.
 */
package com.install4j.filesedit;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts file arrays to and from a string of paths separated by "; ".
 */
public class FileArrayConverter implements ObjectConverter {
    @Override
    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    @Override
    public String toString(Object object, ConverterContext context) {
        if (object == null) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            // Each path after the first gets the separator in front of it, so files a and b/c give
            // "a; b/c". An empty array gives "", the same result as null.
            for (File file : (File[]) object) {
                if (!sb.isEmpty()) {
                    sb.append("; ");
                }
                sb.append(file.getPath());
            }
            return sb.toString();
        }
    }

    @Override
    public boolean supportFromString(String string, ConverterContext context) {
        return true;
    }

    @Override
    public Object fromString(String string, ConverterContext context) {
        // Blank or whitespace-only text maps back to null rather than to an empty array.
        if (string.trim().isEmpty()) {
            return null;
        } else {
            List<File> files = new ArrayList<File>();
            // The split uses the exact two-character separator, so "a; b" gives two files while
            // "a;b" stays one path.
            for (String fileStr : string.split("; ")) {
                files.add(new File(fileStr));
            }
            return files.toArray(new File[0]);
        }
    }
}
