package com.welneria.internal.gui.terminal;

import java.awt.Color;
import java.util.regex.Pattern;

/**
 * ANSI escape sequences for styled terminal output. Every start sequence has an end sequence that
 * switches only its own attribute off again, so styles can be nested. {@link #color(String)} and
 * {@link #background(String)} take either a color "#RRGGBB" or a link target, such as a URL, a file
 * path or an action command; a link target starts an OSC 8 hyperlink that the matching end sequence
 * closes. {@link #STRIP_PATTERN} finds all sequences for plain-text output.
 */
public class TerminalStyle {
    private static final String ESC = "\u001b[";
    private static final String LINK_START = "\u001b]8;;";
    private static final String LINK_TERMINATOR = "\u001b\\";
    private static final String LINK_END = LINK_START + LINK_TERMINATOR;

    public static final String EMPHASIS_START = ESC + "1m";
    public static final String FOREGROUND_END = LINK_END + ESC + "22;39m";
    public static final String COLOR_END = LINK_END + ESC + "39m";
    public static final String BACKGROUND_END = LINK_END + ESC + "49m";
    public static final String WARNING_START = ESC + "33m";
    public static final String WARNING_END = ESC + "39m";
    public static final String SUCCESS_START = ESC + "32m";
    public static final String SUCCESS_END = ESC + "39m";
    public static final String ACCENT_START = ESC + "36m";
    public static final String ACCENT_END = ESC + "39m";
    public static final String DIM_START = ESC + "2m";
    public static final String DIM_END = ESC + "22m";
    public static final String SUBTLE_START = ESC + "90m";
    public static final String SUBTLE_END = ESC + "39m";
    public static final String HEADING_START = ESC + "1;4m";
    public static final String HEADING_END = ESC + "22;24m";

    /**
     * Matches every sequence this class produces.
     */
    public static final Pattern STRIP_PATTERN = Pattern.compile("\u001b\\[[0-9;]*m|\u001b\\]8;[^;\u001b\u0007]*;[^\u001b\u0007]*(?:\u001b\\\\|\u0007)");

    public TerminalStyle() {
    }

    /**
     * For "#RRGGBB" the sequence that sets the foreground color; for anything else the start of a
     * hyperlink to that target.
     */
    public static String color(String spec) {
        Color c = parseColor(spec);
        if (c == null) {
            return LINK_START + spec + LINK_TERMINATOR;
        }
        return ESC + "38;2;" + c.getRed() + ";" + c.getGreen() + ";" + c.getBlue() + "m";
    }

    public static String foreground(String color) {
        return color(color);
    }

    /**
     * For "#RRGGBB" the sequence that sets the background color; for anything else the start of a
     * highlighted hyperlink to that target.
     */
    public static String background(String spec) {
        Color c = parseColor(spec);
        if (c == null) {
            return ESC + "48;2;255;244;191m" + LINK_START + spec + LINK_TERMINATOR;
        }
        return ESC + "48;2;" + c.getRed() + ";" + c.getGreen() + ";" + c.getBlue() + "m";
    }

    private static Color parseColor(String spec) {
        if (spec == null || !spec.matches("#[0-9A-Fa-f]{6}")) {
            return null;
        }
        return Color.decode(spec);
    }
}
