/*
 * Converts brace-annotated label text. escape puts a backslash before each marker character.
 * wrapHtml walks the text once and turns each {text:style} segment into nested HTML tags. To do
 * this it uses findUnescaped to find closing braces and style colons while skipping escaped
 * characters, unescape to drop backslashes from segment text, and appendSegment and toHtmlColor to
 * build the tags. LabelSnapshot separately copies a styled label's display state so that it can be
 * applied to another label.
 */
package com.welneria.internal.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;

import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the annotated text of styled labels, where <code>{text:style}</code> gives a styled segment,
 * for example <code>{2.1:b}</code> or <code>{note:f:gray}</code>.
 */
public final class StyledLabelUtil {
    /**
     * These are backslash, both braces and colon, the characters that wrapHtml and findUnescaped
     * treat as syntax.
     */
    private static final String SPECIAL_CHARACTERS = "\\{}:";

    private StyledLabelUtil() {
    }

    /**
     * Escapes the characters that have a meaning in annotated text, so that the text shows as it is.
     */
    @NotNull
    public static String escape(@Nullable String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // For example, "a:b" becomes "a\:b" and "{x}" becomes "\{x\}", so plain text is never
            // read as a segment or a style separator.
            if (SPECIAL_CHARACTERS.indexOf(c) >= 0) {
                builder.append('\\');
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Text to be placed inside a styled segment: it is escaped.
     */
    @NotNull
    public static String toStyledText(@Nullable String text) {
        return escape(text);
    }

    /**
     * Converts annotated HTML to an HTML document: bold, italic and colored segments become the matching
     * HTML markup, the markup outside the segments is kept.
     */
    @NotNull
    public static String wrapHtml(@NotNull String annotatedText) {
        StringBuilder html = new StringBuilder("<html>");
        int i = 0;
        while (i < annotatedText.length()) {
            char c = annotatedText.charAt(i);
            // A backslash plus any character emits that character HTML-escaped and skips both. A
            // lone trailing backslash falls through to the last branch and is kept.
            if (c == '\\' && i + 1 < annotatedText.length()) {
                appendEscaped(html, annotatedText.charAt(i + 1));
                i += 2;
            } else if (c == '{') {
                int end = findUnescaped(annotatedText, '}', i + 1);
                // An opening brace with no unescaped closing brace is emitted as a literal brace
                // instead of opening a segment.
                if (end < 0) {
                    appendEscaped(html, c);
                    i++;
                    continue;
                }
                String segment = annotatedText.substring(i + 1, end);
                // Only the first unescaped colon splits text from style; later colons stay in the
                // style string. For example, "note:f:gray" gives the text "note" and the style
                // "f:gray".
                int colon = findUnescaped(segment, ':', 0);
                String text = colon >= 0 ? segment.substring(0, colon) : segment;
                String style = colon >= 0 ? segment.substring(colon + 1) : "";
                appendSegment(html, unescape(text), style);
                i = end + 1;
            } else {
                // Characters outside segments are copied raw, so HTML markup in the annotated text
                // passes through unchanged.
                html.append(c);
                i++;
            }
        }
        return html.append("</html>").toString();
    }

    private static void appendSegment(StringBuilder html, String text, String style) {
        StringBuilder open = new StringBuilder();
        StringBuilder close = new StringBuilder();
        // An empty style splits into one empty part that matches no case, so the text is emitted
        // without tags.
        String[] parts = style.split(":");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim().toLowerCase();
            switch (part) {
                case "b", "bold" -> {
                    open.append("<b>");
                    // Closing tags are inserted at the front so they nest in reverse order; for
                    // example, "b:i" gives <b><i>text</i></b>.
                    close.insert(0, "</b>");
                }
                case "i", "italic" -> {
                    open.append("<i>");
                    close.insert(0, "</i>");
                }
                case "u", "underlined" -> {
                    open.append("<u>");
                    close.insert(0, "</u>");
                }
                case "f", "foreground" -> {
                    // The color is the next part, consumed by ++i so the loop does not read it as
                    // a style name. An "f" with nothing after it adds no tag.
                    if (i + 1 < parts.length) {
                        String color = toHtmlColor(parts[++i].trim());
                        open.append("<font color=\"").append(color).append("\">");
                        close.insert(0, "</font>");
                    }
                }
                default -> {
                }
            }
        }
        html.append(open);
        for (int i = 0; i < text.length(); i++) {
            appendEscaped(html, text.charAt(i));
        }
        html.append(close);
    }

    private static String toHtmlColor(String color) {
        // Accepts a decimal "(r,g,b)" triple, e.g. "(255,0,128)" becomes "#ff0080". Anything else,
        // such as a color name, is returned unchanged.
        if (color.startsWith("(") && color.endsWith(")")) {
            String[] rgb = color.substring(1, color.length() - 1).split(",");
            if (rgb.length == 3) {
                try {
                    // parseInt throws NumberFormatException, a subclass of
                    // IllegalArgumentException, and Color throws IllegalArgumentException for
                    // components outside 0 to 255. Both fall back to the raw string.
                    Color c = new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
                    return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return color;
    }

    private static int findUnescaped(String text, char target, int from) {
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                // The character after a backslash is skipped, so an escaped target is not matched.
                i++;
            } else if (c == target) {
                return i;
            }
        }
        return -1;
    }

    private static String unescape(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A backslash is dropped and the next character kept; a trailing backslash stays as it
            // is.
            if (c == '\\' && i + 1 < text.length()) {
                c = text.charAt(++i);
            }
            builder.append(c);
        }
        return builder.toString();
    }

    private static void appendEscaped(StringBuilder html, char c) {
        switch (c) {
            case '<' -> html.append("&lt;");
            case '>' -> html.append("&gt;");
            case '&' -> html.append("&amp;");
            // Newlines become <br> because HTML rendering would otherwise fold them into spaces.
            case '\n' -> html.append("<br>");
            default -> html.append(c);
        }
    }

    /**
     * The text, icon, style ranges and font of a styled label at one moment, independent of the
     * renderer component that is reused afterwards.
     */
    public static class LabelSnapshot {
        private final String text;
        private final Icon icon;
        private final StyleRange[] styleRanges;
        private final Font font;
        private final Color foreground;

        public LabelSnapshot(@NotNull StyledLabel label) {
            this.text = label.getText();
            this.icon = label.getIcon();
            // Cloning keeps the snapshot's array apart from the array the label returned, which a
            // reused renderer may change later.
            this.styleRanges = label.getStyleRanges().clone();
            this.font = label.getFont();
            this.foreground = label.getForeground();
        }

        @Override
        public String toString() {
            return text;
        }

        public String getText() {
            return text;
        }

        public Icon getIcon() {
            return icon;
        }

        public StyleRange[] getStyleRanges() {
            // Returns a copy, so callers cannot change the snapshot's ranges.
            return styleRanges.clone();
        }

        /**
         * Applies the snapshot to a styled label.
         */
        public void applyTo(@NotNull StyledLabel label) {
            label.setText(text);
            label.setIcon(icon);
            // The label gets its own copy, so later applyTo calls on other labels start from the
            // same ranges.
            label.setStyleRanges(styleRanges.clone());
            label.setFont(font);
            label.setForeground(foreground);
        }

        /**
         * A new styled label that shows the snapshot.
         */
        @NotNull
        public StyledLabel createLabel() {
            StyledLabel label = new StyledLabel();
            applyTo(label);
            return label;
        }
    }
}
