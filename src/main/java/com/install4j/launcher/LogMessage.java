/*
 * Holds one log line's text, level and optional tag. The public constructor runs the text through
 * the level's formatLine once, so warnings arrive already prefixed and styled. Tag checks go
 * through the nested Tagger; a message without a tag never matches and formats to an empty string.
 */
package com.install4j.launcher;

import com.welneria.internal.gui.terminal.TerminalStyle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogMessage {
    private String text;
    private LogLevel level;
    private String tag;

    public LogMessage(@NotNull String text, @NotNull LogLevel level, @Nullable String tag) {
        this(text, true, level, tag);
    }

    private LogMessage(@NotNull String text, boolean format, @NotNull LogLevel level, @Nullable String tag) {
        this.text = format ? level.formatLine(text) : text;
        this.level = level;
        this.tag = tag;
    }

    public String getText() {
        return text;
    }

    public String getPlainText() {
        // Removes each match of TerminalStyle.STRIP_PATTERN; this is the form the console logger
        // prints.
        return TerminalStyle.STRIP_PATTERN.matcher(text).replaceAll("");
    }

    public LogLevel getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public boolean hasLevel(@NotNull LogLevel level) {
        return level == getLevel();
    }

    public boolean isVerbose() {
        return hasLevel(LogLevel.VERBOSE);
    }

    public boolean isWarning() {
        return hasLevel(LogLevel.WARNING);
    }

    public LogMessage withPrefix(String prefix) {
        // The non-formatting constructor keeps the already formatted text from being formatted
        // again and leaves the prefix without warning markup.
        return new LogMessage(prefix + text, false, level, tag);
    }

    public boolean matchesTag(@NotNull Tagger tagger) {
        if (this.tag != null) {
            return tagger.matches(this.tag);
        }
        return false;
    }

    public boolean isTaggedWarning() {
        return isWarning() && tag != null;
    }

    public String formatTagged(@NotNull Tagger tagger) {
        if (this.tag != null) {
            // Starting with the level's continuation indent lines the tag up under a warning's
            // text.
            return level.continuationIndent() + tagger.decorate(this.tag);
        }
        return "";
    }

    public interface Tagger {
        boolean matches(String tag);

        String decorate(String tag);
    }
}
