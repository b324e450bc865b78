package com.welneria.internal.gui;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user for one line of text (optionally masked, for passwords). It is configured with chained
 * setters and shown modally with {@link #showDialog()}, which returns the text, or {@code null} if the
 * user cancels. A validator can reject the text; then the dialog stays open. The panel is the content of
 * the dialog window, so it can be the parent of messages shown while the dialog is open.
 */
public class InputDialog extends JPanel {
    private final Window owner;
    private String title;
    private String message;
    private String errorMessage;
    private String initialValue = "";
    private boolean masked;
    private int messageWidth = -1;
    private InputValidator validator;
    private String result;

    public InputDialog(@Nullable Window owner) {
        super(new MigLayout("insets dialog, wrap 1, fillx", "[grow, fill]"));
        this.owner = owner;
    }

    @NotNull
    public InputDialog setTitle(@Nullable String title) {
        this.title = title;
        return this;
    }

    @NotNull
    public InputDialog setMessage(@Nullable String message) {
        this.message = message;
        return this;
    }

    /** The width of the message text in unscaled pixels; it wraps at this width. */
    @NotNull
    public InputDialog setMessageWidth(int messageWidth) {
        this.messageWidth = messageWidth;
        return this;
    }

    /** A message about a previous failed attempt, shown in the error color. */
    @NotNull
    public InputDialog setErrorMessage(@Nullable String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    @NotNull
    public InputDialog setMasked(boolean masked) {
        this.masked = masked;
        return this;
    }

    @NotNull
    public InputDialog setInitialValue(@Nullable String initialValue) {
        this.initialValue = initialValue != null ? initialValue : "";
        return this;
    }

    @NotNull
    public InputDialog setValidator(@Nullable InputValidator validator) {
        this.validator = validator;
        return this;
    }

    /**
     * Shows the dialog modally. Returns the entered text, or {@code null} if the user cancelled.
     */
    @Nullable
    public String showDialog() {
        removeAll();
        result = null;
        if (message != null) {
            String html = HelpLabel.toHtml(message);
            if (messageWidth > 0) {
                html = "<html><div style=\"width: " + BorderUtil.scale(messageWidth) + "px\">"
                        + html.substring(6, html.length() - "</html>".length()) + "</div></html>";
            }
            add(new JLabel(html));
        }
        if (errorMessage != null) {
            JLabel errorLabel = new JLabel(HelpLabel.toHtml(errorMessage));
            errorLabel.setForeground(Theme.errorColor());
            add(errorLabel);
        }
        JTextField field = masked ? new JPasswordField(initialValue, 30) : new JTextField(initialValue, 30);
        add(field);
        JButton okButton = new JButton(SwingMessages.getMessage("ok.button", "OK"));
        JButton cancelButton = new JButton(SwingMessages.getMessage("cancel.button", "Cancel"));
        add(okButton, "split 2, tag ok, growx 0, alignx right");
        add(cancelButton, "tag cancel, growx 0");

        JDialog dialog = new JDialog(owner, JDialog.ModalityType.APPLICATION_MODAL);
        dialog.setTitle(title);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setContentPane(this);
        okButton.addActionListener(e -> {
            String text = field instanceof JPasswordField passwordField ? new String(passwordField.getPassword()) : field.getText();
            if (validator == null || validator.isValidInputText(text, this)) {
                result = text;
                dialog.dispose();
            }
        });
        cancelButton.addActionListener(e -> dialog.dispose());
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        dialog.getRootPane().getActionMap().put("cancel", new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                dialog.dispose();
            }
        });
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        field.selectAll();
        dialog.setVisible(true);
        return result;
    }

    /**
     * Checks the entered text when the user confirms; returning false keeps the dialog open.
     */
    public interface InputValidator {
        boolean isValidInputText(@NotNull String inputText, @NotNull InputDialog dialog);
    }
}
