package com.welneria.internal.gui;

import org.jetbrains.annotations.NotNull;

/**
 * HTML links to help topics, for help texts shown in {@link HtmlLabel}s. The link target is the help ID.
 */
public final class HelpLinks {
    private HelpLinks() {
    }

    /**
     * A link with the text to the help topic.
     */
    @NotNull
    public static String createLink(@NotNull String text, @NotNull String helpId) {
        return "<a href=\"" + helpId + "\">" + text + "</a>";
    }

    /**
     * A sentence that refers to the help topic for more information.
     */
    @NotNull
    public static String createMoreLink(@NotNull String text, @NotNull String helpId) {
        return SwingMessages.getMessage("help.moreLink", "For more information, see the help topic on {0}.", createLink(text, helpId));
    }
}
