package com.welneria.internal.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns a search text and a {@link TextFilter} into regular-expression matchers, and tests texts
 * against them.
 */
public final class AbstractFileSpec {
    private static final Pattern LIST_SEPARATOR = Pattern.compile("\\s*[,;]\\s*");

    private AbstractFileSpec() {
    }

    /**
     * Builds the matchers for text under the filter's match mode and case sensitivity.
     * <ul>
     * <li>splitList: the text is a list separated by commas or semicolons, one matcher for each
     * entry;</li>
     * <li>skipEmpty: empty entries give no matcher;</li>
     * <li>dotAll: "." also matches line breaks, so that patterns reach across lines.</li>
     * </ul>
     * For the plain modes the text is taken literally and extended by the mode (starts with, ends
     * with, contains, equals); WILDCARD treats "*" and "?" as wildcards; REGEX uses the text as a
     * regular expression. An invalid regular expression gives a matcher for the literal text.
     * The whole tested text must match.
     */
    @NotNull
    public static Matcher[] createMatchers(@Nullable String text, @NotNull TextFilter filter, boolean splitList, boolean skipEmpty,
                                           boolean dotAll) {
        String source = text == null ? "" : text;
        String[] entries = splitList ? LIST_SEPARATOR.split(source.trim()) : new String[]{source};
        int flags = (filter.isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE) | (dotAll ? Pattern.DOTALL : 0);
        TextFilter.MatchMode mode = filter.getMatchMode() == null ? TextFilter.MatchMode.CONTAINS : filter.getMatchMode();
        List<Matcher> matchers = new ArrayList<>(entries.length);
        for (String entry : entries) {
            if (skipEmpty && entry.isEmpty()) {
                continue;
            }
            matchers.add(createPattern(entry, mode, flags).matcher(""));
        }
        return matchers.toArray(new Matcher[0]);
    }

    private static Pattern createPattern(String entry, TextFilter.MatchMode mode, int flags) {
        String regex = switch (mode) {
            case REGEX -> mode.getLeadingRegex() + entry + mode.getTrailingRegex();
            case WILDCARD -> wildcardToRegex(mode.getLeadingWildcard() + entry + mode.getTrailingWildcard());
            default -> mode.getLeadingRegex() + Pattern.quote(entry) + mode.getTrailingRegex();
        };
        try {
            return Pattern.compile(regex, flags);
        } catch (PatternSyntaxException e) {
            return Pattern.compile(mode.getLeadingRegex() + Pattern.quote(entry) + mode.getTrailingRegex(), flags);
        }
    }

    private static String wildcardToRegex(String wildcard) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < wildcard.length(); i++) {
            char c = wildcard.charAt(i);
            if (c == '*' || c == '?') {
                if (!literal.isEmpty()) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (!literal.isEmpty()) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return regex.toString();
    }

    /**
     * True if text is not null and one of the matchers matches it entirely.
     */
    public static boolean matches(@Nullable String text, @NotNull Matcher[] matchers) {
        if (text == null) {
            return false;
        }
        for (Matcher matcher : matchers) {
            if (matcher.reset(text).matches()) {
                return true;
            }
        }
        return false;
    }
}
