/*
 * Static helpers that build alerts with the Alert builder, always titled with the current
 * launcher's app name and mapping JOptionPane message types to AlertType, plus a helper that runs
 * code on the event thread. A current launcher must be set before any alert is shown.
 */
package com.install4j.launcher;

import com.welneria.internal.gui.IconConverter;
import com.install4j.runtime.alert.Alert;
import com.install4j.runtime.alert.AlertResult;
import com.install4j.runtime.alert.AlertType;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Image;

import javax.swing.Icon;

public abstract class Dialogs {
    
    protected static final String IMAGE_FOLDER = "images";

    protected static Image toImage(Icon icon) {
        return IconConverter.toImage(icon);
    }

    public static <E extends Enum<E>> E showChoice(Component owner, String title, String message, E defaultButton, E cancelButton, int messageType) {
        // Returns only the chosen enum button and hides the suppression option.
        return showChoiceResult(owner, title, message, defaultButton, cancelButton, messageType, false).getSelectedButton();
    }

    public static <E extends Enum<E>> AlertResult<E> showChoiceResult(Component owner, String title, String message, E defaultButton, E cancelButton, int messageType, boolean suppressionShown) {
        // Message types that don't map fall back to QUESTION.
        return Alert.create(owner, ApplicationLauncher2.getCurrent().getAppName(), title, message)
                .addEnumButtons(defaultButton)
                .defaultButton(defaultButton)
                .cancelButton(cancelButton)
                .suppressionShown(suppressionShown)
                .alertType(AlertType.fromOptionType(messageType, AlertType.QUESTION))
                .show();
    }

    public static int showOptions(Component owner, String title, String message, String[] choices, int messageType) {
        // choices must be non-empty: the first is the default, the last the cancel button, and the
        // chosen index is returned.
        return Alert.create(owner, ApplicationLauncher2.getCurrent().getAppName(), title, message)
                .addButtons(choices)
                .defaultButton(choices[0])
                .cancelButton(choices[choices.length - 1])
                .alertType(AlertType.fromOptionType(messageType, AlertType.QUESTION))
                .show().getSelectedIndex();
    }

    /**
     * Shows a message with one OK button; the message type is one of the JOptionPane message types.
     */
    public static void showMessage(Component parent, String title, String message, int messageType) {
        showInfo(parent, title, message, messageType);
    }

    public static void showInfo(Component component, String title, String message, int messageType) {
        showInfoMessage(component, title, true, message, messageType);
    }

    public static void showInfoMessage(Component parent, String appName, boolean mainMessageIncluded, String verboseMessage, int messageType) {
        // The parameter named appName is used as the alert title, mainMessageIncluded is passed as
        // mainMessageRedundant, and unmapped message types fall back to INFORMATION.
        Alert.create(parent, ApplicationLauncher2.getCurrent().getAppName(), appName, verboseMessage)
                .alertType(AlertType.fromOptionType(messageType, AlertType.INFORMATION)).mainMessageRedundant(mainMessageIncluded).show();
    }
    
    public static void runOnEdt(Runnable runnable) {
        // On the event thread the runnable runs before this returns; otherwise it is queued and
        // runs later.
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            EventQueue.invokeLater(runnable);
        }
    }

}
