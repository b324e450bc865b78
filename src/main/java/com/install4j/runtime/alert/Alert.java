package com.install4j.runtime.alert;

import org.jetbrains.annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A modal message with buttons, built with chained calls and shown with {@link #show()}. Without buttons, an
 * "OK" button is shown.
 *
 * @param <T> the type of the buttons: strings or the constants of an enum, shown with their {@code toString()}
 */
public class Alert<T> {

    private final Component owner;
    private final String applicationName;
    private final String title;
    private final String message;
    private final List<T> buttons = new ArrayList<>();
    private T defaultButton;
    private T cancelButton;
    private boolean suppressionShown;
    private boolean mainMessageRedundant;
    private AlertType alertType = AlertType.INFORMATION;

    private Alert(@Nullable Component owner, String applicationName, String title, String message) {
        this.owner = owner;
        this.applicationName = applicationName;
        this.title = title;
        this.message = message;
    }

    /**
     * @param owner           the component whose window owns the alert, or null
     * @param applicationName the title of the alert window
     * @param title           the main message, shown in bold above the message
     * @param message         the message
     */
    public static Alert<Object> create(@Nullable Component owner, String applicationName, String title, String message) {
        return new Alert<>(owner, applicationName, title, message);
    }

    /**
     * Uses all constants of the enum of the given constant as buttons, in declaration order.
     */
    @SuppressWarnings("unchecked")
    public <E extends Enum<E>> Alert<E> addEnumButtons(E constant) {
        Alert<E> alert = (Alert<E>) this;
        alert.buttons.clear();
        alert.buttons.addAll(Arrays.asList(constant.getDeclaringClass().getEnumConstants()));
        return alert;
    }

    @SuppressWarnings("unchecked")
    public Alert<String> addButtons(String... buttonTexts) {
        Alert<String> alert = (Alert<String>) this;
        alert.buttons.clear();
        alert.buttons.addAll(Arrays.asList(buttonTexts));
        return alert;
    }

    public Alert<T> defaultButton(T defaultButton) {
        this.defaultButton = defaultButton;
        return this;
    }

    /**
     * The button that counts as chosen when the alert is closed.
     */
    public Alert<T> cancelButton(T cancelButton) {
        this.cancelButton = cancelButton;
        return this;
    }

    /**
     * Whether a "Do not show this message again" check box is shown.
     */
    public Alert<T> suppressionShown(boolean suppressionShown) {
        this.suppressionShown = suppressionShown;
        return this;
    }

    /**
     * Whether the message already contains the main message, which is then not shown separately.
     */
    public Alert<T> mainMessageRedundant(boolean mainMessageRedundant) {
        this.mainMessageRedundant = mainMessageRedundant;
        return this;
    }

    public Alert<T> alertType(AlertType alertType) {
        this.alertType = alertType;
        return this;
    }

    /**
     * Shows the alert on the event dispatch thread and waits for the answer.
     */
    public AlertResult<T> show() {
        if (EventQueue.isDispatchThread()) {
            return showOnEdt();
        }
        AtomicReference<AlertResult<T>> result = new AtomicReference<>();
        try {
            EventQueue.invokeAndWait(() -> result.set(showOnEdt()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
        return result.get() != null ? result.get() : cancelResult(false);
    }

    private AlertResult<T> showOnEdt() {
        JPanel content = new JPanel(new BorderLayout(0, 8));
        // Without a message the main message is the only text, so it is shown even when redundant.
        if ((!mainMessageRedundant || message == null) && title != null && !title.isEmpty()) {
            JLabel titleLabel = new JLabel(title);
            titleLabel.setFont(titleLabel.getFont().deriveFont(java.awt.Font.BOLD));
            content.add(titleLabel, BorderLayout.NORTH);
        }
        content.add(new JLabel(toHtml(message)), BorderLayout.CENTER);
        JCheckBox suppressionCheckBox = null;
        if (suppressionShown) {
            suppressionCheckBox = new JCheckBox("Do not show this message again");
            content.add(suppressionCheckBox, BorderLayout.SOUTH);
        }
        Object[] options = buttons.isEmpty() ? null : buttons.stream().map(String::valueOf).toArray();
        Object initialValue = defaultButton != null && options != null ? String.valueOf(defaultButton) : null;
        JOptionPane optionPane = new JOptionPane(content, alertType.getMessageType(),
                options == null ? JOptionPane.DEFAULT_OPTION : JOptionPane.YES_NO_OPTION, null, options, initialValue);
        Component parent = owner == null ? null : (owner instanceof java.awt.Window ? owner : SwingUtilities.getWindowAncestor(owner));
        JDialog dialog = optionPane.createDialog(parent, applicationName);
        dialog.setVisible(true);
        dialog.dispose();
        boolean suppressed = suppressionCheckBox != null && suppressionCheckBox.isSelected();
        Object value = optionPane.getValue();
        if (options == null) {
            return new AlertResult<>(null, 0, suppressed);
        }
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(value)) {
                return new AlertResult<>(buttons.get(i), i, suppressed);
            }
        }
        return cancelResult(suppressed);
    }

    private AlertResult<T> cancelResult(boolean suppressed) {
        int index = cancelButton == null ? -1 : buttons.indexOf(cancelButton);
        return new AlertResult<>(cancelButton, index, suppressed);
    }

    private static String toHtml(String text) {
        if (text == null) {
            return "";
        }
        // "(?raw)" marks a plain text that is shown as it is, never read as HTML.
        if (text.startsWith("(?raw)")) {
            text = text.substring(6);
        } else if (text.regionMatches(true, 0, "<html>", 0, 6)) {
            return text;
        }
        return "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>") + "</html>";
    }
}
