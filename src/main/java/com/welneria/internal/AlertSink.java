package com.welneria.internal;

import org.jetbrains.annotations.Nls;

/**
 * Receives the alerts raised through {@link Alerts}.
 */
public interface AlertSink {
    enum AlertType2 {
        ERROR,
        WARNING,
        INFO
    }

    void showAlert(@Nls String title, @Nls String message, AlertType2 alertType);
}
