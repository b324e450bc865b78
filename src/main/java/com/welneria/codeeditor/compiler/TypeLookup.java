package com.welneria.codeeditor.compiler;

import org.jetbrains.annotations.Nullable;

/**
 * The result of looking up a type name on the class path of a script: the name as requested and,
 * if found, the fully qualified name it resolved to.
 */
public class TypeLookup {
    private final String requestedName;
    private final String resolvedName;

    public TypeLookup(String requestedName, @Nullable String resolvedName) {
        this.requestedName = requestedName;
        this.resolvedName = resolvedName;
    }

    /**
     * Looks the name up with the class loader: first as given, then in java.lang.
     */
    public static TypeLookup lookup(String name, ClassLoader classLoader) {
        for (String candidate : new String[] {name, "java.lang." + name}) {
            try {
                Class<?> type = Class.forName(candidate, false, classLoader);
                return new TypeLookup(name, type.getCanonicalName());
            } catch (ClassNotFoundException | LinkageError e) {
                // try the next candidate
            }
        }
        return new TypeLookup(name, null);
    }

    public String getRequestedName() {
        return requestedName;
    }

    @Nullable
    public String getResolvedName() {
        return resolvedName;
    }

    public boolean isResolved() {
        return resolvedName != null;
    }
}
