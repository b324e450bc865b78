package com.install4j.runtime.alert;

import javax.swing.JOptionPane;

/**
 * The kind of an alert, which decides its icon.
 */
public enum AlertType {
    INFORMATION(JOptionPane.INFORMATION_MESSAGE),
    QUESTION(JOptionPane.QUESTION_MESSAGE),
    WARNING(JOptionPane.WARNING_MESSAGE),
    ERROR(JOptionPane.ERROR_MESSAGE),
    PLAIN(JOptionPane.PLAIN_MESSAGE);

    private final int messageType;

    AlertType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * The message type of {@link JOptionPane}.
     */
    public int getMessageType() {
        return messageType;
    }

    /**
     * The alert type for a message type of {@link JOptionPane}, or the default for other values.
     */
    public static AlertType fromOptionType(int messageType, AlertType defaultType) {
        for (AlertType type : values()) {
            if (type.messageType == messageType) {
                return type;
            }
        }
        return defaultType;
    }
}
