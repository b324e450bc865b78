/*
 * Manifest scanner that reads each enabled entry name as a class file path, loads that class, and
 * passes entry and class to a ClassEntryHandler; names already loaded since the last reset are
 * reported and skipped.
 */
package com.install4j.bean.selector.scan;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;

public class ClassScanner extends ManifestScanner {
    private static final String CLASS_SUFFIX = ".class";

    private Set<String> loadedClasses = new HashSet<String>();
    private ClassEntryHandler handler;

    public ClassScanner(String[] resourcePaths, String[] enabledKeys, ClassEntryHandler handler) {
        super(resourcePaths, enabledKeys);
        this.handler = handler;
    }

    @Override
    protected boolean scanEntry(Map.Entry<String, Attributes> e, boolean verbose) {
        String name = e.getKey();
        // Example: "a/b/Foo.class" becomes "a.b.Foo"; a name without the ".class" suffix only has
        // its slashes replaced.
        String className = name.replace('/', '.');

        if (name.endsWith(CLASS_SUFFIX))
            className = className.substring(0, className.length()-CLASS_SUFFIX.length());

        if (verbose)
            System.err.println("Found class " + className);

        Class<?> cls= null;
        try {
            cls = Class.forName(className);
        } catch (Exception e1) {
            e1.printStackTrace();
            if (Boolean.getBoolean("install4j.classScannerFailFast"))
                throw new RuntimeException(e1);
            else return false;
        }

        if (loadedClasses.contains(className)) {
            System.err.println("duplicate class " + className);
            return false;
        }

        loadedClasses.add(className);

        return handler.accept(e, cls);
    }

    @Override
    protected void reset() {
        loadedClasses.clear();
    }
}
