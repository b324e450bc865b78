package com.welneria.internal.classpath;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An ordered list of class path entries that can be searched for classes and resources. Closing
 * it releases the open archives and the class loader.
 */
public class ClassPath implements AutoCloseable {
    private final List<ClassPathEntry> entries = new ArrayList<>();
    private URLClassLoader classLoader;

    public void add(@NotNull ClassPathEntry entry) {
        entries.add(entry);
    }

    @NotNull
    public List<ClassPathEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * All resources the selector accepts, in class path order. An entry that cannot be read is
     * skipped.
     */
    @NotNull
    public List<ThemeResource> scan(@NotNull ClassSelector selector) {
        List<ThemeResource> result = new ArrayList<>();
        for (ClassPathEntry entry : entries) {
            List<String> paths = new ArrayList<>();
            try {
                entry.listResources(paths, selector.isClassesOnly());
            } catch (IOException e) {
                continue;
            }
            for (String path : paths) {
                ThemeResource resource = new ThemeResource(this, entry, path);
                if (selector.isClassesOnly() && !resource.isClass()) {
                    continue;
                }
                try {
                    if (selector.isIncluded(resource)) {
                        result.add(resource);
                    }
                } catch (IOException | RuntimeException | LinkageError e) {
                    // a resource that cannot be examined is not offered
                }
            }
        }
        return result;
    }

    /**
     * A class loader over all entries, with the caller's classes as parent.
     */
    @NotNull
    public synchronized ClassLoader getClassLoader() {
        if (classLoader == null) {
            List<URL> urls = new ArrayList<>();
            for (ClassPathEntry entry : entries) {
                try {
                    URL url = entry.toUrl();
                    if (url != null) {
                        urls.add(url);
                    }
                } catch (MalformedURLException e) {
                    // such an entry cannot contribute classes
                }
            }
            classLoader = new URLClassLoader(urls.toArray(new URL[0]), ClassPath.class.getClassLoader());
        }
        return classLoader;
    }

    @Override
    public synchronized void close() {
        for (ClassPathEntry entry : entries) {
            try {
                entry.close();
            } catch (IOException e) {
                // nothing more can be done
            }
        }
        if (classLoader != null) {
            try {
                classLoader.close();
            } catch (IOException e) {
                // nothing more can be done
            }
            classLoader = null;
        }
    }
}
