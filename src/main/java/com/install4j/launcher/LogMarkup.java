/*
 * Wraps text in TerminalStyle codes, or returns it unchanged when
 * ApplicationLauncher2.getCurrent().isGuiMode() is false, and writes exceptions to a BuildLogger.
 * logException prints the cause chain at info level, then the full stack trace dimmed at verbose
 * level, and returns the innermost cause. Loading the class installs TerminalStyle as BorderUtil's
 * style factory.
 */
package com.install4j.launcher;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.terminal.TerminalStyle;
import com.welneria.internal.util.TextUtils;
import com.install4j.log.compile.BundleException;

public class LogMarkup {
    private static final String CAUSE_PREFIX = "Cause: ";

    static {
        BorderUtil.setStyleFactory(TerminalStyle::new);
    }

    private LogMarkup() {
    }

    public static String bold(String text) {
        if (!isEnabled()) {
            return text;
        }
        return TerminalStyle.EMPHASIS_START + text + TerminalStyle.FOREGROUND_END;
    }

    /**
     * The text itself serves as the hex colour, so "FF8000" is shown in colour #FF8000.
     */
    public static String hashColored(String text) {
        if (!isEnabled()) {
            return text;
        }
        return TerminalStyle.color('#' + text) + text + TerminalStyle.COLOR_END;
    }

    public static String warning(String text) {
        if (!isEnabled()) {
            return text;
        }
        return TerminalStyle.WARNING_START + text + TerminalStyle.WARNING_END;
    }

    public static String purple(String text) {
        if (!isEnabled()) {
            return text;
        }
        return TerminalStyle.foreground("#C000C0") + text + TerminalStyle.FOREGROUND_END;
    }

    public static String success(String text) {
        if (!isEnabled()) {
            return text;
        }
        return TerminalStyle.SUCCESS_START + text + TerminalStyle.SUCCESS_END;
    }

    public static String accent(String text) {
        if (!isEnabled()) {
            return text;
        }
        return TerminalStyle.ACCENT_START + text + TerminalStyle.ACCENT_END;
    }

    public static String dim(String text) {
        if (!isEnabled()) {
            return text;
        }
        return TerminalStyle.DIM_START + text + TerminalStyle.DIM_END;
    }

    public static String subtle(String text) {
        if (!isEnabled()) {
            return text;
        }
        return TerminalStyle.SUBTLE_START + text + TerminalStyle.SUBTLE_END;
    }

    public static String heading(String text) {
        if (!isEnabled()) {
            return text;
        }
        return TerminalStyle.HEADING_START + text + TerminalStyle.HEADING_END;
    }

    /**
     * Highlighting reuses the warning style, so it also stays plain text under the same condition.
     */
    public static String highlight(String text) {
        return LogMarkup.warning(text);
    }

    public static String colored(String color, String text) {
        if (!isEnabled()) {
            return text;
        }
        return TerminalStyle.color(color) + text + TerminalStyle.COLOR_END;
    }

    public static String coloredWith(String color, String text) {
        if (!isEnabled()) {
            return text;
        }
        return TerminalStyle.background(color) + text + TerminalStyle.BACKGROUND_END;
    }

    private static boolean isEnabled() {
        return ApplicationLauncher2.getCurrent().isGuiMode();
    }

    /**
     * The empty info line separates the report from earlier output; the stack trace comes from the
     * outer throwable, not from the returned root cause.
     */
    public static Throwable logException(BuildLogger logger, Throwable t) {
        logger.info("");
        Throwable ret = logCauseChain(logger, t);
        String stackTrace = TextUtils.stackTraceToString(t);
        logger.verbose(dim("Stack trace:"));
        logger.verbose("");
        for (String s : stackTrace.split("\n")) {
            logger.verbose(dim(s));
        }
        return ret;
    }

    /**
     * Recurses down getCause, printing "Cause: " plus the class name and the indented message
     * lines for each throwable whose text adds something. A throwable that has a cause is skipped
     * when its message is null or ends with the cause's message: "Load failed: disk full" over a
     * cause "disk full" prints only the cause. The last throwable, which has no cause, is always
     * printed and returned.
     */
    private static Throwable logCauseChain(BuildLogger logger, Throwable t) {
        String message = t.getMessage();
        Throwable cause = t.getCause();
        String causeMessage = cause == null ? null : cause.getMessage();
        if (cause == null || (message != null && (causeMessage == null || !message.endsWith(causeMessage)))) {
            String className = t.getClass().getName();
            // A BundleException is reported as CompileException rather than under its full class
            // name.
            if (t instanceof BundleException) {
                className = "CompileException";
            }

            logger.info(dim(CAUSE_PREFIX + className));
            if (message != null && !message.isEmpty()) {
                for (String s : message.split("\n")) {
                    logger.info(" ".repeat(CAUSE_PREFIX.length()) + dim(s));
                }
            }
        }
        if (cause == null) {
            return t;
        }
        return logCauseChain(logger, cause);
    }
}
