package com.welneria.internal.classpath;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class or resource found in an entry of a class path.
 */
public class ThemeResource {
    private static final String CLASS_SUFFIX = ".class";

    private final ClassPath classPath;
    private final ClassPathEntry container;
    private final String path;

    ThemeResource(@NotNull ClassPath classPath, @NotNull ClassPathEntry container, @NotNull String path) {
        this.classPath = classPath;
        this.container = container;
        this.path = path;
    }

    /**
     * The class path entry the resource was found in.
     */
    @NotNull
    public ClassPathEntry getContainer() {
        return container;
    }

    /**
     * The path inside the entry, with "/" separators, such as "com/example/Main.class".
     */
    @NotNull
    public String getPath() {
        return path;
    }

    public boolean isClass() {
        return path.endsWith(CLASS_SUFFIX) && !path.endsWith("module-info.class") && !path.endsWith("package-info.class");
    }

    /**
     * The binary class name for a class file, such as "com.example.Main$Inner"; null for other
     * resources.
     */
    @Nullable
    public String getClassName() {
        if (!isClass()) {
            return null;
        }
        return path.substring(0, path.length() - CLASS_SUFFIX.length()).replace('/', '.');
    }

    /**
     * The class name for a class file, the path for other resources.
     */
    @NotNull
    public String getName() {
        String className = getClassName();
        return className != null ? className : path;
    }

    @NotNull
    public InputStream openStream() throws IOException {
        return container.openStream(path);
    }

    /**
     * Loads the class, without initializing it, through the class loader of the class path.
     */
    @NotNull
    public Class<?> loadClass() throws ClassNotFoundException {
        String className = getClassName();
        if (className == null) {
            throw new ClassNotFoundException(path);
        }
        return Class.forName(className, false, classPath.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThemeResource other && other.container == container && other.path.equals(path);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(container) * 31 + path.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
