package com.welneria.ssh.ui;

import com.welneria.internal.gui.InvalidDataHandler;
import com.welneria.internal.gui.NumberTextField;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Shared validation logic for host and port text fields.
 */
public class SshFieldValidator {

    /**
     * Static helpers only, so the class cannot be instantiated.
     */
    private SshFieldValidator() {
    }

    /**
     * Create the reset button for port text fields.
     * @param field the port field
     * @param port the default port
     * @return reset button for port text field
     */
    public static JButton createResetButton(NumberTextField field, int port) {
        JButton resetButton = new JButton(SshMessages.message("reset.default.action", "Default"));
        // The button only writes the default port into the field. It does not validate anything or
        // change any checkbox.
        resetButton.addActionListener(e -> field.setText(String.valueOf(port)));
        return resetButton;
    }

    /**
     * Validates the host and port text fields.
     *
     * @param hostField the host text field, might be empty
     * @param portField the port text field, might be empty
     * @param messageTarget determines whether the host text field should read "remote host" or "socks proxy"
     * @param reporter used to report errors
     * @return true if both fields are ok, false otherwise
     */
    public static boolean validateHostAndPort(JTextField hostField, NumberTextField portField, HostTarget messageTarget, InvalidDataHandler reporter) {
        // Short-circuits: the port is checked only when the host is valid, so at most one error is
        // reported.
        return validateHost(hostField, messageTarget, reporter) && validatePort(portField, messageTarget, reporter);
    }

    /**
     * Validates the host text field.
     *
     * @param hostField the host text field, might be empty
     * @param messageTarget determines whether the host text field should read "remote host" or "socks proxy"
     * @param reporter used to report errors
     * @return true if the field is ok, false otherwise
     */
    public static boolean validateHost(JTextField hostField, HostTarget messageTarget, InvalidDataHandler reporter) {
        // Text made only of whitespace counts as empty.
        if (hostField.getText().trim().isEmpty()) {
            reporter.invalidData(SshMessages.message("enter.host.0",
                    "Please enter the {0,choice,0#remote host|1#socks proxy}", messageTarget.getChoiceIndex()), hostField);
            return false;
        }

        return true;
    }

    /**
     * Validates the port text field.
     *
     * @param portField the port text field, might be empty
     * @param messageTarget determines whether the host text field should read "remote host" or "socks proxy"
     * @param reporter used to report errors
     * @return true if the field is ok, false otherwise
     */
    public static boolean validatePort(NumberTextField portField, HostTarget messageTarget, InvalidDataHandler reporter) {
        try {
            // Surrounding whitespace is ignored, so " 22 " is accepted. Empty text fails to parse
            // and gets the numeric-value message, not the range message.
            int port = Integer.parseInt(portField.getText().trim());
            if (port < 1 || port > 65535) {
                reporter.invalidData(SshMessages.buildText("enter.valid.port.value.for.0",
                        """
                        Please enter a value between 1 and 65535 for the
                        port of the {0,choice,0#remote host|1#socks proxy}""").format(messageTarget.getChoiceIndex()), portField);
                return false;
            }
        } catch (NumberFormatException x) {
            reporter.invalidData(SshMessages.buildText("enter.numeric.port.value.for.0",
                    """
                    Please enter a numerical value for the
                    port of the {0,choice,0#remote host|1#socks proxy}""").format(messageTarget.getChoiceIndex()), portField);
            return false;
        }

        return true;
    }
}
