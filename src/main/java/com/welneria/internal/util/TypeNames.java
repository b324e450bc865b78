package com.welneria.internal.util;

import com.welneria.internal.html.HtmlUtil;
import org.jetbrains.annotations.NotNull;

/**
 * Java type names for display.
 */
public final class TypeNames {
    private TypeNames() {
    }

    /**
     * Formats a Java type name such as "java.util.Map&lt;java.lang.String, java.io.File[]&gt;".
     * Without qualified, every package prefix is dropped (including those of type arguments), giving
     * "Map&lt;String, File[]&gt;"; nested class names keep their outer class. With escapeHtml, the
     * result is escaped for HTML.
     */
    @NotNull
    public static String format(@NotNull String type, boolean qualified, boolean escapeHtml) {
        String text = qualified ? type : simplify(type);
        return escapeHtml ? HtmlUtil.escape(text) : text;
    }

    private static String simplify(String type) {
        StringBuilder result = new StringBuilder(type.length());
        StringBuilder name = new StringBuilder();
        for (int i = 0; i <= type.length(); i++) {
            char c = i < type.length() ? type.charAt(i) : '\0';
            if (i < type.length() && (Character.isJavaIdentifierPart(c) || c == '.' || c == '$')) {
                name.append(c);
            } else {
                result.append(simpleName(name.toString()));
                name.setLength(0);
                if (i < type.length()) {
                    result.append(c);
                }
            }
        }
        return result.toString();
    }

    /**
     * The part after the package: the first segment that starts with an upper-case letter and all
     * after it, so "java.util.Map.Entry" gives "Map.Entry".
     */
    private static String simpleName(String qualifiedName) {
        if (qualifiedName.isEmpty()) {
            return qualifiedName;
        }
        String[] parts = qualifiedName.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].isEmpty() && Character.isUpperCase(parts[i].charAt(0))) {
                return String.join(".", java.util.Arrays.copyOfRange(parts, i, parts.length));
            }
        }
        return parts[parts.length - 1];
    }
}
