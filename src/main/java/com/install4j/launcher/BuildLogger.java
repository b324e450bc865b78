/*
 * Defines the sink that builds report to. Implementations supply the log, task and progress
 * callbacks, while the default methods wrap plain strings in a LogMessage at a chosen level and
 * hand it to log. finish composes the end-of-build summary from the elapsed time, the local time
 * and the warning count. SILENT discards every call, and CONSOLE prints the plain text of each
 * message to standard output and ignores task and progress calls.
 */
package com.install4j.launcher;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public interface BuildLogger {
    void log(LogMessage message);

    void taskStarted(String task);

    void taskFinished(String task);

    void reset();

    void setProgress(int progress);

    void updateProgress(String description, float progress);


    default void info(String message) {
        message(message, LogLevel.INFO, null);
    }

    default void verbose(String message) {
        message(message, LogLevel.VERBOSE, null);
    }

    default void warning(String message, String tag) {
        message(message, LogLevel.WARNING, tag);
    }

    /**
     * info, verbose and warning all end here, so the LogMessage constructor applies the level's
     * line formatting before log sees the text; info and verbose pass a null tag.
     */
    default void message(String message, LogLevel level, String tag) {
        log(new LogMessage(message, level, tag));
    }

    default void finish(long startTime, int warnings, boolean hasPrecompiledWarnings) {
        // Elapsed milliseconds become seconds with one decimal: 12345 ms gives 123.45 tenths,
        // which rounds to 123 and divides by 10 to 12.3.
        float rounded = (float) Math.round(1f * (System.currentTimeMillis() - startTime) / 100) / 10;
        String duration = String.valueOf(rounded);
        String currentTime = ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // More than one warning selects the plural text and exactly one selects the singular; zero
        // or a negative count prints the plain completion message as a heading instead.
        if (warnings > 0) {
            String message;
            if (warnings > 1) {
                message = Messages2.message("build.finish.completedWithWarnings.plural.message",
                        "Build completed in {0,comment:duration in seconds} seconds at {1,comment:date and time} with {2,comment:warning count} warnings.",
                        new Object[]{duration, currentTime, String.valueOf(warnings)});
            } else {
                message = Messages2.message("build.finish.completedWithWarnings.singular.message",
                        "Build completed in {0,comment:duration in seconds} seconds at {1,comment:date and time} with {2,comment:warning count} warning.",
                        new Object[]{duration, currentTime, String.valueOf(warnings)});
            }
            info(LogMarkup.highlight(message));
            // The follow-up hint depends on whether suppression instructions were already printed
            // below the warnings (hasPrecompiledWarnings) or appear only in verbose mode.
            if (!hasPrecompiledWarnings) {
                info(Messages2.message("build.finish.suppressVerboseHint.message",
                        "Run the build in verbose mode to get instructions on how to suppress selected warnings.", new Object[0]));
            } else {
                info(Messages2.message("build.finish.suppressInlineHint.message",
                        "Check the instructions below the warnings on how to suppress them.", new Object[0]));
            }
        } else {
            String message = Messages2.message("build.finish.completed.message",
                    "Build completed in {0,comment:duration in seconds} seconds at {1,comment:date and time}.", new Object[]{duration, currentTime});
            info(LogMarkup.heading(message));
        }
    }

    BuildLogger SILENT = new BuildLogger() {
        @Override
        public void log(LogMessage message) {
        }

        @Override
        public void taskStarted(String task) {
        }

        @Override
        public void taskFinished(String task) {
        }

        @Override
        public void reset() {
        }

        @Override
        public void setProgress(int progress) {
        }

        @Override
        public void updateProgress(String description, float progress) {
        }
    };

    BuildLogger CONSOLE = new BuildLogger() {
        @Override
        public void log(LogMessage message) {
            // Prints every level, verbose included, with markup removed by getPlainText.
            System.out.println(message.getPlainText());
        }

        @Override
        public void taskStarted(String task) {
        }

        @Override
        public void taskFinished(String task) {
        }

        @Override
        public void reset() {
        }

        @Override
        public void setProgress(int progress) {
        }

        @Override
        public void updateProgress(String description, float progress) {
        }
    };
}
