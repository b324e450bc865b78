package com.install4j.runtime.util;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A {@link PropertyResourceBundle} read from a properties file, with a parent bundle for missing keys.
 */
public class DefaultPropertyResourceBundle extends PropertyResourceBundle {

    private DefaultPropertyResourceBundle(InputStream in, @Nullable ResourceBundle parent) throws IOException {
        super(in);
        setParent(parent);
    }

    /**
     * Reads the file; the encoding follows {@link PropertyResourceBundle} (UTF-8, or ISO-8859-1 if the file is
     * not valid UTF-8).
     */
    public static ResourceBundle create(File file, @Nullable ResourceBundle parent) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return new DefaultPropertyResourceBundle(in, parent);
        }
    }
}
