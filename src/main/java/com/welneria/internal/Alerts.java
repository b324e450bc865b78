package com.welneria.internal;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * Raises alerts from code that has no window at hand. They go to the sink the application has set;
 * without one they are written to the error stream.
 */
public final class Alerts {
    private static volatile AlertSink sink;

    private Alerts() {
    }

    public static void setSink(@Nullable AlertSink newSink) {
        sink = newSink;
    }

    public static void show(@Nls String title, @Nls String message, AlertSink.AlertType type) {
        AlertSink current = sink;
        if (current != null) {
            current.showAlert(title, message, type);
        } else {
            System.err.println(type + ": " + title + (message == null || message.isEmpty() ? "" : " - " + message));
        }
    }
}
