package com.install4j.runtime.util;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * A resource bundle read from a UTF-8 encoded file in properties format. Keys that the file lacks are looked up
 * in the parent bundle.
 */
public class FileResourceBundle extends ResourceBundle {

    private final Properties properties = new Properties();

    /**
     * @throws IOException if the file cannot be read
     */
    public FileResourceBundle(File file, @Nullable ResourceBundle parent) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        setParent(parent);
    }

    /**
     * The entries of the file itself, without those of the parent.
     */
    public Properties getProperties() {
        return properties;
    }

    @Override
    protected Object handleGetObject(String key) {
        return properties.getProperty(key);
    }

    @Override
    public Enumeration<String> getKeys() {
        java.util.Set<String> keys = new java.util.LinkedHashSet<>(properties.stringPropertyNames());
        if (parent != null) {
            keys.addAll(Collections.list(parent.getKeys()));
        }
        return Collections.enumeration(keys);
    }
}
