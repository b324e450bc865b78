package com.welneria.internal.html;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns plain text into text that can be put into HTML.
 */
public final class HtmlUtil {
    private HtmlUtil() {
    }

    /**
     * Replaces the characters that have a meaning in HTML (&lt; &gt; &amp; and quotes) by their
     * entities. Null gives an empty string.
     */
    @NotNull
    public static String escape(@Nullable String text) {
        if (text == null) {
            return "";
        }
        StringBuilder b = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String entity = switch (c) {
                case '<' -> "&lt;";
                case '>' -> "&gt;";
                case '&' -> "&amp;";
                case '"' -> "&quot;";
                case '\'' -> "&#39;";
                default -> null;
            };
            if (entity != null) {
                if (b == null) {
                    b = new StringBuilder(text.length() + 16);
                    b.append(text, 0, i);
                }
                b.append(entity);
            } else if (b != null) {
                b.append(c);
            }
        }
        return b == null ? text : b.toString();
    }

    /**
     * Escapes text and keeps its line breaks as &lt;br&gt;.
     */
    @NotNull
    public static String plainTextToHtml(@Nullable String text) {
        return escape(text).replace("\r\n", "\n").replace("\n", "<br>");
    }

    /**
     * Opens a list item headed by the escaped title in bold; the caller closes it with &lt;/li&gt;.
     */
    @NotNull
    public static String openListItem(@Nullable String title) {
        return "<li><b>" + escape(title) + "</b>";
    }
}
