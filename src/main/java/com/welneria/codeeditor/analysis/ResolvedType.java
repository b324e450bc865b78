package com.welneria.codeeditor.analysis;

import org.jetbrains.annotations.Nullable;

/**
 * The type a name in the script resolves to; the qualified name is null if it does not resolve.
 */
public record ResolvedType(String name, @Nullable String qualifiedName) {

    public boolean isResolved() {
        return qualifiedName != null;
    }

    @Nullable
    public String getQualifiedName() {
        return qualifiedName;
    }
}
