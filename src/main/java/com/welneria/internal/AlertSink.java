package com.welneria.internal;

import org.jetbrains.annotations.Nls;

/**
 * Receives the alerts raised through {@link Alerts}.
 */
public interface AlertSink {
    enum AlertType {
        ERROR,
        WARNING,
        INFO
    }

    void showAlert(@Nls String title, @Nls String message, AlertType alertType);
}
